/*
 * Assigns DesignImageFragment's empty view and grid by id, and routes clicks on the transfer
 * button to the fragment's onClick. It keeps its own reference to the button so that unbind can
 * detach the listener. unbind clears target first, so a second call throws.
 */
package wang.eyin.tools.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wang.eyin.box.R;

public class DesignImageFragment_ViewBinding implements Unbinder {
  private DesignImageFragment target;

  private View lanTransferBtnView;

  public DesignImageFragment_ViewBinding(final DesignImageFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Fails when the id is missing; the string names the method in that error.
    view = Utils.findRequiredView(source, R.id.lan_transfer_btn, "method 'onClick'");
    lanTransferBtnView = view;
    // The debouncing listener drops clicks that follow another one too quickly, then forwards the
    // clicked view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DesignImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;

    // Removing the listener also drops its reference to the fragment.
    lanTransferBtnView.setOnClickListener(null);
    lanTransferBtnView = null;
  }
}
