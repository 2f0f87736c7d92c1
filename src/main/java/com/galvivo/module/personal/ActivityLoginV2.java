/*
 * Signs a user in by name and password. initView wires the views and the title. A submit click
 * copies the trimmed fields into username and password, and login sends them through UserProvider.
 * A reply with code 200 leads to a user-info refresh; only when that refresh succeeds does the
 * screen request the integral power list, show a success toast and close. The loading overlay is
 * shown before the request and hidden on each failure path, and while alive the activity listens
 * on EventBus and closes on a user event of type 2.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLoginV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView; every handler below reads its views through it, so none of them may run
     * before initView.
     */
    private ViewHolder holder;

    /**
     * Set by validateInput from the trimmed field text and read later by login when it builds the
     * request.
     */
    private String username;
    private String password;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_2;
    }

    /**
     * Both fields are trimmed and stored before they are checked, so whitespace-only input such as
     * "   " becomes empty and is rejected. The thrown message is the field's hint text, which
     * login shows as a toast. The account is checked first, so when both fields are empty only the
     * account hint is reported.
     */
    private void validateInput() throws BaseException {
        username = holder.accountInput.getText().toString().trim();
        password = holder.passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            throw new BaseException(holder.accountInput.getHint().toString());
        }

        if (TextUtils.isEmpty(password)) {
            throw new BaseException(holder.passwordInput.getHint().toString());
        }
    }

    /**
     * Validation runs only when showTips is true, and the only caller here passes true. A
     * BaseException from validation skips showLoading and the request and goes straight to the
     * catch below.
     */
    private void login(boolean showTips) {
        try {
            if (showTips) {
                validateInput();
            }
            holder.stateLayout.showLoading();
            UserProvider.getInstance().requestLoginByName(username, password, new OnHttpStateListener<BaseResult<String>>(this) {
                @Override
                public boolean onFailure(Throwable e) {
                    CommonToast.showToast(e.getMessage());
                    holder.stateLayout.hideLoading();
                    return true;
                }

                @Override
                public void onSuccess(BaseResult<String> data) throws Throwable {
                    // A reply whose code is not 200 counts as a failure even though the request
                    // itself succeeded. The overlay is hidden first because the thrown exception
                    // leaves this callback at once.
                    if (data.getCode() != 200) {
                        holder.stateLayout.hideLoading();
                        throw new BaseException(data.getMessage());
                    }
                    // A successful login is followed by a user-info fetch, and the screen closes
                    // only after this second request succeeds.
                    UserProvider.getInstance().updateUserInfo(new OnHttpListener() {
                        @Override
                        public boolean onFailure(Throwable e) {
                            holder.stateLayout.hideLoading();
                            return super.onFailure(e);
                        }

                        private void finishLogin() {
                            IntegralTaskManager.Companion.getOrCreateInstance().getUserPowerList(null);
                            CommonToast.showToast("登录成功");
                            holder.stateLayout.hideLoading();
                            finish();
                        }

                        @Override
                        public void onSuccess(Object data) throws Throwable {
                            holder.stateLayout.hideLoading();
                            // Posting to the main looper makes the toast, the overlay update and
                            // finish run on the main thread, whatever thread delivers this
                            // callback.
                            new Handler(Looper.getMainLooper())
                                    .post(this::finishLogin);
                        }
                    });
                }
            });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    /**
     * The title extra is optional; initView falls back to the login string when it is null or
     * empty.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ActivityLoginV2.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle bundle) {
        // Paired with the unregister in onDestroy; without this registration onUserEvent would
        // never be called.
        EventBus.getDefault().register(this);
        holder = new ViewHolder(this);
        holder.submitButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
        holder.registerButton.setOnClickListener(this);
        holder.passwordToggle.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.login);
        }
        holder.titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Returns right after starting the login, so none of the other id checks below run for the
        // submit button.
        if (v.getId() == R.id.btn_submit) {
            CommonUtils.hideKeyboard(v);
            login(true);
            return;
        }
        if (v.getId() == R.id.image_back) {
            finish();
        }
        if (v.getId() == R.id.btn_register) {
            startActivity(new Intent(this, ActivityRegister.class));
        } else if (v.getId() == R.id.iv_pwd_type) {
            // The toggle's selected state records whether the password is shown: selected uses the
            // ic_pwd_0 icon and the first input type, unselected uses the other pair. Moving the
            // selection to the text length keeps the caret after the text once the input type
            // changes.
            v.setSelected(!v.isSelected());
            holder.passwordToggle.setImageResource(
                    v.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1
            );
            if (v.isSelected()) {
                holder.passwordInput.setInputType(145);
            } else {
                holder.passwordInput.setInputType(129);
            }
            Editable editable = holder.passwordInput.getText();
            if (editable != null) {
                holder.passwordInput.setSelection(editable.length());
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so finish runs there; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.type == 2) {
            finish();
        }
    }

    /**
     * Looks up each view by id in the inflated layout and underlines the register link by
     * replacing its paint flags.
     */
    static class ViewHolder {

        StatefulLayout stateLayout;
        TextView titleView;
        TextView submitButton;
        TextView registerButton;
        ImageView backButton;
        ImageView passwordToggle;
        EditText accountInput;
        EditText passwordInput;

        ViewHolder(Activity activity) {
            accountInput = activity.findViewById(R.id.edit_account);
            passwordInput = activity.findViewById(R.id.edit_pwd);
            submitButton = activity.findViewById(R.id.btn_submit);
            registerButton = activity.findViewById(R.id.btn_register);
            stateLayout = activity.findViewById(R.id.layout_state);
            backButton = activity.findViewById(R.id.image_back);
            titleView = activity.findViewById(R.id.tv_title);
            passwordToggle = activity.findViewById(R.id.iv_pwd_type);
            registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

    }
}
