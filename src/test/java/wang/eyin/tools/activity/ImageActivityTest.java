/*
 * Robolectric tests for the image picker activity. Its album fragment groups the rows of a fake
 * media-store provider into folders, and its design fragment lists, picks, multi-selects and
 * deletes files in the app's "design" directory. Each test first makes real empty files on disk
 * and either registers the provider rows or fills the directory. It then opens the activity and
 * waits for loading before it reads adapters and views. A pick counts when the activity finishes
 * with RESULT_OK and the file's absolute path is in EXTRA_IMAGE_PATH.
 */
package wang.eyin.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wang.eyin.box.R;
import wang.eyin.tools.adapter.AlbumListAdapter;
import wang.eyin.tools.bean.ImageFolder;
import wang.eyin.tools.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends AppTestBase {

    /**
     * setup() drives the activity through create, start and resume. The idle afterwards lets work
     * posted during creation run before the test reads any view.
     */
    static ImageActivity open() {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /**
     * The file is empty, since only its path and existence matter. createNewFile returns false
     * when the file already exists, so the assertion fails if a test reuses a name in the same
     * directory.
     */
    static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    static void assertPicked(Activity activity, File file) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra(ImageActivity.EXTRA_IMAGE_PATH));
    }

    /** The host's media store: answers every query with the rows it holds, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so setMediaStore can fill it before Robolectric creates the provider instance.
         * Each row gives its values in the order of the projection the activity asks for. A row of
         * another length makes MatrixCursor.addRow throw.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri, selection and sort order are ignored: every query returns all rows in
            // stored order. That is why the tests list the rows newest first themselves.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * With no arguments, rows is an empty array and every query returns an empty cursor.
     * Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries to this
     * provider.
     */
    void setMediaStore(Object[]... rows) {
        MediaStoreProvider.rows = rows;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void albumsGroupTheMediaStoreImagesByFolder() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        File a1 = image(new File(root, "Camera"), "a1.jpg");
        File b1 = image(new File(root, "Download"), "b1.png");
        File a2 = image(new File(root, "Camera"), "a2.jpg");
        File a3 = image(new File(root, "Camera"), "a3.jpg");
        // a row of an image deleted since, before older ones
        setMediaStore(new Object[]{a1.getPath(), "a1.jpg"}, new Object[]{b1.getPath(), "b1.png"},
                new Object[]{new File(root, "Camera/gone.jpg").getPath(), "gone.jpg"}, new Object[]{a2.getPath(), "a2.jpg"},
                new Object[]{a3.getPath(), "a3.jpg"});
        // gone.jpg has a row but was never created on disk.
        final ImageActivity activity = open();
        final AlbumListFragment album = (AlbumListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.album_container);
        waitFor(() -> album.progressBar.getVisibility() == View.GONE);

        AlbumListAdapter adapter = (AlbumListAdapter) album.expandableListView.getExpandableListAdapter();
        // The expected groups are the "最近添加" group, holding every existing image in row order,
        // then Camera and Download. gone.jpg appears in none, so rows whose file is missing must
        // be dropped.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("最近添加", ((ImageFolder) adapter.getGroup(0)).name);
        // File.equals compares paths, so the listed Files must carry the same paths the rows held.
        assertEquals(Arrays.asList(a1, b1, a2, a3), ((ImageFolder) adapter.getGroup(0)).imageList);
        assertEquals("Camera", ((ImageFolder) adapter.getGroup(1)).name);
        assertEquals(Arrays.asList(a1, a2, a3), ((ImageFolder) adapter.getGroup(1)).imageList);
        assertEquals("Download", ((ImageFolder) adapter.getGroup(2)).name);

        // two columns on this screen: Camera's rows show each image once, and the last one is picked
        List<Object> shown = new ArrayList<>();
        View last = null;
        // Each child of group 1 is a row of cells. Cells with no image must not be VISIBLE. With
        // three images in two columns, the second row shows one cell, so shown gets a1, a2, a3
        // exactly once. Each cell's R.id.image tag holds its File.
        for (int r = 0; r < adapter.getChildrenCount(1); r++) {
            ViewGroup row = (ViewGroup) adapter.getChildView(1, r, false, null, album.expandableListView);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
                    last = row.getChildAt(c);
                    shown.add(last.getTag(R.id.image));
                }
            }
        }
        assertEquals(Arrays.asList(a1, a2, a3), shown);
        // last is a3's cell, the final visible one.
        last.performClick();
        assertPicked(activity, a3);
    }

    @Test
    public void noAlbumImagesShowsTheEmptyView() throws Exception {
        // An empty media store must swap the list for the empty view once loading ends.
        setMediaStore();
        ImageActivity activity = open();
        final AlbumListFragment album = (AlbumListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.album_container);
        waitFor(() -> album.progressBar.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, album.emptyView.getVisibility());
        assertEquals(View.GONE, album.expandableListView.getVisibility());
    }

    static DesignImageFragment designFragment(ImageActivity activity) {
        return (DesignImageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.design_container);
    }

    @Test
    public void designImagesArePickedSelectedAndDeleted() throws Exception {
        File dir = FileUtils.getExternalOrInternalDir(RuntimeEnvironment.getApplication(), "design");
        File one = image(dir, "one.png");
        File two = image(dir, "two.jpg");
        // A non-image file that must be left out, so the count is 2, not 3.
        image(dir, "notes.txt");
        ImageActivity activity = open();
        DesignImageFragment design = designFragment(activity);
        assertEquals(2, design.adapter.getItemCount());
        // The position comes from getFiles().indexOf(two) because the test does not fix the list
        // order.
        design.recyclerView.findViewHolderForAdapterPosition(design.adapter.getFiles().indexOf(two)).itemView.performClick();
        assertPicked(activity, two);

        // The pick finished the first activity, so a fresh one is opened for the selection flow.
        activity = open();
        design = designFragment(activity);
        // A long click starts the action mode with one item selected. The title counts the
        // selection: 1, then 2 after check-all.
        design.recyclerView.getChildAt(0).performLongClick();
        assertEquals("已选中 1", design.actionMode.getTitle().toString());
        design.actionMode.getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals("已选中 2", design.actionMode.getTitle().toString());
        // Delete removes both files from disk, and the emptied list must show the empty view.
        design.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertFalse(one.exists());
        assertFalse(two.exists());
        assertEquals(View.VISIBLE, design.emptyView.getVisibility());

        File three = image(dir, "three.gif");
        // The design-change broadcast makes the fragment rescan the directory. After the idle,
        // three.gif is the only file, and the list is shown again.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_DESIGN_IMAGE_CHANGE"));
        idle(100);
        assertEquals(Arrays.asList(three), design.adapter.getFiles());
        assertEquals(View.VISIBLE, design.recyclerView.getVisibility());
    }
}
