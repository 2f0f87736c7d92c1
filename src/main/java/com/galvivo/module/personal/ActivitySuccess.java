/*
 * Builds a centred result screen in code: a message chosen by the type extra and a Done button.
 * finish is overridden, so every close that goes through it posts a SuccessCloseEvent first.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.utils.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The result page of a finished step; type 2: a VIP order was created. "Done" closes it and the
 * screens waiting for a SuccessCloseEvent.
 */
public class ActivitySuccess extends BaseActivity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivitySuccess.class);
        intent.putExtra("type", type);
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra defaults to 0. Like any value other than 2, this shows the generic
        // success text.
        int type = getIntent().getIntExtra("type", 0);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        text.setText(type == 2 ? "订单已提交" : "操作成功");
        root.addView(text);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        // The button is 160 dp wide. At a rounded density of 3 that is 480 px, with 96 px of
        // margin above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160 * dp, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 32 * dp;
        root.addView(done, params);
        setContentView(root);
    }

    @Override
    public void finish() {
        // Posted on every call to finish, before the activity is actually finished, whether the
        // button or another path triggered it.
        EventBus.getDefault().post(new SuccessCloseEvent());
        super.finish();
    }
}
