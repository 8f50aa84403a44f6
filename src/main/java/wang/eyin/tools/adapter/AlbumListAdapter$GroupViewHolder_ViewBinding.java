/*
 * Binds a group row holder's name text and expand icon to views found by id, and unbinds them
 * once; a second unbind throws because the target reference is already null.
 */
package wang.eyin.tools.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class AlbumListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private AlbumListAdapter.GroupViewHolder target;

  public AlbumListAdapter$GroupViewHolder_ViewBinding(AlbumListAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.expandIcon = Utils.findRequiredViewAsType(source, R.id.expand_icon, "field 'expandIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumListAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind fail fast.
    this.target = null;

    target.nameTv = null;
    target.expandIcon = null;
  }
}
