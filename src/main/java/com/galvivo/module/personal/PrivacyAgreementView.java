/*
 * Compound view that inflates its own layout and opens the privacy policy or the user agreement
 * page when one of its two links is tapped. Each constructor runs the same initView, which wires
 * both links to onClick and starts the view hidden, so the code that hosts it has to make it
 * visible. onClick reads the paths from the ConfigPolicyAgreement singleton at tap time, so it
 * uses whatever that config holds at that moment.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;
import com.llkjixsjie.android.R;

public class PrivacyAgreementView extends RelativeLayout
        implements View.OnClickListener {

    private ViewHolder viewHolder;
    private View rootView;

    public PrivacyAgreementView(Context context) {
        super(context);
        initView();
    }

    public PrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivacyAgreementView(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * With a non-null parent, the two-argument inflate attaches the layout's views to this
     * RelativeLayout and returns this view, so rootView is this view itself.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.privacy_agreement_view, this);

        viewHolder = new ViewHolder(rootView);
        viewHolder.privacyView.setOnClickListener(this);
        viewHolder.agreementView.setOnClickListener(this);

        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        ConfigPolicyAgreement config = ConfigPolicyAgreement.getInstance();
        if (v.getId() == R.id.tv_privacy) {
            String title = GlobalApp.getAppContext().getString(R.string.app_label);
            String url = NetHelper.buildUrl(config.getPrivacyUrl()) + "?name=" + title;
            JumpCenter.openUrl(getContext(), url);
        }
        if (v.getId() == R.id.tv_agreement) {
            String title = GlobalApp.getAppContext().getString(R.string.app_label);
            String url = NetHelper.buildUrl(config.getAgreementUrl()) + "?name=" + title;
            JumpCenter.openUrl(getContext(), url);
        }
    }

    /**
     * Caches the two link TextViews found in the inflated layout.
     */
    static class ViewHolder {
        TextView privacyView;
        TextView agreementView;

        ViewHolder(View rootView) {
            privacyView = rootView.findViewById(R.id.tv_privacy);
            agreementView = rootView.findViewById(R.id.tv_agreement);
        }
    }

}
