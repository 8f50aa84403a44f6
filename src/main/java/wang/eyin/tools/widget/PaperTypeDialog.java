/*
 * Shows a three-column grid of paper types inside an AlertDialog and reports the picked type's id
 * to a listener. The caller configures it with setSelectedType and setListener, then calls show,
 * which rebinds the grid so the current selection is highlighted. Tapping a cell dismisses the
 * dialog. The listener fires only when the tapped id differs from the stored selection. The stored
 * selection is not changed by a tap, so the caller must pass the new id back before the next show.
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

import wang.eyin.box.R;

/**
 * 纸张类型选择菜单
 */
public class PaperTypeDialog {

    private AlertDialog dialog;
    /**
     * Compared against each PaperType id; a value matching no item leaves every cell unmarked.
     */
    private int selectedType;
    private PaperAdapter adapter;
    private OnPaperTypeSelectedListener listener;

    public PaperTypeDialog(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        dialog = new AlertDialog.Builder(context).setView(recyclerView).create();

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new PaperAdapter();
        recyclerView.setAdapter(adapter);
    }

    public PaperTypeDialog show() {
        // Rebinds all cells so a selection set after construction, or changed between shows, is
        // drawn.
        adapter.notifyDataSetChanged();
        dialog.show();
        return this;
    }

    public PaperTypeDialog setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        return this;
    }

    public PaperTypeDialog setListener(OnPaperTypeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    private class PaperType {
        /**
         * An R.id resource value used as the type code; this is what the listener receives.
         */
        int id;
        String label;
        int iconRes;

        public PaperType(int id, String label, int iconRes) {
            this.id = id;
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {
        PaperType[] items = {new PaperType(R.id.paper_dan_tong, "单铜纸", R.drawable.paper_dantong_100dp),
                new PaperType(R.id.paper_yin_ka, "银卡纸", R.drawable.paper_yinka_100dp),
                new PaperType(R.id.paper_jin_ka, "金卡纸", R.drawable.paper_jinka_100dp)};

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaperViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(PaperViewHolder holder, int position) {
            final PaperType type = items[position];
            // The selection flag and the icon's selected state both follow the same id comparison,
            // so exactly one cell is marked when selectedType matches an item.
            holder.selectedFlag.setVisibility(selectedType == type.id ? View.VISIBLE : View.GONE);
            holder.icon.setSelected(selectedType == type.id);
            holder.icon.setImageResource(type.iconRes);
            holder.name.setText(type.label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the current type, or having no listener, skips the callback but
                    // still closes the dialog.
                    if (selectedType != type.id && listener != null) {
                        listener.onSelected(type.id);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    class PaperViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after the super constructor has stored the inflated view, so
         * itemView is already set when these lookups execute.
         */
        ImageView icon = itemView.findViewById(R.id.imageView);
        TextView name = itemView.findViewById(R.id.name_tv);
        View selectedFlag = itemView.findViewById(R.id.selected_flag_view);

        public PaperViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because the RecyclerView adds the item view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paper_type, parent, false));
        }
    }

    public interface OnPaperTypeSelectedListener {
        void onSelected(int id);
    }
}
