package wang.eyin.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

public class GlideRequests extends l {

  public GlideRequests(e_2 glideBuilder, com.a.a.d.h lifecycle, m requestManagerTreeNode,
                           Context context) {
        super(glideBuilder, lifecycle, requestManagerTreeNode, context);
    }

  @Override
  public k a(Class resourceClass) {
    return asType(resourceClass);
  }

  @Override
  public k a(Object model) {
    return loadObject(model);
  }

  @Override
  protected void a(com.a.a.g.e options) {
    if (options instanceof EyinRequestOptions) {
      super.a(options);
    } else {
      super.a(new EyinRequestOptions().applyOptions(options));
    }
  }

  @Override
  public k f() {
    return asBitmap();
  }

  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.f();
  }

  @Override
  public k g() {
    return asDrawable();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.g();
  }

  public GlideRequestBuilder<Drawable> loadObject(Object model) {
    return (GlideRequestBuilder<Drawable>) super.a(model);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }
}
