/*
 * RequestBuilder subclass whose chained calls return GlideRequestBuilder. As in
 * EyinRequestOptions, each parent override forwards to a typed method that calls super and casts
 * the result. centerCrop and optionalCenterInside replace the builder's requestOptions with an
 * EyinRequestOptions that has the transformation applied.
 */
package wang.eyin.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

  @Override
  public RequestBuilder apply(RequestOptions options) {
    return applyRequestOptions(options);
  }

  @Override
  public RequestBuilder load(Object model) {
    return loadObject(model);
  }

  @Override
  public RequestBuilder clone() {
    return cloneBuilder();
  }

  public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions options) {
    return (GlideRequestBuilder<TranscodeType>) super.apply(options);
  }

  public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  public GlideRequestBuilder<TranscodeType> centerCrop() {
    // Makes a new EyinRequestOptions, copies the mutable options into it, applies center crop, and
    // stores the result as this builder's options.
    requestOptions = new EyinRequestOptions().applyOptions(getMutableOptions()).centerCrop();
    return this;
  }

  public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    // When the mutable options already are EyinRequestOptions they are changed in place; otherwise
    // the current requestOptions are first copied into a new EyinRequestOptions.
    if (getMutableOptions() instanceof EyinRequestOptions) {
        requestOptions = ((EyinRequestOptions) getMutableOptions()).applyOptionalCenterInside();
    } else {
        requestOptions = new EyinRequestOptions().applyOptions(requestOptions).applyOptionalCenterInside();
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> cloneBuilder() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }
}
