/*
 * Shows the task-centre layout as a static page whose only control is a back row that closes the
 * activity, and marks the WATCH_VIP task complete through TaskHelper whenever the view is
 * initialised.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;
import com.llkjixsjie.android.R;

public class ActivityMember extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityMember.class);
        context.startActivity(intent);
    }

    private ViewHolder holder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initView(Bundle bundle) {
        holder = new ViewHolder(this);
        holder.backLayout.setOnClickListener(this);
        // Runs on every call of initView, so each opening of this screen reports the task again;
        // what a repeat report does is up to TaskHelper.
        TaskHelper.getInstance().completeTask(TaskHelper.TaskType.WATCH_VIP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }

    static class ViewHolder {
        LinearLayout backLayout;
        RelativeLayout titleLayout;
        ViewHolder(BaseActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleLayout = activity.findViewById(R.id.layout_title);
        }
    }
}
