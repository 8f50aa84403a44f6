/*
 * Shows a list of upload entries, each with its file name and either a progress bar or, once
 * finished, an OK icon. The list starts empty, and callers change it through getItems, so they
 * must also notify the adapter. indexOfFileName lets them find an entry to update.
 */
package wang.eyin.tools.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import wang.eyin.box.R;
import wang.eyin.tools.bean.UploadItem;

public class UploadListAdapter extends RecyclerView.Adapter<UploadListAdapter.ViewHolder> {

    private List<UploadItem> items;

    public UploadListAdapter() {
        items = new ArrayList<>();
    }

    // Returns the last index whose file name matches, or -1.
    public int indexOfFileName(String fileName) {
        int index = -1;
        final int count = items.size();
        // The scan does not stop on a match: for names a, b, a, looking up a gives 2.
        for (int i = 0; i < count; ++i) {
            if (items.get(i).fileName.equals(fileName)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItemViewHolder(viewHolder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        UploadItem item = items.get(position);
        holder.nameTv.setText(item.fileName);
        // The icon and the progress bar are set to opposite states, so a row never shows both.
        holder.okIcon.setVisibility(item.isFinish() ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(item.isFinish() ? View.GONE : View.VISIBLE);
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the parent's context because the adapter keeps none of its own.
        return new ViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_upload, viewGroup, false));
    }

    public List<UploadItem> getItems() {
        // Returns the adapter's own list; changes made through it alter what is shown once the
        // adapter is notified.
        return items;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.ok_icon)
        ImageView okIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
