package wang.eyin.tools.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.b_2;

import wang.eyin.box.R;

public class AlbumListFragment_ViewBinding implements Unbinder {
  private AlbumListFragment target;

  public AlbumListFragment_ViewBinding(AlbumListFragment target, View source) {
    this.target = target;

    target.emptyView = b_2.a(source, R.id.empty_view, "field 'emptyView'");
    target.expandableListView = b_2.a(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.progressBar = b_2.a(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }
}
