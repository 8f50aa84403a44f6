/*
 * Connects BoxSizeDialog to its inflated layout: the constructor looks up the three input layouts
 * and the OK button, stores them in the dialog's fields, and routes clicks on OK, cancel and the
 * guide text to the dialog's onClick. unbind reverses this and can run only once.
 */
package wang.eyin.tools.widget;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class BoxSizeDialog_ViewBinding implements Unbinder {
  private BoxSizeDialog target;

  private View viewOkBtn;

  private View viewCancelBtn;

  private View viewGuideTv;

  public BoxSizeDialog_ViewBinding(final BoxSizeDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if a view is missing or has the wrong type, naming the field
    // in the message.
    target.longInputLayout = Utils.findRequiredViewAsType(source, R.id.long_input_layout, "field 'longInputLayout'", TextInputLayout.class);
    target.widthInputLayout = Utils.findRequiredViewAsType(source, R.id.width_input_layout, "field 'widthInputLayout'", TextInputLayout.class);
    target.heightInputLayout = Utils.findRequiredViewAsType(source, R.id.height_input_layout, "field 'heightInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    // DebouncingOnClickListener drops further clicks arriving before the current one has been
    // handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_tv, "method 'onClick'");
    viewGuideTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BoxSizeDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.longInputLayout = null;
    target.widthInputLayout = null;
    target.heightInputLayout = null;
    target.okBtn = null;

    // Listeners are removed so the views no longer hold references to the dialog.
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewGuideTv.setOnClickListener(null);
    viewGuideTv = null;
  }
}
