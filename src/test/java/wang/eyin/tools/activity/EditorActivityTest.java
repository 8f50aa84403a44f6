package wang.eyin.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wang.eyin.box.R;
import wang.eyin.tools.bean.Box;
import wang.eyin.tools.bean.EditorParam;
import wang.eyin.tools.widget.RulerView;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest extends AppTestBase {

    MainActivity main;

    @Before
    public void launchMain() {
        main = launch();
    }

    EditorActivity openEditor() {
        main.findViewById(R.id.design_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle(100);
        return editor;
    }

    static TextInputLayout[] sizeInputs(EditorActivity editor) {
        View dialog = shownDialogView(TextInputLayout.class).getRootView();
        return new TextInputLayout[]{dialog.findViewById(R.id.long_input_layout),
                dialog.findViewById(R.id.width_input_layout), dialog.findViewById(R.id.height_input_layout)};
    }

    static void typeSize(EditorActivity editor, String... values) {
        idle(100);
        for (int i = 0; i < 3; i++) {
            sizeInputs(editor)[i].getEditText().setText(values[i]);
        }
        shownDialogView(TextInputLayout.class).getRootView().findViewById(R.id.ok_btn).performClick();
        idle(100);
    }

    @Test
    public void editedDesignGoesBackAsANewMaterial() throws Exception {
        final EditorActivity editor = openEditor();
        editor.findViewById(R.id.mould_btn).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().dismiss();

        editor.findViewById(R.id.size_btn).performClick();
        typeSize(editor, "30", "40", "80");
        editor.findViewById(R.id.mould_btn).performClick();
        idle(100);
        RecyclerView moulds = shownDialogView(RecyclerView.class);
        View mould = ((ViewGroup) moulds.getChildAt(3)).getChildAt(0);
        // the outlines take the new sizes' shape: 2 tabs + thickness high, 2 (side + tab) wide
        int padding = mould.getPaddingTop() + mould.getPaddingBottom();
        assertEquals((2 * 40 + 80) / (2f * (30 + 40)), (mould.getHeight() - padding) / (float) (mould.getWidth() - padding), 0.02f);
        mould.performClick();
        Intent data = confirmExport(editor);

        Box box = data.getParcelableExtra("box");
        EditorParam param = data.getParcelableExtra("editor_param");
        assertEquals(3, param.knifeMouldType);
        assertEquals(30, box.getLong());
        BitmapFactory.Options options = bounds(box.getMaterialPath());
        // composeRegions: two sides and two tabs across; thickness and two tabs down,
        // the largest part (thickness 80) scaled to the shorter screen side
        DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
        float unit = Math.min(metrics.widthPixels, metrics.heightPixels) / 80f;
        assertEquals((int) (2 * (30 + 40) * unit), options.outWidth);
        assertEquals((int) ((80 + 2 * 40) * unit), options.outHeight);

        shadowOf(main).receiveResult(new Intent(main, EditorActivity.class), Activity.RESULT_OK, data);
        JSONObject sent = new JSONObject(lastMessage("SetBox")[2]);
        assertEquals(30, sent.getInt("_long"));
        assertEquals("file://" + box.getMaterialPath(), sent.getString("imagePath"));
    }

    /** The screen draws the editor once (which decodes the design). */
    static void drawOnce(EditorActivity editor) {
        editor.clipView.draw(new Canvas(Bitmap.createBitmap(
                editor.clipView.getWidth(), editor.clipView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Confirms once the screen has drawn the editor; the export's result. */
    static Intent confirmExport(final EditorActivity editor) throws Exception {
        drawOnce(editor);
        editor.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void rotatedDesignIsExportedFromARotatedCopy() throws Exception {
        EditorActivity editor = openEditor();
        BitmapFactory.Options design = bounds(editor.originParam.imagePath);

        editor.findViewById(R.id.rotate_btn).performClick();
        // turned on its side the design is too short for the outline: the user pinches it larger
        editor.clipView.setImageScale(editor.clipView.getImageScale() * 2);
        Intent data = confirmExport(editor);

        assertEquals(90, ((EditorParam) data.getParcelableExtra("editor_param")).rotation);
        String rotatedPath = new File(editor.getExternalCacheDir(), "rotated.png").getPath();
        BitmapFactory.Options rotated = bounds(rotatedPath);
        assertEquals(design.outHeight, rotated.outWidth);
        assertEquals(design.outWidth, rotated.outHeight);
        // the design (1881 x 2634) is turned in strips: its last row is the first column
        Bitmap edge = BitmapRegionDecoder.newInstance(rotatedPath, false)
                .decodeRegion(new Rect(0, 0, 1, rotated.outHeight), null);
        for (int y = 0; y < rotated.outHeight; y++) {
            assertEquals("row " + y, 255, Color.alpha(edge.getPixel(0, y)));
        }
        assertTrue(new File(((Box) data.getParcelableExtra("box")).getMaterialPath()).isFile());
    }

    @Test
    public void reopenedTurnedDesignGrowsWhenPinchedOut() {
        main.editorParam.rotation = 90;
        EditorActivity editor = openEditor();
        drawOnce(editor);
        float scale = editor.clipView.getImageScale();

        long time = SystemClock.uptimeMillis();
        // two fingers 200 px apart move 100 px further apart
        editor.clipView.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 10));
        editor.clipView.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 210));
        editor.clipView.dispatchTouchEvent(touch(time + 20, MotionEvent.ACTION_MOVE, 10, 260));
        editor.clipView.dispatchTouchEvent(touch(time + 40, MotionEvent.ACTION_MOVE, 10, 310));

        assertTrue(scale + " -> " + editor.clipView.getImageScale(), editor.clipView.getImageScale() > scale);
    }

    static Rect[] cropRects(EditorActivity editor) {
        drawOnce(editor);
        Rect[] rects = new Rect[6];
        assertTrue(editor.clipView.computeCropRects(rects, new RectF[6], 1f));
        return rects;
    }

    @Test
    public void everyTurnGivenBeforeTheFirstDrawCounts() {
        Rect[] upright = cropRects(openEditor());
        main.editorParam.rotation = 180;
        Rect[] upsideDown = cropRects(openEditor());

        main.editorParam.rotation = 90;
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.rotate_btn).performClick();
        assertArrayEquals(upsideDown, cropRects(editor));
        // four quarter turns, saved and reopened: the design is drawn as it is
        main.editorParam.rotation = 360;
        assertArrayEquals(upright, cropRects(openEditor()));
    }

    /** A touch event with one pointer at each x. */
    static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void unchangedDesignIsCanceled() {
        EditorActivity editor = openEditor();

        editor.findViewById(R.id.confirm_btn).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void sizeDialogKeepsTheLastAcceptedSize() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.size_btn).performClick();

        typeSize(editor, "10", "5000", "50");
        TextInputLayout[] inputs = sizeInputs(editor);
        assertEquals("尺寸范围 16~2000 毫米", String.valueOf(inputs[0].getError()));
        assertNull(inputs[1].getError());
        assertEquals(20, editor.box.getLong());

        inputs[1].getEditText().setText("30");
        assertNull(inputs[0].getError());

        shownDialogView(TextInputLayout.class).getRootView().findViewById(R.id.cancel_btn).performClick();
        idle(100);
        assertEquals("20", inputs[0].getEditText().getText().toString());
        assertEquals("72", inputs[2].getEditText().getText().toString());
    }

    @Test
    public void rulerShowsAcrossTheScreen() {
        // a screen whose pixels are twice as dense across as down
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        metrics.xdpi = 2 * metrics.ydpi;
        main.findViewById(R.id.ruler).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, intent).setup().get();
        idle(100);

        RulerView view = find(ruler.getWindow().getDecorView(), RulerView.class);
        assertEquals(ruler.getResources().getDisplayMetrics().widthPixels, view.getWidth());
        // the first centimetre's long tick stands one centimetre across
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int y = (int) (16 * metrics.density), x = 0;
        while (Color.red(drawn.getPixel(x, y)) > 128) {
            x++;
        }
        assertEquals(metrics.xdpi / 2.54f, x, 1.5f);
    }
}
