/*
 * Edits one user field, chosen by an int type extra, and submits it through UserProvider.editUser.
 * Only type 1, the nickname, is handled: it sets the title and hint, and it puts the text under
 * the nickname key with a 10-character limit. On success the screen closes, shows a toast and
 * posts a UserEvent of type 4 on EventBus; for type 1 it also completes the CHANGE_NICK task.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {

    private ViewHolder holder;

    /**
     * Defaults to 1 and is overwritten from the intent in initView, again with 1 as the default,
     * so a missing extra means nickname editing.
     */
    private int type = 1;

    private void submit() {
        // The text is not trimmed, so an entry of only spaces passes the emptiness check and its
        // spaces count toward the length limit.
        String text = holder.editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            CommonToast.showToast("请输入后再试");
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (type == 1) {
            // length counts UTF-16 units. Ten Chinese characters give 10 and pass, eleven are
            // rejected, and a character outside the basic plane counts as 2.
            if (text.length() > 10) {
                CommonToast.showToast("昵称不能超过10个字符!");
                return;
            }
            map.put("nickname", text);
        }
        // For any type other than 1 the map stays empty and is still sent.
        UserProvider.getInstance().editUser(map, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable e) {
                holder.stateLayout.hideLoading();
                CommonToast.showToast(e.getMessage());
                return false;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> data) throws Throwable {
                holder.stateLayout.hideLoading();
                finish();
                CommonToast.showToast("修改成功！");
                EventBus.getDefault().post(new UserEvent(4));
                if (type == 1) {
                    TaskHelper.getInstance().completeTask(TaskHelper.TaskType.CHANGE_NICK);
                }
            }
        });
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mini_editor;
    }

    @Override
    protected void initView(Bundle bundle) {
        holder = new ViewHolder(this);
        holder.closeButton.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
        holder.editText.requestFocus();
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            holder.titleView.setText("修改昵称");
            holder.editText.setHint("请输入昵称");
        }
    }

    @Override
    public void onClick(View v) {
        // The two ids differ, so each click runs at most one of these branches.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    static class ViewHolder {
        ImageView closeButton;
        TextView titleView;
        EditText editText;
        Button submitButton;
        StatefulLayout stateLayout;
        ViewHolder(BaseActivity activity) {
            closeButton = activity.findViewById(R.id.iv_close);
            titleView = activity.findViewById(R.id.tv_title);
            editText = activity.findViewById(R.id.edit_text);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

}
