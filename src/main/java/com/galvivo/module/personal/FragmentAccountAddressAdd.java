/*
 * Builds a small form in code, with name and account inputs and a save button, and returns it from
 * onCreateView instead of inflating a layout resource. submit trims both inputs and refuses empty
 * ones with a toast. It then posts them as a form to PATH_ACCOUNT_ADD through BaseApiService,
 * using the schedulers from RxTransformer. A successful BaseResp sets RESULT_OK on the host
 * activity and finishes it; a failed one shows the server message and keeps the form.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a withdrawal account (holder name and account number); a saved account ends the screen
 * with RESULT_OK.
 */
public class FragmentAccountAddressAdd extends BaseFragment {

    /**
     * The request path; it is posted with no other arguments beyond the form fields name and
     * account.
     */
    public static final String PATH_ACCOUNT_ADD = "/api/withdraw/addAccount";

    private EditText nameInput;
    private EditText accountInput;

    @Override
    protected int getLayoutResId() {
        // 0 because the view is built in onCreateView rather than inflated from a layout.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        TextView title = new TextView(getContext());
        title.setText("添加收款账户");
        title.setTextSize(17);
        root.addView(title);
        nameInput = new EditText(getContext());
        nameInput.setHint("姓名");
        root.addView(nameInput);
        accountInput = new EditText(getContext());
        accountInput.setHint("账号");
        root.addView(accountInput);
        Button submit = new Button(getContext());
        submit.setText("保存");
        submit.setOnClickListener(v -> submit());
        root.addView(submit);
        // The built view is kept in the inherited rootView field as well as returned.
        rootView = root;
        return root;
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();
        // The check runs after trimming, so input made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
            CommonToast.showToast("请填写姓名和账号");
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("account", account);
        // Posts the two trimmed fields as a form; RxTransformer.applySchedulers sets the threads
        // on which the reply is handled.
        BaseApiService.getInstance().post(PATH_ACCOUNT_ADD, null, form)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        BaseResp resp = new BaseResp(json);
                        // A reply that arrived but is not a success shows its message; the inputs
                        // stay filled for another try.
                        if (!resp.isSuccess()) {
                            CommonToast.showToast(resp.getMessage());
                            return;
                        }
                        // The fragment may no longer be attached when the reply arrives. In that
                        // case the result is dropped and nothing is finished.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
    }
}
