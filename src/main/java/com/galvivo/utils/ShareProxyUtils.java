/*
 * Builds a send intent for an image file exposed through a content URI and aims it at one app
 * package, or at the system chooser when none is named. When the target app is missing, it falls
 * back to the chooser. The shared instance keeps only the application context, so any screen can
 * fetch it.
 */
package com.galvivo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares images to other apps through the system's send intent, aimed at the named app's package
 * when one is named.
 */
public class ShareProxyUtils {

    public interface OnShareUrlListener {
        void onShareUrl(String url);
    }

    private static final String AUTHORITY = "com.llkjixsjie.android.fileprovider";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_WEIBO = "com.sina.weibo";

    private static volatile ShareProxyUtils instance;
    private final Context context;

    private ShareProxyUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; later calls ignore
     * their context argument.
     */
    public static ShareProxyUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareProxyUtils.class) {
                if (instance == null) {
                    instance = new ShareProxyUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Gives the URL to share for the content; the content is the share URL itself.
     */
    public void requestShareUrl(String content, OnShareUrlListener listener) {
        // The listener runs at once on the caller's thread.
        listener.onShareUrl(content);
    }

    public void shareImageToQQ(File image) {
        share(PKG_QQ, null, image);
    }

    public void shareImageToWechat(String text, File image) {
        share(PKG_WECHAT, text, image);
    }

    public void shareImageToWechatMoments(File image) {
        share(PKG_WECHAT, null, image);
    }

    public void shareImageToQZone(String text, String imagePath) {
        share(PKG_QQ, text, new File(imagePath));
    }

    public void shareImageToWeibo(String text, File image) {
        share(PKG_WEIBO, text, image);
    }

    public void shareImageToSystem(File image) {
        share(null, null, image);
    }

    private void share(String targetPackage, String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, image);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage returns the same intent, so with a named target the intent is sent directly;
        // with no target it is wrapped in a chooser.
        Intent start = targetPackage == null ? Intent.createChooser(intent, null) : intent.setPackage(targetPackage);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(start);
        } catch (ActivityNotFoundException e) {
            if (targetPackage != null) {
                // Retries once through the chooser. With no target the catch does nothing, so this
                // cannot loop, and a missing handler at that point is dropped silently.
                share(null, text, image);
            }
        }
    }
}
