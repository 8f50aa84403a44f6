/*
 * Shows the device's images grouped by parent folder in an expandable list, with a group of the
 * most recently added images first. Once the view is bound, setupAdapter attaches an adapter over
 * an empty folder list. loadAlbums then runs queryImageFolders on an I/O thread and fills that
 * same list on the main thread. loadDisposable holds the one running load, so a new load or
 * onDestroyView can cancel it. Tapping an image passes its absolute path to the host when the host
 * is an ImageActivity.
 */
package wang.eyin.tools.activity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wang.eyin.box.R;
import wang.eyin.tools.adapter.AlbumListAdapter;
import wang.eyin.tools.bean.ImageFolder;

public class AlbumListFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    /**
     * Its folder list is the live data behind the list view; loadAlbums clears and refills that
     * list in place rather than replacing the adapter.
     */
    AlbumListAdapter adapter;
    /**
     * Tracks the background query that is in flight; disposing it keeps the result callbacks from
     * touching views after they are gone.
     */
    Disposable loadDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first because setupAdapter and loadAlbums both read the bound views.
        ButterKnife.bind(this, view);
        setupAdapter();
        loadAlbums();
    }

    private void setupAdapter() {
        // Starts visible, but loadAlbums hides it again straight away while the query runs.
        emptyView.setVisibility(View.VISIBLE);
        adapter = new AlbumListAdapter(getContext(), new ArrayList<ImageFolder>(), new AlbumListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(File file) {
                // With any other host activity the tap does nothing.
                if (getActivity() instanceof ImageActivity){
                    ((ImageActivity)getActivity()).onImageSelected( file.getAbsolutePath());
                }
            }
        });
        expandableListView.setAdapter(adapter);
    }

    private void loadAlbums() {
        // Cleared in place so the adapter keeps the same list object that the success callback
        // appends to later.
        adapter.getFolders().clear();
        expandableListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Cancels an earlier load that is still running, so two results can't both be appended to
        // the folder list.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        loadDisposable = Single.create(new SingleOnSubscribe<List<ImageFolder>>() {
            @Override
            public void subscribe(SingleEmitter<List<ImageFolder>> emitter) throws Exception {
                // 50 * 1024 = 51200, so only images larger than 51200 bytes are listed.
                List<ImageFolder> imageFolders = queryImageFolders(50 * 1024);
                emitter.onSuccess(imageFolders);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ImageFolder>>() {
                    @Override
                    public void accept(List<ImageFolder> imageFolders) throws Exception {
                        // observeOn puts this on the main thread, so views can be changed here.
                        progressBar.setVisibility(View.GONE);
                        if (imageFolders.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            expandableListView.setVisibility(View.VISIBLE);
                            adapter.getFolders().addAll(imageFolders);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the query ends in the same state as finding no images: no
                        // spinner, and the empty view shown.
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Linear search by exact path, where null means no folder has been made yet; each row scans
     * every folder, so the cost grows with rows times folders.
     */
    private ImageFolder findFolderByPath(String path, List<ImageFolder> folders) {
         for (ImageFolder folder : folders) {
             if (TextUtils.equals(folder.path, path)) {
                 return folder;
             }
         }
         return null;
    }

    /**
     * Groups images by parent directory, in the order each directory is first met; rows come
     * newest first by date added. For example, rows /a/1.jpg, /b/2.png and /a/3.gif give folders
     * a:[1,3] and b:[2], and then a recent group holding up to 10 of those images is inserted
     * before them.
     */
    private List<ImageFolder> queryImageFolders(int minSize) {
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,};
        String selection = MediaStore.Images.Media.SIZE + ">? AND ("
                + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE
                + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? ) ";
        // The values fill the four placeholders in order: the size bound, then the three MIME
        // types.
        String[] selectionArgs = new String[]{String.valueOf(minSize), "image/jpeg", "image/png", "image/gif"};
        Cursor cursor = getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
        List<ImageFolder> folders = new ArrayList<>();
        // A null cursor gives an empty list, which the caller shows as the empty view.
        if (cursor == null) {
            return folders;
        }
        // The count check makes sure moveToFirst lands on a row before the do-while reads it.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            List<File> recentFiles = new ArrayList<>();
            // Rows without a usable file are skipped
            do{
                String path = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String imageName = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor.
                    continue;
                }
                if (TextUtils.isEmpty(imageName)) {
                    continue;
                }
                File parentFile = new File(path).getParentFile();
                if (null == parentFile || !parentFile.exists()) {
                    continue;
                }
                ImageFolder folder = findFolderByPath(parentFile.getAbsolutePath(), folders);
                if (null == folder) {
                    folder = new ImageFolder();
                    folder.name = parentFile.getName();
                    folder.path = parentFile.getAbsolutePath();
                    folder.imageList = new ArrayList<>();
                    folders.add(folder);
                }
                File imageFile = new File(path);
                folder.imageList.add(imageFile);
                // Rows arrive newest first, so the first 10 images kept are the most recent ones.
                if (recentFiles.size() < 10) {
                    recentFiles.add(imageFile);
                }
            }while(cursor.moveToNext());
            if (!recentFiles.isEmpty()){
                // Built after the loop and placed at index 0 with no path; its files also stay in
                // their own folders, so each of them shows up in two groups.
                ImageFolder folder = new ImageFolder();
                folder.imageList = recentFiles;
                folder.name = "最近添加";
                folders.add(0, folder);
            }
        }
        // Closed once every row has been read.
        cursor.close();
        return folders;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a pending result from touching views that have already been
        // destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }
}
