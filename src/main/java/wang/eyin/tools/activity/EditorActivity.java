package wang.eyin.tools.activity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import wang.eyin.box.R;
import wang.eyin.tools.GenerateWebpService;
import wang.eyin.tools.bean.Box;
import wang.eyin.tools.bean.EditorParam;
import wang.eyin.tools.util.BitmapExporter;
import wang.eyin.tools.util.FileUtils;
import wang.eyin.tools.util.PathUtils;
import wang.eyin.tools.widget.BoxSizeDialog;
import wang.eyin.tools.widget.ClipView;
import wang.eyin.tools.widget.KnifeMouldPicker;

/**
 * Edits the design on the die-cut outline. Takes the extras "box" and "editor_param" and, when
 * anything changed, gives both back with RESULT_OK and a newly exported material.
 */
public class EditorActivity extends BaseActivity {

    private static final int REQUEST_IMAGE = 11;

    ClipView clipView;

    /*==============================================================================================
    成员变量区
    ==============================================================================================*/

    Box originBox;
    EditorParam originParam;
    Box box;

    KnifeMouldPicker knifeMouldPicker;
    BoxSizeDialog boxSizeDialog;
    ProgressDialog exportProgressDialog;
    Disposable exportDisposable;

    /*==============================================================================================
    生命周期方法区
    ==============================================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        clipView = findViewById(R.id.clip_view);

        originBox = getIntent().getParcelableExtra("box");
        originParam = getIntent().getParcelableExtra("editor_param");
        box = new Box(originBox);

        // setDimensions and setImagePath reset the image state, so they come first
        clipView.setType(originParam.knifeMouldType);
        clipView.setDimensions(box.getLong(), box.getWidth(), box.getHeight());
        clipView.setImagePath(originParam.imagePath);
        clipView.setImageScale(originParam.scale);
        clipView.setImagePosition(originParam.offset);
        if (originParam.rotation != 0) {
            clipView.setImageRotation(originParam.rotation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (exportDisposable != null && !exportDisposable.isDisposed()) {
            exportDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            clipView.setImagePath(data.getStringExtra(ImageActivity.EXTRA_IMAGE_PATH));
        }
    }

    /*==============================================================================================
    监听器区
    ==============================================================================================*/

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_btn:
                startActivityForResult(new Intent(this, ImageActivity.class), REQUEST_IMAGE);
                break;
            case R.id.mould_btn:
                showKnifeMouldPicker();
                break;
            case R.id.size_btn:
                showBoxSizeDialog();
                break;
            case R.id.rotate_btn:
                clipView.setImageRotation(90);
                break;
            case R.id.confirm_btn:
                confirm();
                break;
        }
    }

    BoxSizeDialog.SizeListener sizeListener = new BoxSizeDialog.SizeListener() {
        @Override
        public void onSizeChanged(int length, int width, int height) {
            box.setLong(length);
            box.setWidth(width);
            box.setHeight(height);
            clipView.setDimensions(length, width, height);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.guide_tv) {
                startActivity(new Intent(EditorActivity.this, RulerActivity.class));
            }
        }
    };

    /*==============================================================================================
    自定义方法区
    ==============================================================================================*/

    private void showKnifeMouldPicker() {
        if (knifeMouldPicker == null) {
            knifeMouldPicker = new KnifeMouldPicker(this);
            knifeMouldPicker.setOnSelectListener(new KnifeMouldPicker.OnMouldSelectListener() {
                @Override
                public void onSelect(int mouldType) {
                    clipView.setType(mouldType);
                }
            });
        }

        knifeMouldPicker.setDimensions(box.getLong(), box.getWidth(), box.getHeight())
                .setSelectedType(clipView.getType())
                .show();
    }

    private void showBoxSizeDialog() {
        if (boxSizeDialog == null) {
            boxSizeDialog = new BoxSizeDialog(this)
                    .setSize(box.getLong(), box.getWidth(), box.getHeight())
                    .setListener(sizeListener);
        }

        boxSizeDialog.show();
    }

    private void confirm() {
        final EditorParam param = new EditorParam();
        param.imagePath = clipView.getImagePath();
        param.scale = clipView.getImageScale();
        param.rotation = clipView.getImageRotation();
        param.knifeMouldType = clipView.getType();
        param.offset = clipView.getImagePosition();

        if (box.equalsValue(originBox) && param.equalsValue(originParam)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        final Rect[] cropRects = new Rect[6];
        final RectF[] frameRects = new RectF[6];
        if (!clipView.computeCropRects(cropRects, frameRects, 1.0f)) {
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (exportProgressDialog == null) {
            exportProgressDialog = new ProgressDialog(this);
            exportProgressDialog.setCancelable(false);
            exportProgressDialog.setCanceledOnTouchOutside(false);
            exportProgressDialog.setMessage("正在生成设计图");
        }
        exportProgressDialog.show();

        exportDisposable = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                File cacheDir = FileUtils.getCacheDirectory(EditorActivity.this);
                String sourcePath = param.imagePath;
                if (param.rotation % 360 != 0) {
                    sourcePath = new File(cacheDir, "rotated.png").getAbsolutePath();
                    if (!BitmapExporter.rotateAndCompress(param.imagePath, sourcePath, param.rotation, 2048 * 2048)) {
                        throw new IOException("旋转图片失败");
                    }
                }

                File material = new File(cacheDir, String.format("mat_%d.png", System.currentTimeMillis()));
                if (!BitmapExporter.composeRegions(sourcePath, material.getAbsolutePath(), cropRects, frameRects, Color.WHITE, null)) {
                    throw new IOException("生成设计图失败");
                }
                FileUtils.deleteFilesWithPrefix(cacheDir, "mat_", material.getName());
                GenerateWebpService.start(EditorActivity.this, material.getAbsolutePath(), PathUtils.toWebpPath(material.getAbsolutePath()), 75);
                emitter.onSuccess(material.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String materialPath) throws Exception {
                exportProgressDialog.dismiss();
                box.setMaterialPath(materialPath);

                Intent data = new Intent();
                data.putExtra("box", box);
                data.putExtra("editor_param", param);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                exportProgressDialog.dismiss();
                Toast.makeText(EditorActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
