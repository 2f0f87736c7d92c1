/*
 * Hosts the web fragment found in its layout, loading the "url" extra when present or the
 * fragment's home page when it is null or empty, and gives the fragment first claim on the back
 * key.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.base.BaseActivity;
import com.llkjixsjie.android.R;

public class ActivityWeb extends BaseActivity {
    private FragmentWeb fragment;
    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");

        // The fragment is looked up by id in the layout rather than created and added here.
        fragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        if (!TextUtils.isEmpty(url)) {
            fragment.loadUrl(url);
        } else {
            fragment.loadHomePage();
        }
    }

    public static void start(Context context) {
        // Passing null leaves the extra empty, so initView loads the home page.
        startWithUrl(context, null);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled back itself, and the activity stays open.
        if (fragment.onBackPressed()) return;
        super.onBackPressed();
    }
}
