/*
 * RequestManager subclass whose builders are GlideRequestBuilder instances. asType creates them
 * directly. asBitmap, asDrawable and the load methods cast what the parent returns, since the
 * parent's typed methods go through the as override. setRequestOptions makes the manager's default
 * options always an EyinRequestOptions.
 */
package wang.eyin.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {

  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode,
                           Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

  @Override
  public RequestBuilder as(Class resourceClass) {
    return asType(resourceClass);
  }

  @Override
  public RequestBuilder load(Object model) {
    return loadObject(model);
  }

  @Override
  protected void setRequestOptions(RequestOptions options) {
    // Options that already have the subclass type are stored as given; any others are copied into
    // a new EyinRequestOptions first.
    if (options instanceof EyinRequestOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new EyinRequestOptions().applyOptions(options));
    }
  }

  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<Drawable> load(File file) {
    return (GlideRequestBuilder<Drawable>) super.load(file);
  }

  public GlideRequestBuilder<Drawable> loadObject(Object model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
    // The builder gets this manager, its glide and its context, so requests built from it belong
    // to this manager.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }
}
