/*
 * Shows the activity_task_center layout inside CommonFragmentActivity, opened through start; the
 * only control wired here is layout_back, which finishes the hosting activity.
 */
package com.galvivo.module;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.llkjixsjie.android.R;

/**
 * The task center page, shown full screen; its back control closes it.
 */
public class FragmentTaskCenter extends BaseFragment implements View.OnClickListener {

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentTaskCenter.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initView() {
        getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only layout_back is registered in initView, so any other view reaching this listener is
        // ignored.
        if (v.getId() == R.id.layout_back) {
            requireActivity().finish();
        }
    }
}
