/*
 * Assigns AlbumListFragment's three view fields from views with matching ids inside a source view,
 * and nulls them again on unbind. Construction fails if any id is missing. unbind may run only
 * once: it clears target first, so a second call throws.
 */
package wang.eyin.tools.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class AlbumListFragment_ViewBinding implements Unbinder {
  private AlbumListFragment target;

  public AlbumListFragment_ViewBinding(AlbumListFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the string names the field in that error.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AlbumListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.expandableListView = null;
    target.progressBar = null;
  }
}
