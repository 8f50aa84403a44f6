package wang.eyin.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.yanzhenjie.andserver.Server;

import java.io.File;

import wang.eyin.box.R;
import wang.eyin.tools.WebServer;
import wang.eyin.tools.adapter.DividerItemDecoration;
import wang.eyin.tools.adapter.UploadListAdapter;
import wang.eyin.tools.bean.UploadItem;
import wang.eyin.tools.util.DensityUtils;
import wang.eyin.tools.util.FileUtils;

/**
 * Runs the LAN web server while it is open: a browser on the same Wi-Fi uploads images into the
 * "design" folder, and each upload shows in the list.
 */
public class LanTransferActivity extends BaseActivity {

    TextView addressTv;
    UploadListAdapter adapter;
    WebServer webServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_transfer);

        addressTv = findViewById(R.id.address_tv);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new UploadListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration((int) DensityUtils.dpToPx(this, 1), Color.LTGRAY));
        recyclerView.setAdapter(adapter);

        webServer = new WebServer(this, FileUtils.getExternalOrInternalDir(this, "design"), serverListener);
        webServer.setUploadListener(uploadListener);
        webServer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webServer.stop();
    }

    Server.Listener serverListener = new Server.Listener() {
        @Override
        public void onStarted() {
            String url = webServer.getServerUrl();
            addressTv.setText(TextUtils.isEmpty(url) ? "请先连接Wi-Fi,电脑与手机需在同一网络" : "在电脑浏览器中打开 " + url);
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onError(Exception e) {
            addressTv.setText("服务启动失败: " + e.getMessage());
        }
    };

    /**
     * The server calls these on its own threads; the list is changed on the main thread.
     */
    WebServer.UploadListener uploadListener = new WebServer.UploadListener() {
        @Override
        public void onFileNameSet(final String filename) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.indexOfFileName(filename) < 0) {
                        UploadItem item = new UploadItem();
                        item.fileName = filename;
                        adapter.getItems().add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onProgress(final String filename, final long current, final long total) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = adapter.indexOfFileName(filename);
                    if (index >= 0) {
                        UploadItem item = adapter.getItems().get(index);
                        item.readBytes = current;
                        item.totalBytes = total;
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }

        @Override
        public void onFileSaved(final File file) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = adapter.indexOfFileName(file.getName());
                    if (index >= 0) {
                        UploadItem item = adapter.getItems().get(index);
                        if (item.totalBytes <= 0) {
                            item.totalBytes = file.length();
                        }
                        item.readBytes = item.totalBytes;
                        adapter.notifyItemChanged(index);
                    }
                    LocalBroadcastManager.getInstance(LanTransferActivity.this)
                            .sendBroadcast(new Intent("ACTION_DESIGN_IMAGE_CHANGE"));
                }
            });
        }
    };
}
