/*
 * Shows a caller-supplied list of share targets as a four-column grid inside an AlertDialog and
 * hands the tapped item to a listener. The caller builds it with the item list, optionally sets a
 * listener, then calls show, which rebinds the grid before displaying. Any tap closes the dialog.
 * A listener that is not set causes the tap only to dismiss.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wang.eyin.box.R;
import wang.eyin.tools.bean.ShareItem;
import wang.eyin.tools.util.DensityUtils;

/**
 * 分享菜单
 */
public class ShareDialog {

    private AlertDialog dialog;
    private OnShareItemClickListener listener;
    private ShareAdapter adapter;

    public ShareDialog(Context context, List<ShareItem> shareItems) {
        RecyclerView recyclerView = new RecyclerView(context);
        // 8 dp of top and bottom padding converted to pixels for this screen; the int cast drops
        // any fraction, e.g. 8 dp at density 1.5 gives 12 px.
        int pad = (int) DensityUtils.dpToPx(context, 8);
        recyclerView.setPadding(0, pad, 0, pad);
        dialog = new AlertDialog.Builder(context).setView(recyclerView).create();

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ShareAdapter(shareItems);
        recyclerView.setAdapter(adapter);
    }

    public ShareDialog show() {
        // Rebinds from the stored list, so items changed in that list before show are displayed.
        adapter.notifyDataSetChanged();
        dialog.show();
        return this;
    }

    public ShareDialog setListener(OnShareItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        /**
         * Holds the list reference passed to the constructor, so its size and contents are read at
         * bind time.
         */
        List<ShareItem> items;

        public ShareAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            final ShareItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.name.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon = itemView.findViewById(R.id.imageView);
        TextView name = itemView.findViewById(R.id.name_tv);

        public ShareViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false since the RecyclerView attaches item views itself;
            // the icon and name lookups above run after this call sets itemView.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false));
        }
    }

    public interface OnShareItemClickListener {
        void onItemClick(ShareItem item);
    }
}
