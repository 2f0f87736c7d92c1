/*
 * A dialog-styled Activity that builds a share card with a QR code. launch passes a movie id, a
 * share way and a share config name as extras. initView reads them, loads the matching
 * ConfigShareSetting and finishes with a toast if it is missing. It then works out the URL to
 * encode and, for a real movie, fetches the drama details for the cover, name and share text. The
 * QR code is built from a share URL requested through ShareProxyUtils, made on a thread pool and
 * handed back to the main thread through WorkHandler. The share button snapshots the card and
 * dispatches it by share way. A long press saves the snapshot to the gallery.
 */
package com.galvivo.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.encrypt.Base64Util;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.llkjixsjie.android.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 二维码
 */
public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Read from the intent. shareImage reads its name before switching, so it must be set when the
     * share button is tapped.
     */
    private ActivityShare.ShareWay shareWay;
    private String configName;
    /**
     * Static, so it is shared by every instance. It is set only by the share button and cleared by
     * initView, by every click and by consumeSharing.
     */
    static private boolean sharing;
    /**
     * -1 means no movie: the cover name is hidden, the drama detail request is skipped and the
     * fallback share URL is built from -1.
     */
    private int movieId = -1;
    /**
     * The URL the QR code is generated from, taken from the config or built from the movie id.
     */
    private String shareContent = "";
    /**
     * Set only after a successful drama detail response. Until then the share methods receive
     * null.
     */
    private String shareUrl;
    private PermissionsChecker permissionsChecker;
    private ViewHolder viewHolder;

    /**
     * Passed as both width and height to QRCodeHelper.createQrcode.
     */
    private int qrcodeSize = 210;

    /**
     * Returns whether a share was started and clears the flag.
     */
    public static boolean consumeSharing() {
        // For example, after a share tap the first call returns true and a second call returns
        // false.
        boolean started = sharing;
        sharing = false;
        return started;
    }

    private void generateQrcode(final String content) {
        // Runs in two steps: the share URL comes back through a callback, then the bitmap work
        // moves to a pool thread.
        ShareProxyUtils.getInstance(this).requestShareUrl(content, url -> createQrcodeAsync(url));
    }

    /**
     * Returns null when the file does not exist. From Android N it builds a content URI through
     * the app's FileProvider authority; before that it uses a file URI.
     */
    private Uri getFileUri(String filePath) {
        Uri uri;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(GlobalApp.application, "com.llkjixsjie.android.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void createQrcodeBitmap(String url) {
        // The cache file name is the Base64 form of the URL plus ".png" under the external cache
        // dir. If that file exists it is decoded instead of rendering a new code.
        String encodedUrl = Base64Util.encode(url);
        String filename = encodedUrl + ".png";
        File qrcodeFile = new File(getExternalCacheDir(), filename);
        Bitmap bitmap;

        if (!qrcodeFile.exists()) {
            bitmap = QRCodeHelper.createQrcode(url, 0, 0xff4A4A4A, qrcodeSize, qrcodeSize);
            BitmapUtils.saveBitmap(bitmap, filename);
        } else {
            bitmap = BitmapUtils.decodeFile(qrcodeFile.getPath());
        }

        // This runs on a pool thread, so the bitmap is posted to workHandler rather than set on
        // the view here. -1 is the only what handled by handleMessage.
        Message message = new Message();
        message.what = -1;
        message.obj = bitmap;
        workHandler.sendMessage(message);
    }

    private void createQrcodeAsync(final String url) {
        ThreadPools.getInstance().submit(() -> createQrcodeBitmap(url));
    }

    private void saveToGallery() {
        try {
            // Snapshots the whole card, inserts it into MediaStore and broadcasts a media scan for
            // the file. Any Throwable along the way ends in the failure toast.
            String filePath = BitmapUtils.saveViewAsImage(viewHolder.mainLayout);
            MediaStore.Images.Media.insertImage(getContentResolver(), filePath,
                    getString(R.string.app_name), getString(R.string.app_name));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(filePath)));
            CommonToast.showToast("保存成功！");
        } catch (Throwable e) {
            e.printStackTrace();
            CommonToast.showToast("保存失败！");
        }
    }

    public static void shareImage(ActivityShare.ShareWay shareWay, String shareUrl, String shareImagePath) {
        // The share task is completed and the event logged before dispatch, so this happens even
        // for ShareWay values the switch does not handle.
        TaskHelper.getInstance().completeTask(TaskHelper.TaskType.SHARE);
        StatisticsHelper.INSTANCE.onEvent("分享图片", shareWay.name);
        switch (shareWay) {
            case QQ:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToQQ(new File(shareImagePath));
                break;
            case WECHAT:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToWechat(shareUrl, new File(shareImagePath));
                break;
            case WECHAT_FRIEND:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToWechatMoments(new File(shareImagePath));
                break;
            case QQ_ZONE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToQZone(shareUrl, shareImagePath);
                break;
            case SINE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToWeibo(shareUrl, new File(shareImagePath));
                break;
            case MORE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareImageToSystem(new File(shareImagePath));
                break;
        }
    }

    public static void launch(Activity activity, int movieId, ActivityShare.ShareWay shareWay, String configName) {
        // The extra keys here must match the ones initView reads.
        Intent intent = new Intent(activity, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", shareWay);
        intent.putExtra("shareConfigName", configName);
        IntentUtils.startActivitySafely(activity, intent);
    }

    private void updateCoverNameVisibility() {
        if (movieId == -1) {
            viewHolder.coverName.setVisibility(View.GONE);
        } else {
            viewHolder.coverName.setVisibility(View.VISIBLE);
        }
    }

    private void handleMessage(Message message) {
        switch (message.what) {
            // Only what -1 is handled; other messages are ignored.
            case -1: {
                viewHolder.qrcodeImage.setImageBitmap((Bitmap) message.obj);
            }
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom exit animation replaces the default transition.
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qrcode_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.qrcodeLayout.setBackgroundDrawable(new QrcodeCornerDrawable());
        viewHolder.mainLayout.setOnLongClickListener(this);

        // Created before generateQrcode so the pool thread always has a handler to post to.
        workHandler = new WorkHandler(this);
        permissionsChecker = new PermissionsChecker(this);

        if (getIntent() != null) {
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
            configName = getIntent().getStringExtra("shareConfigName");
        }

        updateCoverNameVisibility();

        // Each opening starts with no share recorded.
        sharing = false;
        // A missing config name and a missing config end the same way: a toast, then finish.
        if (TextUtils.isEmpty(configName)) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ConfigShareSetting config = GlobalConfig.getInstance().getConfig(configName, ConfigShareSetting.class, null);
        if (config == null) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String title = config.getContent();
        if (!TextUtils.isEmpty(title)) {
            // Turns the two-character sequence backslash-n in the config text into real line
            // breaks. For example, "a\nb" typed literally shows as two lines.
            title = title.replace("\\n", "\n");
        }

        // Only this config name sets the cover from the config image. Other configs get a cover
        // only from the drama detail response.
        if ("config.share.setting.me".equals(configName)) {
            BirdImageLoader.loadImage(viewHolder.cover, config.getImageUrl());
        }

        shareContent = config.getShareUrl();

        // An empty config URL falls back to one built from the movie id; otherwise the config URL
        // is passed through formatShareUrl.
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = BirdFormatUtils.buildShareUrl(movieId);
        } else {
            shareContent = BirdFormatUtils.formatShareUrl(shareContent);
        }

        // With no config text, the intro shows an HTML-formatted string filled with the app name.
        viewHolder.intro.setText(TextUtils.isEmpty(title) ? Html.fromHtml(String.format(getResources().getString(R.string.share_qr_content), getResources().getString(R.string.app_name))) : title);

        if (movieId != -1) {
            BirdApiService.getInstance().getDramaDetail(movieId + "", BirdFormatUtils.getRequestParam())
                    .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<DramaBean>>() {
                @Override
                public boolean onFailure(Throwable e) {
                    return super.onFailure(e);
                }

                @Override
                public void onSuccess(BaseResult<DramaBean> result) throws Throwable {
                    // Only code 200 fills the share text, cover and name. Other codes and failures
                    // leave the defaults.
                    if (result.getCode() == 200) {
                        shareUrl = BirdFormatUtils.buildShareText(shareContent, result.getData().getName(), configName);
                        BirdImageLoader.loadImage(viewHolder.cover, result.getData().getCoverImage().getThumbnailPath());

                        String content = getResources().getString(R.string.share_qr_content_msg);
                        viewHolder.coverName.setText(Html.fromHtml(String.format(content, result.getData().getName())));
                    }
                }
            });
        }

        // Starts at the same time as the detail request and does not wait for it, so the QR code
        // always encodes shareContent, not shareUrl.
        generateQrcode(shareContent);
    }

    @Override
    public void onClick(View v) {
        // Every click clears the flag first, so only the share button leaves it set.
        sharing = false;
        if (v.getId() == R.id.iv_close) {
            finish();
        }

        if (v.getId() == R.id.btn_share) {
            sharing = true;

            // The snapshot is taken at tap time, so the card shows the QR code and cover only if
            // they arrived before the tap.
            String shareImagePath = BitmapUtils.saveViewAsImage(viewHolder.mainLayout);
            shareImage(shareWay, shareUrl, shareImagePath);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // From Android Q the save goes ahead without asking. Older versions ask for
        // WRITE_EXTERNAL_STORAGE and save only if it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToGallery();
        } else {
            permissionsChecker.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsCallback() {
                @Override
                public void onDenied(List<String> permissions) {
                    CommonToast.showToast("获取保存权限失败！");
                }

                @Override
                public void onGranted() {
                    saveToGallery();
                }
            });
        }

        // Returns true so the long press is consumed and does not also count as a click.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the checker, whose callback then saves or shows the denial toast.
        if (permissionsChecker != null) {
            permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    static class ViewHolder {
        TextView tips;
        CustomRoundImageView cover;
        RelativeLayout coverLayout;
        TextView coverName;
        View line;
        ImageView qrcodeImage;
        FrameLayout qrcodeLayout;
        TextView intro;
        LinearLayout introLayout;
        View mask;
        ImageView closeButton;
        RelativeLayout mainLayout;
        Button shareButton;
        TextView url;

        ViewHolder(Activity activity) {
            tips = activity.findViewById(R.id.tv_tips);
            cover = activity.findViewById(R.id.iv_cover);
            coverLayout = activity.findViewById(R.id.layout_cover);
            coverName = activity.findViewById(R.id.tv_cover_name);
            line = activity.findViewById(R.id.view_line);
            qrcodeImage = activity.findViewById(R.id.iv_qrcode);
            qrcodeLayout = activity.findViewById(R.id.layout_qrcode);
            intro = activity.findViewById(R.id.tv_intro);
            introLayout = activity.findViewById(R.id.layout_intro);
            mask = activity.findViewById(R.id.view_mask);
            closeButton = activity.findViewById(R.id.iv_close);
            mainLayout = activity.findViewById(R.id.layout_main);
            shareButton = activity.findViewById(R.id.btn_share);
            url = activity.findViewById(R.id.tv_url);
        }
    }

    public WorkHandler workHandler;

    /**
     * Delivers the generated QR code bitmap to the activity on the main thread.
     */
    public static class WorkHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished Activity alive. If it
         * has been collected, the message is dropped.
         */
        public WeakReference<DialogQrcode> activityRef;

        public WorkHandler(DialogQrcode activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                this.activityRef.get().handleMessage(msg);
            }
        }
    }
}
