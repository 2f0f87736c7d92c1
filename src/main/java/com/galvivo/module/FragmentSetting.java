/*
 * Builds the settings screen from fragment_setting inside CommonFragmentActivity, opened through
 * start. The logout control shows only when UserProvider reports a logged-in user. Tapping it logs
 * out, posts UserEvent(4) and closes the hosting activity.
 */
package com.galvivo.module;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

/** The settings page of the me tab: log out when logged in, the privacy policy and user agreement links. */
public class FragmentSetting extends BaseFragment {

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentSetting.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        View logout = getLayoutView().findViewById(R.id.tv_logout);
        // Visibility is decided once, when the view is built, so a login made while the page stays
        // open does not bring the control back.
        logout.setVisibility(UserProvider.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            UserProvider.getInstance().logout();
            // The event is posted before the activity closes, so listeners see the logged-out
            // state as this screen goes away.
            EventBus.getDefault().post(new UserEvent(4));
            requireActivity().finish();
        });
        // The privacy agreement row is made visible whether or not a user is logged in.
        getLayoutView().findViewById(R.id.privacy_agreement).setVisibility(View.VISIBLE);
    }
}
