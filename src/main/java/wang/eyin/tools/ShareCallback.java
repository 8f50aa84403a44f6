/*
 * Maps the Weibo share callback and the Tencent UI listener onto three abstract outcomes: success,
 * cancel and failure. Subclasses implement only these three. The Tencent response object and
 * UiError details are not passed on.
 */
package wang.eyin.tools;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public abstract class ShareCallback implements WbShareCallback, IUiListener {
    public abstract void handleSuccess();
    public abstract void handleCancel();
    public abstract void handleFailure();
    
    @Override
    public void onWbShareSuccess() {
        handleSuccess();
    }
    
    @Override
    public void onWbShareCancel() {
        handleCancel();
    }
    
    @Override
    public void onWbShareFail() {
        handleFailure();
    }
    
    @Override
    public void onComplete(Object response) {
        handleSuccess();
    }
    
    @Override
    public void onError(UiError uiError) {
        handleFailure();
    }
    
    @Override
    public void onCancel() {
        handleCancel();
    }
}
