/*
 * Hosts a UnityPlayer preview of a box model and drives it from Android controls. Clicks, the
 * paper-type dialog and results from EditorActivity all update the shared box, editorParam and
 * paperId, then push them to Unity through UnityMessenger.setBox. Unity reports readiness through
 * onUnityLoaded, which fades the progress bar and, on the first load only, builds the default box
 * and checks for an update. Sharing first uploads the material as WebP: an upload-token request is
 * zipped with the WebP file path, which is either already on disk or delivered later by a local
 * broadcast. The file is then uploaded with UploadManager, and the returned URL is cached per
 * material path and handed to the chosen share SDK. onDestroy unregisters the receiver, recycles
 * the thumbnail and disposes the update and upload subscriptions.
 */
package wang.eyin.tools.activity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wang.eyin.box.R;
import wang.eyin.tools.GameManager;
import wang.eyin.tools.bean.ApiResponse;
import wang.eyin.tools.bean.Box;
import wang.eyin.tools.bean.EditorParam;
import wang.eyin.tools.bean.ShareItem;
import wang.eyin.tools.bean.UpdateInfo;
import wang.eyin.tools.util.BoxInitializer;
import wang.eyin.tools.util.FileUtils;
import wang.eyin.tools.util.PathUtils;
import wang.eyin.tools.util.ShareMessageBuilder;
import wang.eyin.tools.util.UnityMessenger;
import wang.eyin.tools.widget.FullScreenDialog;
import wang.eyin.tools.widget.PaperTypeDialog;
import wang.eyin.tools.widget.PreviewModeToggleView;
import wang.eyin.tools.widget.ShareDialog;
import wang.eyin.tools.ShareCallback;

public class MainActivity extends BaseActivity {

    /**
     * The same code is passed to startActivityForResult in onClick and checked in
     * onActivityResult; editor results reach updateBoxToUnity only when the two match.
     */
    private static final int REQUEST_CODE = 10;

    @BindView(R.id.unity_container)
    FrameLayout unityContainer;

