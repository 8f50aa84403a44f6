/*
 * Shows a dialog with a three-column grid of the eight mould shapes and reports the one the user
 * taps. Callers chain the setters for the current type and the dimensions, then call show().
 * show() rebinds every cell, so each preview picks up those values and the selected marker moves.
 * Tapping a cell calls the listener only when its type differs from the current one, and closes
 * the dialog either way.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wang.eyin.box.R;

public class KnifeMouldPicker {
    private AlertDialog dialog;
    private MouldAdapter adapter;
    private int selectedType;
    private int sideLength;
    private int tabLength;
    private int thickness;
    private OnMouldSelectListener selectListener;

    public KnifeMouldPicker(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        dialog = new AlertDialog.Builder(context)
                .setView(recyclerView)
                .create();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new MouldAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebinding here carries values set since the last show into the cells. Without it, a reopened
     * dialog could show old dimensions or the old marker.
     */
    public KnifeMouldPicker show() {
        adapter.notifyDataSetChanged();
        dialog.show();
        return this;
    }

    public KnifeMouldPicker setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        return this;
    }

    public KnifeMouldPicker setDimensions(int sideLength, int tabLength, int thickness) {
        this.sideLength = sideLength;
        this.tabLength = tabLength;
        this.thickness = thickness;
        return this;
    }

    public KnifeMouldPicker setOnSelectListener(OnMouldSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public interface OnMouldSelectListener {
        void onSelect(int mouldType);
    }

    class MouldAdapter extends RecyclerView.Adapter<MouldViewHolder> {

        /**
         * These are the type codes passed to KnifeMouldView.setType, which draws a shape for each
         * code from 0 to 7.
         */
        int[] types = new int[]{0, 1, 2, 3, 4, 5, 6, 7};

        @Override
        public int getItemCount() {
            return types.length;
        }

        @Override
        public MouldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MouldViewHolder holder, int position) {
            bindMould(holder, position);
        }

        public void bindMould(final MouldViewHolder holder, final int position) {
            // Holders are recycled, so each bind sets the flag's visibility, the dimensions and
            // the type again.
            holder.selectedFlag.setVisibility(types[position] == selectedType ? View.VISIBLE : View.GONE);
            // Each setter on the view asks for a redraw, and setDimensions also asks for a new
            // layout, because the item's height depends on the lengths.
            holder.mouldView.setDimensions(sideLength, tabLength, thickness);
            holder.mouldView.setType(types[position]);
            holder.mouldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the type that is already selected fires no callback. With no
                    // listener set, the tap still closes the dialog.
                    if (selectedType != types[position] && selectListener != null) {
                        selectListener.onSelect(types[position]);
                    }
                    dialog.dismiss();
                }
            });
        }

        public MouldViewHolder createHolder(ViewGroup parent, int viewType) {
            return new MouldViewHolder(parent);
        }
    }

    class MouldViewHolder extends RecyclerView.ViewHolder {
        KnifeMouldView mouldView;
        View selectedFlag;

        public MouldViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knife_mould, parent, false));
            mouldView = itemView.findViewById(R.id.knife_mould_view);
            selectedFlag = itemView.findViewById(R.id.selected_flag_view);
        }
    }
}
