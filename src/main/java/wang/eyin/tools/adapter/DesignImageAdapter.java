/*
 * Adapter for a RecyclerView of image files with a selection mode. Outside that mode a tap reports
 * the file through onImageClick, and a long press enters the mode with the pressed file as the
 * only selection. In the mode every image is dimmed and shows a checkbox. Taps on the item or its
 * checkbox toggle the file in selectedFiles and report the set through onSelectionChanged. Mode
 * changes and bulk selection rebind all items.
 */
package wang.eyin.tools.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wang.eyin.box.R;
import wang.eyin.tools.GlideHelper;

public class DesignImageAdapter extends RecyclerView.Adapter<DesignImageAdapter.ViewHolder> {

    private Context context;
    private List<File> files;
    /**
     * Files currently selected; every mode change clears it.
     */
    private Set<File> selectedFiles;

    private boolean inSelectionMode = false;

    public interface OnImageSelectListener {
        public void onImageClick(File imageFile);
        public void onImageLongClick(File imageFile);
        public void onSelectionChanged(Set<File> selectedFiles);
    }

    private OnImageSelectListener listener;

    public DesignImageAdapter(Context context, List<File> files, OnImageSelectListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.selectedFiles = new HashSet<>();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItemViewHolder(viewHolder, position);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item view and its checkbox both carry the bound file as their tag, so either one
            // can be handled here.
            File file = (File) v.getTag();
            switch (v.getId()) {
                case R.id.checkbox: {
                    // The checkbox has already flipped its checked state when this runs, so the
                    // new state decides whether to add or remove.
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        selectedFiles.add(file);
                    } else {
                        selectedFiles.remove(file);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedFiles);
                    }
                    break;
                }
                default: {
                    if (inSelectionMode) {
                        if (selectedFiles.contains(file)) {
                            selectedFiles.remove(file);
                        } else {
                            selectedFiles.add(file);
                        }
                        // refresh the toggled item
                        notifyItemChanged(files.indexOf(file));
                        if (listener != null) {
                            listener.onSelectionChanged(selectedFiles);
                        }
                    } else {
                        if (listener != null) {
                            listener.onImageClick(file);
                        }
                    }
                    break;
                }
            }
        }
    };

    public void bindItemViewHolder(ViewHolder holder, int position) {
        final File file = files.get(position);
        GlideHelper.with(context)
                .load(file)
                .centerCrop()
                .into(holder.imageView);
        // The shown name drops everything from the last dot, so photo.v2.png shows as photo.v2.
        String fileName = file.getName().substring(0, file.getName().lastIndexOf('.'));
        holder.nameTv.setText(fileName);
        holder.itemView.setTag(file);
        holder.imageView.setAlpha(inSelectionMode ? 0.5f : 1);
        holder.checkBox.setTag(file);
        holder.checkBox.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
        // Checkbox clicks share the item listener, which tells them apart by view id.
        holder.checkBox.setOnClickListener(itemClickListener);
        // Without this, reused holders would keep the previous file's checked state.
        holder.checkBox.setChecked(selectedFiles.contains(file));
    }

    public void selectAll(boolean selectAll) {
        if (selectAll) {
            // Clearing before adding keeps the set equal to the current files and drops entries no
            // longer in the list.
            selectedFiles.clear();
            selectedFiles.addAll(files);
        } else {
            selectedFiles.clear();
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedFiles);
        }
        notifyDataSetChanged();
    }

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!inSelectionMode) {
                // Starting selection drops any earlier set, so the pressed file is the only one
                // selected.
                selectedFiles.clear();
                selectedFiles.add((File) v.getTag());
                inSelectionMode = true;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onImageLongClick((File) v.getTag());
                }
            }
            // Returning true even when already selecting consumes the long press, so it does not
            // also count as a tap.
            return true;
        }
    };

    public void setSelectionMode(boolean selectionMode) {
        if (inSelectionMode != selectionMode) {
            this.inSelectionMode = selectionMode;
            // Either transition empties the selection, so entering the mode this way starts with
            // nothing selected.
            selectedFiles.clear();
            notifyDataSetChanged();
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_design_image, viewGroup, false));
        // Listeners are attached once per holder; the file they act on comes from the tag set at
        // bind time.
        viewHolder.itemView.setOnClickListener(itemClickListener);
        viewHolder.itemView.setOnLongClickListener(longClickListener);
        return viewHolder;
    }

    public List<File> getFiles() {
        return files;
    }

    public Set<File> getSelectedFiles() {
        // Returns the adapter's own set, the same one passed to onSelectionChanged, so changing it
        // changes the selection.
        return selectedFiles;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.checkbox)
        AppCompatCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
