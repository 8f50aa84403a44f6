/*
 * Assigns an upload row holder's name, progress bar and finish icon from views found by id, then
 * clears them when unbound.
 */
package wang.eyin.tools.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class UploadListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadListAdapter.ViewHolder target;

  public UploadListAdapter$ViewHolder_ViewBinding(UploadListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or has another type, naming the field
    // from the quoted text.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.okIcon = Utils.findRequiredViewAsType(source, R.id.ok_icon, "field 'okIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.progressBar = null;
    target.okIcon = null;
  }
}
