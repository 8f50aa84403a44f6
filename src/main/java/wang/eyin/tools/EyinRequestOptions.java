/*
 * Glide RequestOptions subclass whose chained calls return its own type. Each parent method is
 * overridden to forward to a typed final wrapper, and each wrapper calls the parent method through
 * super and casts the result back. The casts hold because cloning goes through copy, which keeps
 * the runtime class. So the object the parent returns, whether this one or a clone, is still an
 * EyinRequestOptions.
 */
package wang.eyin.tools;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class EyinRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Object cloning keeps the runtime class, so the copy is an EyinRequestOptions and the cast
     * cannot fail.
     */
    public final EyinRequestOptions copy() {
        return (EyinRequestOptions) super.clone();
    }

    public final EyinRequestOptions applyOptionalCenterCrop() {
        return (EyinRequestOptions) super.optionalCenterCrop();
    }

    public final EyinRequestOptions applyCenterCrop() {
        return (EyinRequestOptions) super.centerCrop();
    }

    public final EyinRequestOptions applyOptionalFitCenter() {
        return (EyinRequestOptions) super.optionalFitCenter();
    }

    public final EyinRequestOptions applyOptionalCenterInside() {
        return (EyinRequestOptions) super.optionalCenterInside();
    }

    public final EyinRequestOptions applyLock() {
        return (EyinRequestOptions) super.lock();
    }

    /**
     * Turns on the parent's auto-clone mode, so later changes go to copies made through the clone
     * override below, and those copies keep this type.
     */
    public final EyinRequestOptions applyAutoClone() {
        return (EyinRequestOptions) super.autoClone();
    }

    /**
     * Routing clone through copy means any parent code that clones this object also gets an
     * EyinRequestOptions back.
     */
    @Override
    public RequestOptions clone() {
        return copy();
    }

    /**
     * Overrides like this one only forward to a typed wrapper. The wrapper must reach the parent
     * through super, because calling apply itself would loop back here without end.
     */
    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    public RequestOptions useAnimationPool(boolean flag) {
        return setUseAnimationPool(flag);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return setSkipMemoryCache(flag);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return setBitmapTransform(transformation);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return setSignature(signature);
    }

    /**
     * The wrappers call the parent through super, which skips the overrides above, and cast what
     * it returns to this type.
     */
    public final EyinRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (EyinRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final EyinRequestOptions setOverrideSize(int width, int height) {
        return (EyinRequestOptions) super.override(width, height);
    }

    public final EyinRequestOptions setDownsample(DownsampleStrategy strategy) {
        return (EyinRequestOptions) super.downsample(strategy);
    }

    /**
     * The generic signature ties the value type to the option; the raw set override above forwards
     * unchecked values here.
     */
    public final <T> EyinRequestOptions setOption(Option<T> option, T value) {
        return (EyinRequestOptions) super.set(option, value);
    }

    /**
     * Typed for Bitmap transformations; the raw transform override passes any Transformation
     * through here unchecked.
     */
    public final EyinRequestOptions setBitmapTransform(Transformation<Bitmap> transformation) {
        return (EyinRequestOptions) super.transform(transformation);
    }

    public final EyinRequestOptions applyOptions(RequestOptions other) {
        return (EyinRequestOptions) super.apply(other);
    }

    public final EyinRequestOptions setPriority(Priority priority) {
        return (EyinRequestOptions) super.priority(priority);
    }

    public final EyinRequestOptions setDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (EyinRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final EyinRequestOptions setSignature(Key signature) {
        return (EyinRequestOptions) super.signature(signature);
    }

    public final EyinRequestOptions setResourceClass(Class<?> resourceClass) {
        return (EyinRequestOptions) super.decode(resourceClass);
    }

    public final EyinRequestOptions setUseAnimationPool(boolean flag) {
        return (EyinRequestOptions) super.useAnimationPool(flag);
    }

    public final EyinRequestOptions setSkipMemoryCache(boolean flag) {
        return (EyinRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * These overrides forward to the apply-prefixed wrappers, which call the parent methods, so
     * each chain ends in the parent after one hop.
     */
    @Override
    public RequestOptions optionalFitCenter() {
        return applyOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return applyOptionalCenterInside();
    }

    @Override
    public RequestOptions lock() {
        return applyLock();
    }

    @Override
    public RequestOptions autoClone() {
        return applyAutoClone();
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return applyOptionalCenterCrop();
    }

    @Override
    public RequestOptions centerCrop() {
        return applyCenterCrop();
    }

}
