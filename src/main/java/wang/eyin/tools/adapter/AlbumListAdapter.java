/*
 * Shows image folders as an expandable list. Each group is a folder name with an expand icon, and
 * each child is a row of square thumbnails, so one child stands for up to columnCount images. The
 * column count is fixed at construction from the screen width and a 124 dp cell. Tapping a
 * thumbnail reads the File stored in its keyed tag and passes it to the listener given to the
 * constructor.
 */
package wang.eyin.tools.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import wang.eyin.box.R;
import wang.eyin.tools.GlideHelper;
import wang.eyin.tools.bean.ImageFolder;
import wang.eyin.tools.util.DensityUtils;

public class AlbumListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ImageFolder> folders;

    private final int columnCount;
    private final int itemWidth;

    public interface OnImageClickListener {
        public void onImageClick(File imageFile);
    }
    private OnImageClickListener listener;

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cells are tagged under R.id.image, so other tags on the view do not interfere; a
            // cell with no File tag is ignored.
            if (v.getTag(R.id.image) instanceof File) {
                if (listener != null)
                    listener.onImageClick((File) v.getTag(R.id.image));
            }
        }
    };

    public AlbumListAdapter(Context context, List<ImageFolder> folders,
                            OnImageClickListener listener) {
        this.context = context;
        this.folders = folders;
        // Cells are square: this width is also used as the row height.
        this.itemWidth = (int) DensityUtils.dpToPx(context, 124);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the remainder: if itemWidth comes out as 372 px on a 1080 px
        // screen, 1080 / 372 gives 2 columns and the rest is unused.
        this.columnCount = screenWidth / itemWidth;
        this.listener = listener;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return folders.get(groupPosition).imageList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // Each child row holds columnCount thumbnails; unused cells are hidden.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A new row gets one inflated cell per column; reused rows already have them, since every
        // row is built with the same count.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            convertView = row;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
            row.setHorizontalGravity(Gravity.CENTER);
            for (int i = 0; i < columnCount; ++i) {
                // Inflating with the row as root and attach set to true adds each cell to the row,
                // and ImageRowHolder then reads the cells back by index.
                LayoutInflater.from(context).inflate(
                        R.layout.item_album_image, row, true);
            }
            row.setTag(new ImageRowHolder(row));
        }

        ImageRowHolder holder = (ImageRowHolder) convertView.getTag();
        List<File> imageList = folders.get(groupPosition).imageList;

        for (int i = 0; i < columnCount; ++i) {
            ImageView imageView = holder.imageViews[i];
            // Flat index of this cell: with 3 columns, row 2 column 0 is image 6.
            if (childPosition * columnCount + i < imageList.size()) {
                imageView.setVisibility(View.VISIBLE);
                GlideHelper.with(context)
                        .load(imageList.get(childPosition * columnCount + i))
                        .centerCrop()
                        .into(imageView);
                imageView.setOnClickListener(imageClickListener);
                imageView.setTag(R.id.image, imageList.get(childPosition * columnCount + i));
            } else {
                // Clearing the Glide request stops a recycled cell from showing an image loaded
                // for its earlier position.
                GlideHelper.with(context).clear(imageView);
                // INVISIBLE rather than GONE keeps the empty cell's space, so the last row's
                // thumbnails stay aligned with the columns above.
                imageView.setVisibility(View.INVISIBLE);
                imageView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows per folder, rounded up: 7 images over 3 columns gives ceil(2.33) = 3 rows, and the
        // last row holds one image.
        return (int) Math.ceil(
                folders.get(groupPosition).imageList.size() / (float) columnCount);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return folders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return folders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_folder, parent, false);
            convertView.setTag(new GroupViewHolder(convertView));
        }
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.nameTv.setText(folders.get(groupPosition).name);
        // The "less" icon shows while the group is open.
        holder.expandIcon.setImageResource(isExpanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {

        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.expand_icon)
        ImageView expandIcon;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds a row's cells in child order, so imageViews[i] is column i; each child is cast to
     * ImageView, so the cell layout's root must be one.
     */
    class ImageRowHolder {
        ImageView[] imageViews;

        public ImageRowHolder(ViewGroup rowView) {
            imageViews = new ImageView[rowView.getChildCount()];
            for (int i = 0; i < imageViews.length; ++i) {
                imageViews[i] = (ImageView) rowView.getChildAt(i);
            }
        }
    }
}
