package wang.eyin.tools.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import wang.eyin.box.R;

public class DesignImageFragment_ViewBinding implements Unbinder {
  private DesignImageFragment target;

  private View lanTransferBtnView;

  public DesignImageFragment_ViewBinding(final DesignImageFragment target, View source) {
    this.target = target;

    target.emptyView = b_2.a(source, R.id.empty_view, "field 'emptyView'");
    target.recyclerView = b_2.a(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The button is kept in lanTransferBtnView, and its clicks are forwarded to target.onClick
    // with the clicked view.
    view = b_2.a(source, R.id.lan_transfer_btn, "method 'onClick'");
    lanTransferBtnView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }
}
