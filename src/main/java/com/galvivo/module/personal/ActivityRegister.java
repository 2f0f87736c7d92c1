/*
 * Registers an account and then signs the new user in with the same credentials. A submit click
 * runs validateInput, shows the loading overlay and calls UserProvider.register. A code 200 reply
 * hands the stored username and password to loginAfterRegister, which logs in, refreshes user info
 * and closes the screen on the main thread. Each failure path hides the overlay, and validation
 * errors are shown as toasts without sending any request.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

public class ActivityRegister extends SwipeActivity implements View.OnClickListener {
    private ViewHolder holder;

    /**
     * username and password are filled by validateInput and reused for both the register request
     * and the follow-up login; repeatPassword is only compared.
     */
    private String username;

    private String password;

    private String repeatPassword;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty account, empty password,
     * password length, empty repeat, then equality. Length is measured after trimming and must be
     * 6 to 12 inclusive. For example, "abc12" (5) fails the lower bound and a 13-character entry
     * fails the upper one, while "  abc123  " trims to 6 and passes.
     */
    private void validateInput() throws BaseException {
        username = holder.accountInput.getText().toString().trim();
        password = holder.passwordInput.getText().toString().trim();
        repeatPassword = holder.repeatInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            throw new BaseException(holder.accountInput.getHint().toString());
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException(holder.passwordInput.getHint().toString());
        }
        if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            throw new BaseException(holder.repeatInput.getHint().toString());
        }
        if (!TextUtils.equals(password, repeatPassword)) {
            throw new BaseException("两次密码不一致");
        }
    }

    /**
     * Runs the same login chain as the login screen, except that no integral power list is
     * requested before closing. A non-200 code hides the overlay and throws with the server
     * message.
     */
    private void loginAfterRegister(String username, String password) {
        UserProvider.getInstance().requestLoginByName(username, password, new OnHttpStateListener<BaseResult<String>>(this) {

            @Override
            public boolean onFailure(Throwable e) {
                CommonToast.showToast(e.getMessage());
                holder.stateLayout.hideLoading();
                return true;
            }

            @Override
            public void onSuccess(BaseResult<String> data) throws Throwable {
                if (data.getCode() != 200) {
                    holder.stateLayout.hideLoading();
                    throw new BaseException(data.getMessage());
                }
                UserProvider.getInstance().updateUserInfo(new OnHttpListener() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        holder.stateLayout.hideLoading();
                        return super.onFailure(e);
                    }

                    private void finishLogin() {
                        CommonToast.showToast("登录成功");
                        holder.stateLayout.hideLoading();
                        finish();
                    }

                    @Override
                    public void onSuccess(Object data) throws Throwable {
                        holder.stateLayout.hideLoading();
                        // Posted to the main looper so the toast, the overlay update and finish
                        // run on the main thread.
                        new Handler(Looper.getMainLooper())
                                .post(this::finishLogin);
                    }
                });
            }
        });
    }

    /**
     * Validation failures are caught here and shown as toasts before showLoading runs, so bad
     * input never leaves the overlay visible.
     */
    private void submitRegister() {
        try {
            validateInput();
            holder.stateLayout.showLoading();
            UserProvider.getInstance().register(username, password, new OnHttpStateListener<BaseResult<UserModel>>(this) {
                @Override
                public boolean onFailure(Throwable e) {
                    CommonToast.showToast(e.getMessage());
                    holder.stateLayout.hideLoading();
                    return true;
                }

                @Override
                public void onSuccess(BaseResult<UserModel> data) throws Throwable {
                    // Only a code of 200 moves on to login. The overlay stays visible through the
                    // login chain and is hidden by whichever step ends it.
                    if (data.getCode() != 200) {
                        holder.stateLayout.hideLoading();
                        throw new BaseException(data.getMessage());
                    }
                    // Passes the fields captured by validateInput, so editing the inputs while the
                    // request runs does not change the credentials used.
                    loginAfterRegister(username, password);
                }
            });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    private void setupViews() {

    }

    /**
     * Shared by both password fields. It flips the toggle's selected state, which records whether
     * the password is visible, then sets the matching icon and one of two input types. Resetting
     * the selection to the text length keeps the caret at the end after the input type changes,
     * and the null check covers an EditText that has no text.
     */
    private void togglePasswordVisibility(ImageView toggle, EditText input) {
        toggle.setSelected(!toggle.isSelected());
        toggle.setImageResource(
                toggle.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1
        );
        if (toggle.isSelected()) {
            input.setInputType(145);
        } else {
            input.setInputType(129);
        }
        Editable editable = input.getText();
        if (editable != null) {
            input.setSelection(editable.length());
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        holder = new ViewHolder(this);
        holder.submitButton.setOnClickListener(this);
        holder.titleView.setText(R.string.register);
        setupViews();

        holder.passwordToggle.setOnClickListener(this);
        holder.repeatToggle.setOnClickListener(this);
    }

    /**
     * Each id maps to one action, and clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submitRegister();
        } else if (v.getId() == R.id.iv_pwd_type) {
            togglePasswordVisibility(holder.passwordToggle, holder.passwordInput);
        } else if (v.getId() == R.id.iv_pwd_type_2) {
            togglePasswordVisibility(holder.repeatToggle, holder.repeatInput);
        }
    }

    /**
     * The repeat field and its toggle have their own ids, so each toggle acts only on its own
     * field.
     */
    static class ViewHolder {
        StatefulLayout stateLayout;
        TextView titleView;
        EditText accountInput;
        EditText passwordInput;
        EditText repeatInput;
        Button submitButton;
        ImageView passwordToggle;
        ImageView repeatToggle;

        ViewHolder(Activity activity) {
            titleView = activity.findViewById(R.id.tv_title);
            accountInput = activity.findViewById(R.id.edit_account);
            passwordInput = activity.findViewById(R.id.edit_pass);
            repeatInput = activity.findViewById(R.id.edit_reepass);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
            passwordToggle = activity.findViewById(R.id.iv_pwd_type);
            repeatToggle = activity.findViewById(R.id.iv_pwd_type_2);
        }
    }
}
