/*
 * Hosts the room list pager. It builds one FragmentRoomPagerList per tab label, tags each with its
 * position, hands them to the pager base class and draws a bitmap under the selected title as the
 * tab indicator. Title drawing goes through onDrawTitleIndicator, which passes the scroll state to
 * PagerIndexHelper along with this fragment as the drawing callback. Each time the fragment is
 * shown or resumed it resets the status bar text mode from the current skin. Showing it or
 * creating its view asks the ads manager for the room interstitial.
 */
package com.galvivo.module.room.center;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.rank.RankTitleView;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间tab切换滑动PagerViewer
 */
public class FragmentRoomHost extends PagerHostFragment<RankTitleView> implements View.OnClickListener, PagerIndexHelper.OnDrawIndicatorCallback {

    /**
     * Created in initTabs. Until then onDrawTitleIndicator draws nothing.
     */
    private PagerIndexHelper pagerIndexHelper;
    private StatefulLayout statefulLayout;
    private Bitmap scrollbarBitmap;
    /**
     * Built on the first drawIndicator call and reused for every later frame.
     */
    private Paint paint;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_room_host;
    }

    @Override
    protected void initPagerFragments() {
        //配置Fragment
        fragments.clear();
        // This bitmap is drawn under the selected title in drawIndicator. If it is null, no indicator
        // image is drawn.
        scrollbarBitmap = BitmapUtils.decodeResource(R.drawable.custom_scrollbar);
        // Keeps up to two pages on each side alive, so with two tabs neither list fragment is torn
        // down when switching.
        pagerHolder.viewPager.setOffscreenPageLimit(2);
        // Each label becomes one tab, and its list position is the index passed to PagerTag.
        List<String> data = new ArrayList<>();
        data.add("全部");
        data.add("我的");
        initTabs(data);
    }

    /**
     * True when the skin manager reports the room status bar text color resource as dark. The
     * result is passed to updateStatusBarTextMode.
     */
    private boolean isStatusBarTextHueMode() {
        return MaxSkinManager.getInstance().isDarkSkin(R.color.skin_room_statusbar_text_hue_mode);
    }

    private void initTabs(List<String> data) {
        // A null list adds no pages and leaves pagerIndexHelper null, which turns off indicator
        // drawing.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                FragmentRoomPagerList pagerList = FragmentRoomPagerList.newInstance();
                // The index i goes into the tag, and FragmentRoomPagerList.setPagerTag reads the
                // tag's obj as its rankId.
                PagerTag tag = new PagerTag(data.get(i), i);
                pagerList.setPagerTag(tag);
                fragments.add(pagerList);
            }
            setPagerFragments(fragments);
            pagerIndexHelper = new PagerIndexHelper();
        }
    }


    @Override
    public void refreshViews() {
        super.refreshViews();
        // After the base refresh, each title re-applies its own status.
        List<RankTitleView> pagerTab = titleViews;
        if (pagerTab != null && !pagerTab.isEmpty()) {
            for (PagerTitleView pagerTitle : pagerTab) {
                pagerTitle.updateStatus();
            }
        }
    }

    @Override
    public void initView() {
        statefulLayout = getLayoutView().findViewById(R.id.root);
        super.initView();

        View createRoom = rootView.findViewById(R.id.tv_create_room);
        // Clicks land in onClick, which opens the room creation screen.
        createRoom.setOnClickListener(this);
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.white));
            paint.setStrokeWidth(4 * density);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Worked example: left 100, right 200 and density 2 give centerX 150. The bitmap's left
        // edge then sits at 122 and its top at top minus 6 pixels, which is 14 dp left of centre
        // and 3 dp above the title's top.
        int centerX = left + (right - left) / 2;
        if (scrollbarBitmap != null) {
            canvas.drawBitmap(scrollbarBitmap, centerX - 14 * density, top - 3 * density, paint);
        }
    }

    @Override
    public void onDrawTitleIndicator(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int pixelsOffset) {
        // Stays null until initTabs has run, so frames drawn before the tabs exist skip the
        // indicator.
        if (pagerIndexHelper != null) {
            pagerIndexHelper.drawIndicator(scroller, canvas, position, offset);
            pagerIndexHelper.notifyDrawIndicator(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_create_room:
                RoomCreateActivity.Companion.start(requireActivity());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible; hiding does nothing beyond the base call.
        if (!hidden) {
            updateStatusBarTextMode(isStatusBarTextHueMode());
            MaxAdsManager.getInstance().loadOrShowRoomInterstitial(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarTextMode(isStatusBarTextHueMode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asked here for the first show, and again in onHiddenChanged each time the fragment is
        // unhidden.
        MaxAdsManager.getInstance().loadOrShowRoomInterstitial(getActivity());
    }


}
