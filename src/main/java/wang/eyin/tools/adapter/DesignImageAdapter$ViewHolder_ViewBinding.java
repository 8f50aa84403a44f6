/*
 * Fills a DesignImageAdapter item holder's image, name and checkbox fields from views looked up by
 * id in the item view, and nulls them on unbind.
 */
package wang.eyin.tools.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class DesignImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DesignImageAdapter.ViewHolder target;

  public DesignImageAdapter$ViewHolder_ViewBinding(DesignImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    // The checkbox must be an AppCompatCheckBox; any other view under that id makes this lookup
    // throw.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    DesignImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means a repeated unbind throws instead of running twice.
    this.target = null;

    target.imageView = null;
    target.nameTv = null;
    target.checkBox = null;
  }
}
