/*
 * Hosts a feed ad inside a list row or header. bindData expects an Integer slot in the item data
 * and asks MaxAdsManager to load or show the matching feed ad into the ad root container. This
 * needs an Activity, found either as the card's own context or as the base of a
 * ContextThemeWrapper. forSlot creates and binds such a card in one step. Any other payload, any
 * slot other than 0 or 1, or a context with no Activity behind it leaves the container untouched.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.data.AdModel;
import com.galvivo.utils.system.CommonUtils;

import java.util.List;

/**
 * @Description: 广告的item view
 */

public class FlowAdvCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    private List<AdModel> adList;

    private int styleType = 1;

    public FlowAdvCardImpl(Context context) {
        super(context);
    }

    /** A card bound to the ad slot (0 history page, 1 downloads page), for a list's header. */
    public static FlowAdvCardImpl forSlot(Context context, int slot) {
        FlowAdvCardImpl card = new FlowAdvCardImpl(context);
        card.bindData(new CardItemData(slot));
        return card;
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without XML attributes, styleType keeps its initial 1. With attributes, a missing
     * flowAdvStyle reads as 0.
     */
    @Override
    protected void initAttributes(AttributeSet attrs) {
        super.initAttributes(attrs);
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FlowAdvCardImpl);
        // recycle returns the TypedArray to the system for reuse, so it must not be read after
        // this call.
        styleType = array.getInt(R.styleable.FlowAdvCardImpl_flowAdvStyle, 0);
        array.recycle();
    }

    @Override
    protected int getLayoutId() {
        return com.llkjixsjie.android.R.layout.card_flow_adv;
    }

    @Override
    protected void initView(View view) {
        // The ad root is looked up from the card itself rather than from the passed view.
        viewHolder = new ViewHolder(this);
    }

    /**
     * Unwraps only one level of ContextThemeWrapper, so a context wrapped more deeply yields null.
     */
    private Activity getActivityContext() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else if(getContext() instanceof ContextThemeWrapper){
            Context context =  ((ContextThemeWrapper) getContext()).getBaseContext();
            if(context instanceof Activity){
                return (Activity) context;
            }
        }
        return null;
    }

    @Override
    public void bindData(CardItemData data) {
        if (data.data instanceof Integer && getActivityContext() != null) {
            // The cast unboxes the Integer that was checked above.
            int slot = (int) data.data;
            if (slot == 0) {
                MaxAdsManager.getInstance().loadOrShowHistoryFeedAd(getActivityContext(),
                        viewHolder.adRoot);
            } else if (slot == 1) {
                MaxAdsManager.getInstance().loadOrShowDownloadFeedAd(getActivityContext(),
                        viewHolder.adRoot);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (adList == null || adList.isEmpty()) return;
        CommonUtils.openUrl(getContext(), adList.get(0).getLink());
    }

    static class ViewHolder {

        ViewGroup adRoot;

        ViewHolder(View view) {
            adRoot = view.findViewById(com.llkjixsjie.android.R.id.ll_ad_root);
        }
    }
}
