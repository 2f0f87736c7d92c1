/*
 * Hosts the search screen, which opens with a fade-in and closes with a fade-out. The start
 * helpers launch it. initView turns the intent extras into SearchEvent posts on the default
 * EventBus, and FragmentSearchHost handles them by event type. Back presses go to the host
 * fragment first. A search interstitial is loaded when the view is built, and another ad dialog is
 * offered each time the screen resumes.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.event.SearchEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.utils.GlobalApp;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

public class ActivitySearch extends BaseActivity {

    private FragmentSearchHost searchFragment;
    private String searchKey;
    private String suggestKey;
    private String from;

    /**
     * Opens an empty search screen. From a non-activity context it starts in a new task and skips
     * the transition animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivitySearch.class);
        if (!(context instanceof Activity)) {
            // Other contexts have no task of their own to start the screen in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition only applies to an activity that has just called
        // startActivity, so other contexts get no animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }

    /**
     * Opens the screen with a keyword. initView reads it back under the same "searchKey" extra
     * name and posts it as a type 0 event, which runs the search at once.
     */
    public static void startWithKey(Context context, String key) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra("searchKey", key);
        if (!(context instanceof Activity)) {
            // Other contexts have no task of their own to start the screen in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }

    /**
     * The reverse of the entry animation: the old screen holds while this one fades out. It must
     * follow super.finish() to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_fade_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The host is a fragment declared in activity_search. onBackPressed dereferences it
        // without a check, so the layout must contain this id with this type.
        searchFragment = (FragmentSearchHost) getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        if (getIntent() != null) {
            searchKey = getIntent().getStringExtra("searchKey");
            suggestKey = getIntent().getStringExtra("suggestKey");
            from = getIntent().getStringExtra("from");
            // Type 0 makes the host fill the box and search right away.
            if (!TextUtils.isEmpty(searchKey)) {
                SearchEvent searchEvent = new SearchEvent(0);
                searchEvent.keyword = searchKey;
                EventBus.getDefault().post(searchEvent);
            }
            // Type 1 only fills the box and shows history, without searching. If both extras are
            // present, the type 1 text replaces the type 0 text in the box after the search has
            // already been sent.
            if (!TextUtils.isEmpty(suggestKey)) {
                SearchEvent searchEvent = new SearchEvent(1);
                searchEvent.keyword = suggestKey;
                EventBus.getDefault().post(searchEvent);
            }
            // Type 2 carries no keyword. The host treats it as pick mode: all dramas are listed,
            // and a tapped drama is returned as the activity result.
            if (!TextUtils.isEmpty(from)) {
                SearchEvent searchEvent = new SearchEvent(2);
                EventBus.getDefault().post(searchEvent);
            }
        }
        // EventBus delivers a plain post only to subscribers registered at that moment. The host
        // registers at the end of its initPagerFragments.
        MaxAdsManager.getInstance().loadOrShowSearchInterstitial(this);
    }

    @Override
    public void onBackPressed() {
        // The host gets the first chance to consume back (web history, then the history panel).
        // The activity finishes only when it declines.
        if (searchFragment.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a detail screen can show the dialog again. The
        // ad slot comes from the ad_interstitial_search integer resource.
        AdvInterstitialDialog.showIfReady(this, GlobalApp.getInteger(R.integer.ad_interstitial_search));
    }
}
