package wang.eyin.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wang.eyin.box.R;

/**
 * Picks an image: the design images above, the albums below. The chosen path goes back to the
 * caller in EXTRA_IMAGE_PATH.
 */
public class ImageActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.design_container, new DesignImageFragment())
                    .add(R.id.album_container, new AlbumListFragment())
                    .commit();
        }
    }

    public void onImageSelected(String path) {
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_PATH, path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
