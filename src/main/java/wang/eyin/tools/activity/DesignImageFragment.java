/*
 * Shows the image files in the app's "design" directory as a grid and lets the user select and
 * delete them through a contextual action mode. onViewCreated binds the views, builds the grid,
 * loads the files and registers a local receiver that reloads on "ACTION_DESIGN_IMAGE_CHANGE";
 * onDestroyView unregisters it. A long click opens the action mode, the adapter's selection
 * callback rewrites the mode's title, and ending the mode switches the adapter's selection mode
 * off. A tap passes the file path to an ImageActivity host, and the transfer button starts
 * LanTransferActivity for a result.
 */
package wang.eyin.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import wang.eyin.box.R;
import wang.eyin.tools.ImageExtensions;
import wang.eyin.tools.util.DensityUtils;
import wang.eyin.tools.util.FileUtils;
import wang.eyin.tools.adapter.DesignImageAdapter;

public class DesignImageFragment extends Fragment {

    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    DesignImageAdapter adapter;
    /**
     * Set by startActionMode; onSelectionChanged writes the selection count into its title.
     */
    ActionMode actionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_design_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        setupRecyclerView();
        loadDesignImages();
        // The same broadcastReceiver instance must be passed again in onDestroyView(), where it is released.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("ACTION_DESIGN_IMAGE_CHANGE"));
    }

    private void setupRecyclerView() {
        emptyView.setVisibility(View.VISIBLE);
        adapter = new DesignImageAdapter(getContext(), new ArrayList<>(), itemListener);
        final int width = getResources().getDisplayMetrics().widthPixels;
        // The column count is the screen width divided by 128 dp in pixels. For example, 1080 px
        // at 3x density gives 1080 / 384 ≈ 2.8, which floors to 2 columns.
        final int spanCount = (int) Math.floor(width / DensityUtils.dpToPx(getContext(), 128));
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private DesignImageAdapter.OnImageSelectListener itemListener = new DesignImageAdapter.OnImageSelectListener() {
        @Override
        public void onImageClick(File file) {
            if (getActivity() instanceof ImageActivity){
                ((ImageActivity)getActivity()).onImageSelected( file.getAbsolutePath());
            }
        }

        @Override
        public void onSelectionChanged(Set<File> selectedFiles) {
            // Keeps the title in step with the adapter's selection, using the same format as
            // onCreateActionMode.
            actionMode.setTitle(String.format("已选中 %d", selectedFiles.size()));
        }

        @Override
        public void onImageLongClick(File file) {
            startActionMode();
        }
    };

    private void startActionMode() {
        // The host returned by getActivity() must be an AppCompatActivity for this cast to succeed.
        actionMode = ((AppCompatActivity) getActivity())
                .startSupportActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.setSubtitle("删除设计图");
                        // The title starts from whatever the adapter has already selected when the
                        // mode opens.
                        mode.setTitle(String.format("已选中 %d", adapter.getSelectedFiles().size()));
                        getActivity().getMenuInflater().inflate(R.menu.menu_design_action_mode, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the mode that the menu needs no update when it is
                        // refreshed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        int id = item.getItemId();
                        switch (id){
                            case R.id.action_check_all:
                                // Toggles the check-all item and applies its new state to every
                                // item through the adapter.
                                boolean checked = !item.isChecked();
                                item.setChecked(checked);
                                adapter.selectAll(checked);
                                break;
                            case R.id.action_delete:
                                Set<File> selectedFiles = adapter.getSelectedFiles();
                                if (!selectedFiles.isEmpty()){
                                   // Entries leave the adapter list before the files are deleted
                                   // from storage, whatever each delete returns.
                                   adapter.getFiles().removeAll(selectedFiles);
                                    for (File selectedFile : selectedFiles) {
                                        selectedFile.delete();
                                    }
                                }
                                // Finishing the mode calls onDestroyActionMode, which turns
                                // selection mode off; the grid is then swapped for the empty view
                                // if nothing is left.
                                mode.finish();
                                if (adapter.getFiles().isEmpty()){
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                        // Returning true marks every click as handled, including ids that no case
                        // matches.
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        adapter.setSelectionMode(false);
                    }
                });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_DESIGN_IMAGE_CHANGE".equals(intent.getAction())) {
                // Reloads the whole grid from disk rather than patching the current list.
                loadDesignImages();
            }
        }
    };

    private void loadDesignImages() {
        // Uses the external files directory named "design" when it is available, and otherwise an
        // app-private internal directory.
        final File dir = FileUtils.getExternalOrInternalDir(getContext(), "design");
        final File[] files = dir.listFiles();
        adapter.getFiles().clear();
        // listFiles returns null when the directory can't be listed; the grid then ends up empty.
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Only names ending in one of ImageExtensions.extensions are kept; entries are
                // filtered by name alone, not by whether they are files.
                if (FileUtils.endsWithAny(file, ImageExtensions.extensions)) {
                    adapter.getFiles().add(file);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The grid and the empty view are always set as opposites, based on the item count.
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.lan_transfer_btn})
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.lan_transfer_btn:
                final Intent intent = new Intent(getActivity(), LanTransferActivity.class);
                // Started through the activity, so the result (request code 1) goes to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view lifetime holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(broadcastReceiver);
    }
}
