package wang.eyin.tools;

import android.graphics.Bitmap;

import com.a.a.c.d.a.j;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.i_2;

public final class EyinRequestOptions extends com.a.a.g.e implements Cloneable {

    public final EyinRequestOptions copy() {
        return (EyinRequestOptions) super.a();
    }

    public final EyinRequestOptions copyCenterCrop() {
        return (EyinRequestOptions) super.d();
    }

    public final EyinRequestOptions copyFitCenter() {
        return (EyinRequestOptions) super.e();
    }

    public final EyinRequestOptions copyCircleCrop() {
        return (EyinRequestOptions) super.f();
    }

    public final EyinRequestOptions copyCenterInside() {
        return (EyinRequestOptions) super.g();
    }

    public final EyinRequestOptions copyCenterInsideFallback() {
        return (EyinRequestOptions) super.h();
    }

    public final EyinRequestOptions copyDontTransform() {
        return (EyinRequestOptions) super.i();
    }

    @Override
    public com.a.a.g.e a() {
        return copy();
    }

    @Override
    public com.a.a.g.e a(com.a.a.g.e options) {
        return applyOptions(options);
    }

    @Override
    public com.a.a.g.e a(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.a.a.g.e a(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public com.a.a.g.e a(j strategy) {
        return setDownsample(strategy);
    }

    @Override
    public com.a.a.g.e a(boolean flag) {
        return setBoolean(flag);
    }

    @Override
    public com.a.a.g.e b(boolean flag) {
        return setFlag(flag);
    }

    @Override
    public com.a.a.g.e a(m transformation) {
        return setBitmapTransform(transformation);
    }

    @Override
    public com.a.a.g.e b(com.a.a.c.b.h strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public com.a.a.g.e a(i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.a.a.g.e a(i_2 key) {
        return setSignature(key);
    }

    @Override
    public com.a.a.g.e b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public com.a.a.g.e b(com.a.a.c.h decodeFormat) {
        return setDecodeFormat(decodeFormat);
    }

    public final EyinRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (EyinRequestOptions) super.a(sizeMultiplier);
    }

    public final EyinRequestOptions setOverrideSize(int width, int height) {
        return (EyinRequestOptions) super.a(width, height);
    }

    public final EyinRequestOptions setDownsample(j strategy) {
        return (EyinRequestOptions) super.a(strategy);
    }

    public final <T> EyinRequestOptions setOption(i<T> option, T value) {
        return (EyinRequestOptions) super.a(option, value);
    }

    public final EyinRequestOptions setBitmapTransform(m<Bitmap> transformation) {
        return (EyinRequestOptions) super.a(transformation);
    }

    public final EyinRequestOptions applyOptions(com.a.a.g.e other) {
        return (EyinRequestOptions) super.a(other);
    }

    public final EyinRequestOptions setSignature(i_2 key) {
        return (EyinRequestOptions) super.a(key);
    }

    public final EyinRequestOptions setDiskCacheStrategy(com.a.a.c.b.h strategy) {
        return (EyinRequestOptions) super.b(strategy);
    }

    public final EyinRequestOptions setDecodeFormat(com.a.a.c.h format) {
        return (EyinRequestOptions) super.b(format);
    }

    public final EyinRequestOptions setResourceClass(Class<?> resourceClass) {
        return (EyinRequestOptions) super.b(resourceClass);
    }

    public final EyinRequestOptions setBoolean(boolean flag) {
        return (EyinRequestOptions) super.a(flag);
    }

    public final EyinRequestOptions setFlag(boolean flag) {
        return (EyinRequestOptions) super.b(flag);
    }

    @Override
    public com.a.a.g.e f() {
        return copyCircleCrop();
    }

    @Override
    public com.a.a.g.e g() {
        return copyCenterInside();
    }

    @Override
    public com.a.a.g.e h() {
        return copyCenterInsideFallback();
    }

    @Override
    public com.a.a.g.e i() {
        return copyDontTransform();
    }

    @Override
    public com.a.a.g.e d() {
        return copyCenterCrop();
    }

    @Override
    public com.a.a.g.e e() {
        return copyFitCenter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
