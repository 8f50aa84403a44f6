/*
 * Wires a MainActivity's view fields to views found by id in a source view, and clears them again
 * on unbind. The constructor fills all six fields. Unbind may run once; after it the fields are
 * null, and a second call throws.
 */
package wang.eyin.tools.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wang.eyin.box.R;
import wang.eyin.tools.widget.PreviewModeToggleView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, and the quoted text
    // names the field in that error.
    target.unityContainer = Utils.findRequiredViewAsType(source, R.id.unity_container, "field 'unityContainer'", FrameLayout.class);
    // Bound as a plain View without a type check, as is rotateContainer.
    target.lockContainer = Utils.findRequiredView(source, R.id.lock_container, "field 'lockContainer'");
    target.lockCheckbox = Utils.findRequiredViewAsType(source, R.id.lock_checkbox, "field 'lockCheckbox'", CheckBox.class);
    target.toggleView = Utils.findRequiredViewAsType(source, R.id.toggle_view, "field 'toggleView'", PreviewModeToggleView.class);
    target.rotateContainer = Utils.findRequiredView(source, R.id.rotate_container, "field 'rotateContainer'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unityContainer = null;
    target.lockContainer = null;
    target.lockCheckbox = null;
    target.toggleView = null;
    target.rotateContainer = null;
    target.progressBar = null;
  }
}
