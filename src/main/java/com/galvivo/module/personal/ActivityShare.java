/*
 * Builds a bottom share sheet in code, without a layout resource: a dimmed full-screen root, a
 * title naming the drama, and a row holding one entry per ShareWay. Tapping an entry passes
 * movieId, the way and configName to DialogQrcode.launch and closes the sheet. Tapping the dimmed
 * area only closes it.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.DialogQrcode;

/**
 * Picks the way to share (a drama, or the app when movieId is -1); the share card of the chosen
 * way opens with the share config named by "configName".
 */
public class ActivityShare extends BaseActivity {

    /**
     * The order of the constants is the order of the entries in the row; name is the label shown.
     */
    public enum ShareWay {
        WECHAT("微信"), WECHAT_FRIEND("朋友圈"), QQ("QQ"), QQ_ZONE("QQ空间"), SINE("微博"), MORE("更多");

        public final String name;

        ShareWay(String name) {
            this.name = name;
        }
    }

    /**
     * A movieId of -1 shares the app rather than a drama, and initView also reads -1 when the
     * extra is absent.
     */
    public static void start(Context context, String name, int movieId, String configName) {
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("name", name);
        intent.putExtra("movieId", movieId);
        intent.putExtra("configName", configName);
        IntentUtils.startActivitySafely(context, intent);
    }

    /** Whether a share was started since the last call. */
    public static boolean isShareSuccess() {
        return DialogQrcode.consumeSharing();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        int movieId = getIntent().getIntExtra("movieId", -1);
        String configName = getIntent().getStringExtra("configName");
        // Density rounded to a whole number, used to turn dp into pixels. On a 2.75 density screen
        // it becomes 3, so the 16 dp title padding is 48 px.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        // The root fills the screen, so taps outside the white panels land here and dismiss the
        // sheet.
        root.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        // An empty or missing name gives the generic share title; otherwise the name is shown
        // inside title brackets.
        title.setText(TextUtils.isEmpty(name) ? "分享给好友" : "分享《" + name + "》");
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(0, 16 * dp, 0, 8 * dp);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout ways = new LinearLayout(this);
        ways.setBackgroundColor(Color.WHITE);
        ways.setPadding(0, 8 * dp, 0, 24 * dp);
        for (ShareWay way : ShareWay.values()) {
            TextView item = new TextView(this);
            item.setText(way.name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 12 * dp, 0, 12 * dp);
            item.setOnClickListener(v -> {
                // finish follows the launch so the picker does not remain under the share card.
                DialogQrcode.launch(this, movieId, way, configName);
                finish();
            });
            // Zero width with weight 1 splits the row equally, giving each of the six entries a
            // sixth of it.
            ways.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(ways, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
