/*
 * Makes a Dialog whose window has a transparent background, is laid out to match its parent in
 * both directions, and closes when its content is tapped. The constructor runs initWindow, which
 * sets these flags. Each setContentView override then calls setupContentView, which puts the tap
 * listener on the window's content frame and sets the window size again.
 */
package wang.eyin.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

public class FullScreenDialog extends Dialog {

    private boolean clickToDismiss;

    public FullScreenDialog(Context context) {
        super(context);
        initWindow();
    }

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is read at tap time, so setClickToDismiss(false) works even after the
            // content has been set.
            if (clickToDismiss) {
                FullScreenDialog.this.dismiss();
            }
        }
    };

    /**
     * The listener goes on the content frame, not on the caller's view, so a tap anywhere on the
     * frame that no clickable child takes will close the dialog.
     */
    private void setupContentView() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setOnClickListener(dismissClickListener);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void initWindow() {
        // A transparent window background, so only the content view shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setClickToDismiss(true);
    }

    public void setClickToDismiss(boolean clickToDismiss) {
        this.clickToDismiss = clickToDismiss;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupContentView();
    }
}
