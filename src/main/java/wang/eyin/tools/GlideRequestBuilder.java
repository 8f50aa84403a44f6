package wang.eyin.tools;

import android.content.Context;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

  GlideRequestBuilder(e_2 glideContext, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glideContext, requestManager, transcodeClass, context);
    }

  @Override
  public k a(com.a.a.g.e options) {
    return applyRequestOptions(options);
  }

  @Override
  public k a(Object model) {
    return loadObject(model);
  }

  @Override
  public k b() {
    return cloneBuilder();
  }

  public GlideRequestBuilder<TranscodeType> applyRequestOptions(com.a.a.g.e options) {
    return (GlideRequestBuilder<TranscodeType>) super.a(options);
  }

  public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.a(model);
  }

  public GlideRequestBuilder<TranscodeType> applyDefaultOptions() {
    if (a() instanceof EyinRequestOptions) {
        b = ((EyinRequestOptions) a()).copyCenterInside();
    } else {
        b = new EyinRequestOptions().applyOptions(b).copyCenterInside();
    }
    return this;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return cloneBuilder();
  }

  public GlideRequestBuilder<TranscodeType> cloneBuilder() {
    return (GlideRequestBuilder<TranscodeType>) super.b();
  }
}