    @BindView(R.id.toggle_view)
    PreviewModeToggleView toggleView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.rotate_container)
    View rotateContainer;

    @BindView(R.id.lock_container)
    View lockContainer;

    @BindView(R.id.lock_checkbox)
    CheckBox lockCheckbox;

    /*==============================================================================================
    成员变量区
    ==============================================================================================*/

    GameManager gameManager;
    /**
     * Created lazily by getUnityPlayer, so the instance added to the container in onCreate is the
     * one returned on every later call.
     */
    UnityPlayer unityPlayer;
    /**
     * Stays null until initBox or an editor result sets it; onUnityLoaded uses that null to
     * recognise the first load.
     */
    Box box;
    EditorParam editorParam;

    /**
     * Both sensor flags are read once in onCreate and only consulted by onModeChangeListener to
     * decide which AR controls appear.
     */
    boolean hasGyroscopeSensor;
    boolean hasRotationVectorSensor;


    /*==============================================================================================
    生命周期方法区
    ==============================================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        gameManager = new GameManager(this);

        hasRotationVectorSensor = FileUtils.hasRotationVectorSensor(this);
        hasGyroscopeSensor = FileUtils.hasGyroscope(this);

        // The bar starts visible, and onClick ignores every click while it is visible, so no
        // control can act on a null box before Unity has loaded.
        progressBar.setVisibility(View.VISIBLE);

        // Index 0 makes the Unity view the first child drawn, so any other children of the
        // container draw above it.
        unityContainer.addView(getUnityPlayer(), 0);
        toggleView.setOnModeChangeListener(onModeChangeListener);

        // Must exist before the share dialog's item listener looks up uploaded URLs by material
        // path.
        uploadedMap = new HashMap<>();

        initShareSdk();
        // The receiver registered here is unregistered in onDestroy; it completes uploadImage's
        // pending WebP wait.
        registerWebPGenerateReceiver();
    }

    public UnityPlayer getUnityPlayer() {
        if (unityPlayer == null) {
            unityPlayer = new UnityPlayer(this);
        }
        return unityPlayer;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // share() shows this dialog just before sending a WeChat request; switching to the other
        // app pauses this activity, which is where the dialog is taken down again.
        if (null != shareProgressDialog && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }

        gameManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        gameManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerWebPGenerateReceiver in onCreate, so broadcasts no longer reach a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webpGenerateReceiver);

        // The thumbnail is decoded lazily in share() and reused across shares, so it is freed only
        // here.
        if (null != thumbImage && !thumbImage.isRecycled()) {
            thumbImage.recycle();
            thumbImage = null;
        }

        // Disposing both subscriptions stops their callbacks from showing dialogs or toasts after
        // the activity is gone.
        if (checkUpdateDisposable != null && !checkUpdateDisposable.isDisposed()) {
            checkUpdateDisposable.dispose();
        }

        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the result only on RESULT_OK. The editor returns the box and editor parameters
        // under the same "box" and "editor_param" keys that onClick used to send them.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            box = data.getParcelableExtra("box");
            editorParam = data.getParcelableExtra("editor_param");

            // updateBoxToUnity overwrites the returned box's paper type and color from the current
            // paperId before sending it.
            updateBoxToUnity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo share results come back as a new intent; handing it to the handler routes the
        // outcome to shareListener.
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, shareListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Double-press exit. The first press shows the short snackbar; a second press while it is
        // still shown leaves, and a press after it has hidden just shows it again.
        if (snackbar == null) {
            snackbar = Snackbar.make(unityContainer, R.string.exit_tip, Snackbar.LENGTH_SHORT);
        }

        if (snackbar.isShown()) {
            super.onBackPressed();
        } else {
            snackbar.show();
        }
    }

    /*==============================================================================================
    监听器区
    ==============================================================================================*/

    public void onClick(View view) {
        // The bar is visible from onCreate until the fade started in onUnityLoaded ends, and again
        // after a mode change, so clicks during loading or during the fade are dropped.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        switch (view.getId()) {
            case R.id.paper_material:
                showPaperTypeDialog();
                break;
            case R.id.design_image:
                // Hands the current box and editorParam to the editor; the edited pair comes back
                // through onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(this, EditorActivity.class);
                intent.putExtra("box", box);
                intent.putExtra("editor_param", editorParam);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ruler:
                startActivity(new Intent(this, RulerActivity.class));
                break;
            case R.id.reset_container:
                UnityMessenger.resetTransform();
                break;
            case R.id.rotate_container:
                // Each click adds another 90 degrees about Z, so four clicks bring the model back
                // to its starting angle.
                UnityMessenger.rotateZBy(90);
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.lock_checkbox:
                // A CheckBox toggles itself before its click handler runs, so isChecked already
                // reflects the new state here.
                gameManager.setEnableSensorControlRotation(lockCheckbox.isChecked());
                break;
        }
    }

    /**
     * Posting to the progress bar's handler runs the body on the main thread, whichever thread
     * calls this method.
     */
    @SuppressWarnings("unused")
    public void onUnityLoaded() {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                int durationMS = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                // Fades the bar over the platform's medium animation time; only onAnimationEnd
                // does work, setting GONE so onClick's visibility check lets clicks through.
                progressBar.animate().alpha(0.0f).setDuration(durationMS).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
                // Only the first load has a null box; later calls keep the existing box and skip
                // both default setup and the update check.
                if (null == box) {
                    initBox();
                    checkUpdate();
                }
            }
        });
    }

    /*==============================================================================================
    自定义方法区
    ==============================================================================================*/

    private void initBox() {
        // Default paper. updateBoxToUnity treats this id, like any id other than the two mirror
        // papers, as Normal white paper.
        paperId = R.id.paper_dan_tong;
        box = new Box();
        editorParam = new EditorParam();
        // The box is sent to Unity only when prepareDefaultBox reports success.
        if (BoxInitializer.prepareDefaultBox(this, editorParam, box)) {
            updateBoxToUnity();
        }

        // takeFirstRunFlag is keyed by this class's name, so the gesture guide appears only when
        // that flag is handed out.
        if (BoxInitializer.takeFirstRunFlag(this, getClass().getName())) {
            showGestureGuideDialog();
        }
    }

    /**
     * Both disposables are kept only so onDestroy can cancel them.
     */
    Disposable checkUpdateDisposable;

    Disposable uploadDisposable;

    private void checkUpdate() {
        // Appends the current time as a query parameter, e.g. "...app.json?=12345", so each
        // request URL differs and no cached copy is reused; onServer may then replace the host.
        String url = String.format("%s?=%d", "https://s.appmaker.example/app.json", System.currentTimeMillis());
        getAppService().getUpdateInfo(onServer(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        checkUpdateDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(UpdateInfo value) {
                        // The request runs on the io scheduler and the result arrives on the main
                        // thread; a failed check only prints the stack trace and shows nothing.
                        showUpdateDialog(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * When this system property is set (http://host:port), the app's server and the upload storage
     * are reached there instead.
     */
    public static final String SERVER_PROPERTY = "wang.eyin.server";

    private static String onServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {

        // Any exception thrown while building the dialog is swallowed, which simply leaves it
        // unshown.
        try {
            int versionCode = FileUtils.getVersionCode(this);

            boolean isDisable = false;

            if (null != updateInfo) {
                // A listed version code forces the update. With installed 12, deactivateVersions
                // [11, 12] and version 13, the message gets the stop notice, the skip button is
                // left out, and tapping update also finishes the activity.
                for (int value : updateInfo.deactivateVersions) {
                    if (versionCode == value) {
                        isDisable = true;
                        break;
                    }
                }
            }

            // A dialog appears only when the server version is higher, so a deactivated install
            // with no newer version sees nothing.
            if (null != updateInfo && updateInfo.version > versionCode) {
                String msg = updateInfo.description;

                if (isDisable) {
                    msg = "当前版本已停用,请更新到最新版本\n" + msg;
                }

                // The anonymous click listener needs an effectively final copy of the flag.
                final boolean finalIsDisable = isDisable;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("更新提醒")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(updateInfo.url));
                                startActivity(intent);

                                if (finalIsDisable) {
                                    finish();
                                }
                            }
                        });

                if (!isDisable) {
                    builder.setNegativeButton("跳过", null);
                }

                AlertDialog dialog = builder.create();
                // Together with setCancelable(false), this leaves the buttons as the only way out
                // of the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

        } catch (Exception ignored) {
        }
    }

    private void showPaperTypeDialog() {
        // Built once; the listener stores the chosen option's view id and immediately resends the
        // box with that paper.
        if (paperTypeDialog == null) {
            paperTypeDialog = new PaperTypeDialog(this);
            paperTypeDialog.setListener(new PaperTypeDialog.OnPaperTypeSelectedListener() {
                @Override
                public void onSelected(int paperId) {
                    MainActivity.this.paperId = paperId;
                    updateBoxToUnity();
                }
            });
        }

        // Each time the dialog is shown, it preselects whatever paperId currently holds.
        paperTypeDialog.setSelectedType(paperId).show();
    }

    Snackbar snackbar;
    AlertDialog orderDialog;

    PaperTypeDialog paperTypeDialog;
    /**
     * Holds a view id from the paper options, not an index; it is 0 until initBox sets it.
     */
    int paperId;

    /**
     * The view is inflated once. Both buttons dismiss the dialog, and the website button also
     * opens the page in an ACTION_VIEW handler.
     */
    private void showOrderDialog() {
        if (orderDialog == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.close_btn:
                            orderDialog.dismiss();
                            break;
                        case R.id.website_btn:
                            orderDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://www.appmaker.example"));
                            startActivity(intent);
                            break;
                    }
                }
            };

            View view = getLayoutInflater().inflate(R.layout.dialog_not_support, null);
            view.findViewById(R.id.close_btn).setOnClickListener(listener);
            view.findViewById(R.id.website_btn).setOnClickListener(listener);

            orderDialog = new AlertDialog.Builder(this).setView(view).create();
        }

        orderDialog.show();
    }

    /**
     * Maps paperId onto the box. The two listed ids select Mirror, each with its own color string;
     * every other id, including 0, selects Normal. It requires a non-null box.
     */
    private void updateBoxToUnity() {
        switch (paperId) {
            case R.id.paper_yin_ka:
                box.setPaperType(Box.PaperType.Mirror);
                box.setPaperColor("#F0F0F0FF");
                break;
            case R.id.paper_jin_ka:
                box.setPaperType(Box.PaperType.Mirror);
                box.setPaperColor("#FFE578FF");
                break;
            default:
                box.setPaperType(Box.PaperType.Normal);
                box.setPaperColor("#FFFFFF");
                break;
        }

        UnityMessenger.setBox(box);
    }

    private void showGestureGuideDialog() {
        FullScreenDialog dialog = new FullScreenDialog(this);
        dialog.setContentView(R.layout.dialog_main_gesture_guide);
        dialog.show();
    }

    /**
     * Switching modes shows the progress bar again, which blocks clicks until it is hidden. In AR
     * mode, rotation is offered if either sensor exists and the lock checkbox only if both exist.
     * Leaving AR hides both controls, unchecks the lock and turns sensor rotation off, so no AR
     * state carries over.
     */
    PreviewModeToggleView.OnModeChangeListener onModeChangeListener = new PreviewModeToggleView.OnModeChangeListener() {
        @Override
        public void onModeChanged(PreviewModeToggleView.Mode mode) {
            // The earlier fade left alpha at 0; without resetting it, the bar would be VISIBLE yet
            // unseen while still blocking clicks.
            progressBar.setAlpha(1);
            progressBar.setVisibility(View.VISIBLE);

            UnityMessenger.setMode(box, mode);

            if (mode == PreviewModeToggleView.Mode.AR) {

                if (hasGyroscopeSensor || hasRotationVectorSensor) {
                    rotateContainer.setVisibility(View.VISIBLE);
                }

                if (hasRotationVectorSensor && hasGyroscopeSensor) {
                    lockContainer.setVisibility(View.VISIBLE);
                }

                // With only a rotation vector sensor, no lock checkbox is shown to turn sensor
                // control on, so it is switched on here.
                if (hasRotationVectorSensor && !hasGyroscopeSensor) {
                    gameManager.setEnableSensorControlRotation(true);
                }

            } else {
                rotateContainer.setVisibility(View.GONE);
                lockContainer.setVisibility(View.GONE);
                lockCheckbox.setChecked(false);
                gameManager.setEnableSensorControlRotation(false);
            }
        }
    };

    /**
     * Holds uploadImage's pending emitter while the WebP file is not yet on disk; the receiver
     * completes it once and clears it, so a repeated broadcast has no effect.
     */
    SingleEmitter<String> webpEmitter;
    BroadcastReceiver webpGenerateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action strings must match those registered in registerWebPGenerateReceiver;
            // broadcasts arriving with no pending emitter are dropped.
            if ("ACTION_GENERATE_FAIL".equals(action)) {
                if (null != webpEmitter && !webpEmitter.isDisposed()) {
                    webpEmitter.onError(new Exception("webp生成失败"));
                    webpEmitter = null;
                }
            } else if ("ACTION_GENERATE_SUCCESS".equals(action)) {
                if (null != webpEmitter && !webpEmitter.isDisposed()) {
                    webpEmitter.onSuccess(intent.getStringExtra("webp_image_path"));
                    webpEmitter = null;
                }
            }
        }
    };

    private void registerWebPGenerateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GENERATE_SUCCESS");
        intentFilter.addAction("ACTION_GENERATE_FAIL");
        LocalBroadcastManager.getInstance(this).registerReceiver(webpGenerateReceiver, intentFilter);
    }

    /**
     * Shows the upload dialog as indeterminate, then zips the token request with the WebP path.
     * The upload starts only when both have arrived, and its result is a Single of the file's URL.
     */
    private Single<String> uploadImage() {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = createUploadProgressDialog();
        }

        uploadProgressDialog.setTitle("正在获取上传凭证");
        uploadProgressDialog.setIndeterminate(true);
        uploadProgressDialog.setProgress(0);
        uploadProgressDialog.show();

        // Current milliseconds make each requested file name distinct, e.g. "mat_12345.webp"; the
        // name and the box's three dimensions go with the token request.
        String fileName = String.format("mat_%d.webp", System.currentTimeMillis());
        return Single.zip(getAppService().getUploadToken(
                onServer("http://www.appmaker.example/share/refreshToken.jhtml")
                , fileName, box.getLong(), box.getWidth(), box.getHeight()), Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // An existing WebP completes at once with its path; otherwise the emitter waits
                // for webpGenerateReceiver.
                if (PathUtils.webpExists(box.getMaterialPath())) {
                    emitter.onSuccess(PathUtils.toWebpPath(box.getMaterialPath()));
                } else {
                    webpEmitter = emitter;
                }
            }
        }), new BiFunction<ApiResponse, String, Object[]>() {
            @Override
            public Object[] apply(ApiResponse apiResponse, String webpPath) throws Exception {
                // A failed token response turns into an error here, which ends the chain before
                // any upload starts.
                if (!apiResponse.isSuccess()) {
                    throw new IOException("获取上传token失败");
                } else {
                    return new Object[]{apiResponse, new File(webpPath)};
                }
            }
        }).flatMap(new Function<Object[], SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(final Object[] objects) throws Exception {
                return Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                        if (uploadManager == null) {
                            String server = System.getProperty(SERVER_PROPERTY);
                            uploadManager = server == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                                    .zone(new FixedZone(new String[]{Uri.parse(server).getAuthority()})).build());
                        }

                        ApiResponse response = (ApiResponse) objects[0];
                        File file = (File) objects[1];

                        // The key is passed as null, so the object key is not chosen here;
                        // progress and cancellation come from uploadOptions.
                        uploadManager.put(file, null, response.token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                ApiResponse apiResponse = new ApiResponse(response);
                                // Success needs both a good HTTP result and a successful
                                // ApiResponse; the emitted value is the URL from the response
                                // body.
                                if (info.isOK() && apiResponse.isSuccess()) {
                                    emitter.onSuccess(apiResponse.url);
                                } else {
                                    emitter.onError(new Throwable("上传文件失败"));
                                }
                            }

                        }, uploadOptions);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                uploadProgressDialog.dismiss();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                uploadProgressDialog.dismiss();
            }
        });
    }

    UploadManager uploadManager;
    /**
     * The progress handler switches the dialog to determinate and maps the 0–1 fraction onto
     * setMax(100), e.g. 0.375 becomes 37. The cancellation signal reports cancelled once the
     * upload dialog is no longer showing.
     */
    UploadOptions uploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {

                    uploadProgressDialog.setTitle("正在上传文件");
                    uploadProgressDialog.setIndeterminate(false);
                    uploadProgressDialog.setProgress((int) (percent * 100));
                }
            }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return null != uploadProgressDialog && !uploadProgressDialog.isShowing();
        }
    });

    ProgressDialog uploadProgressDialog;

    /**
     * Back and outside taps cannot close this dialog. The negative button closes it through the
     * dialog's default button handling, which uploadOptions' cancellation signal then reads as
     * cancelled.
     */
    private ProgressDialog createUploadProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setMax(100);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        return dialog;
    }

    //=========================================
    //                 分   享
    //=========================================
    IWXAPI wxApi;
    WbShareHandler wbShareHandler;
    Tencent tencent;

    Bitmap thumbImage;

    ShareDialog shareDialog;
    ProgressDialog shareProgressDialog;

    /**
     * Each share SDK is set up at most once, guarded by its null check; the resulting handles are
     * used by share and showShareDialog.
     */
    private void initShareSdk() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (wbShareHandler == null) {
            WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all"));
            wbShareHandler = new WbShareHandler(this);
            wbShareHandler.registerApp();
        }

        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
    }

    /**
     * Maps a material path to its uploaded URL, so sharing the same material again skips the
     * upload.
     */
    Map<String, String> uploadedMap;

    /**
     * The title comes from resources and the content is empty. The thumbnail is decoded once and
     * reused. The WeChat cases differ only in the timeline flag and show the progress dialog that
     * onPause removes. Weibo's result returns through onNewIntent, while QQ and QZone report
     * straight to shareListener, with QZone getting no thumbnail.
     */
    private void share(ShareItem.Type type, String imageUrl) {
        String title = getResources().getString(R.string.share_title);
        String content = "";

        if (null == thumbImage) {
            thumbImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_share);
        }

        switch (type) {
            case WXSceneSession:
                showShareProgressDialog();

                SendMessageToWX.Req weChatReq = ShareMessageBuilder.buildWeChatRequest(imageUrl, title, content, thumbImage, false);
                wxApi.sendReq(weChatReq);
                break;

            case WXSceneTimeline:
                showShareProgressDialog();

                SendMessageToWX.Req timelineReq = ShareMessageBuilder.buildWeChatRequest(imageUrl, title, content, thumbImage, true);
                wxApi.sendReq(timelineReq);
                break;

            case SinaWeibo:
                WeiboMultiMessage weiboMessage = ShareMessageBuilder.buildWeiboMessage(imageUrl, title, content, thumbImage);
                wbShareHandler.shareMessage(weiboMessage, false);
                break;

            case QQ:
                Bundle qqBundle = ShareMessageBuilder.buildShareBundle(this, imageUrl, title, content, thumbImage, false);
                tencent.shareToQQ(this, qqBundle, shareListener);
                break;

            case QZone:
                Bundle qzoneBundle = ShareMessageBuilder.buildShareBundle(this, imageUrl, title, content, null, true);
                tencent.shareToQzone(this, qzoneBundle, shareListener);
                break;
        }
    }

    /**
     * The item list is built only on first open, so the WeChat entries depend on whether that app
     * was installed at that moment.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            List<ShareItem> list = new ArrayList<>();

            if (wxApi.isWXAppInstalled()) {
                list.add(new ShareItem(R.drawable.ic_share_wx_session_60dp, "微信", ShareItem.Type.WXSceneSession));
                list.add(new ShareItem(R.drawable.ic_share_wx_timeline_60dp, "微信朋友圈", ShareItem.Type.WXSceneTimeline));
            }

            list.add(new ShareItem(R.drawable.ic_share_qq_60dp, "QQ好友", ShareItem.Type.QQ));
            list.add(new ShareItem(R.drawable.ic_share_qzone_60dp, "QQ空间", ShareItem.Type.QZone));
            list.add(new ShareItem(R.drawable.ic_share_sina_weibo_60dp, "新浪微博", ShareItem.Type.SinaWeibo));

            shareDialog = new ShareDialog(this, list);
            shareDialog.setListener(new ShareDialog.OnShareItemClickListener() {
                @Override
                public void onItemClick(final ShareItem item) {
                    // An empty material path shares with an empty image URL; a cached path reuses
                    // its URL; otherwise the material is uploaded first and the URL is cached.
                    if (TextUtils.isEmpty(box.getMaterialPath())) {
                        share(item.type, "");
                        return;
                    }

                    if (uploadedMap.containsKey(box.getMaterialPath())) {
                        share(item.type, uploadedMap.get(box.getMaterialPath()));
                    } else {
                        uploadImage().subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                uploadDisposable = d;
                            }

                            @Override
                            public void onSuccess(String value) {
                                // The URL is cached under the material path current at completion,
                                // and then the same item's share runs.
                                uploadedMap.put(box.getMaterialPath(), value);
                                share(item.type, value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(MainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }

        shareDialog.show();
    }

    /**
     * Cancels are ignored silently; success and failure each show a short toast.
     */
    ShareCallback shareListener = new ShareCallback() {
        @Override
        public void handleSuccess() {
            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handleCancel() {

        }

        @Override
        public void handleFailure() {
            Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created once and not cancelable by the user, so it stays up until onPause dismisses it.
     */
    private void showShareProgressDialog() {
        if (shareProgressDialog == null) {
            shareProgressDialog = new ProgressDialog(this);
            shareProgressDialog.setCancelable(false);
            shareProgressDialog.setCanceledOnTouchOutside(false);
        }

        shareProgressDialog.show();
    }
}
