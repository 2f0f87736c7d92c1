/*
 * Shows a full-screen feed of short videos that snaps one card per page, with a single player view
 * moved to whichever card the pager settles on. initData wires the snap helper, player and
 * controller, then posts measureAndSetup, which stores the layout size and loads the first page.
 * After the first page loads, position 0 is snapped to after a short delay. Each fling then goes
 * through notifySnapPosition, which stops the other cards, hands the player to the new card, saves
 * a playback record and asks for the next page near the end. Tab visibility and the fragment
 * lifecycle pause or resume the player, with isPaused deciding whether onResume may resume it.
 */
package com.galvivo.module.shortvideo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.galvivo.TabHelper
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListFragment
import com.galvivo.bird.R
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.db.service.VideoFollowService
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.TabEvent
import com.galvivo.module.ITabFragment
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.RespDrama
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.player.CoreVideoPlayer
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.views.StatefulLayout

open class FragmentPagePlayer : BaseListFragment(), ITabFragment {

    companion object {
        /**
         * Kept in the companion, so every instance, FragmentPlayer included, writes the same two
         * values; they are set from the measured stateful layout before the first page loads.
         */
        var viewWidth = 0
        var viewHeight = 0
    }

    /**
     * One player view shared by all cards; notifySnapPosition attaches it to the card the pager
     * settles on.
     */
    private var videoPlayerView: BaseVideoPlayerView? = null
    private lateinit var playerController: ShortPlayerController
    private var currentCard: SnapFullVideoCardImpl? = null
    /**
     * The last card given the player, so a repeated snap to the same card neither reattaches it
     * nor writes another record.
     */
    private var lastCard: SnapFullVideoCardImpl? = null
    private var gson: Gson? = null
    /**
     * Starts true and becomes false only in onTabShown, so onResume leaves a tab that has not been
     * shown paused.
     */
    private var isPaused = true

    override fun isRefreshEnabled() = false

    override fun isPagingEnabled() = true

    override fun isLoadMoreEnabled() = true

    override fun getRequestUrl(): String? {
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"
    }


    override fun getLayoutResId() = com.llkjixsjie.android.R.layout.fragment_page_player

    override fun initData() {
        gson = GsonWrapper.getGson()

        val snapHelper = object : PagerSnapHelper() {

            // PagerSnapHelper calls this only for flings, with the position the pager will settle
            // on, so the card is updated when the fling starts rather than after the scroll stops.
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?,
                velocityX: Int,
                velocityY: Int
            ): Int {
                val targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                notifySnapPosition(layoutManager, targetPos)
                return targetPos
            }
        }

        viewHolder.recyclerView.setNestedScrollingEnabled(false)
        snapHelper.attachToRecyclerView(viewHolder.recyclerView)


        videoPlayerView = ShortVideoPlayerView(context)

        videoPlayerView?.getPlayer()?.setPlayerOption(CoreVideoPlayer.OPTION_LOOP)
        playerController = ShortPlayerController(context)
        videoPlayerView?.setCustomController(playerController)
        videoPlayerView?.setupController(4)

        playerController.viewMask.setOnClickListener { v -> onMaskClick(v) }

        // Posted so the stateful layout has been measured before its size is read and the first
        // page is requested.
        getView()?.apply {
            post {
                measureAndSetup()
            }
        }

    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Only the first page does this, since no fling has happened yet; the 600 ms delay lets
        // the cards be laid out so that findViewByPosition(0) can find one.
        if (listHelper.isFirstPage) {
            view?.findViewById<ViewGroup>(R.id.recycler_view)?.postDelayed({
                snapToFirst()
            }, 600)
        }
    }

    private fun snapToFirst() {
        notifySnapPosition(view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager, 0)
    }

    private fun onMaskClick(view: View) {
        if (currentCard == null) {
            return
        }
        currentCard!!.onMaskClicked()
    }

    private fun measureAndSetup() {
        // viewHeight leaves out the view's top and bottom padding, e.g. a 2000 px layout with 60
        // px top and 150 px bottom padding gives 2000 - 150 - 60 = 1790.
        viewWidth = view!!.findViewById<StatefulLayout>(R.id.stateful_layout).measuredWidth
        viewHeight =
            (view!!.findViewById<StatefulLayout>(R.id.stateful_layout)).measuredHeight - view!!.paddingBottom - view!!.paddingTop
        listHelper.loadPage(1, true)
    }

    override fun onLoadError(errorType: Int, throwable: Throwable) {
        viewHolder.stateLayout.showError()
    }

    /**
     * Returns early if no laid-out view is at targetPos or if that view is not a
     * SnapFullVideoCardImpl.
     */
    private fun notifySnapPosition(
        layoutManager: RecyclerView.LayoutManager?,
        targetPos: Int
    ) {
        val snapCard = layoutManager?.findViewByPosition(targetPos)
        if (snapCard !is SnapFullVideoCardImpl) return

        currentCard = snapCard

        // 停止非当前播放器的播放
        layoutManager?.let {
            // Every child must be a SnapFullVideoCardImpl or the cast throws; each one is told the
            // snap settled, and every child except the snapped card stops playing.
            for (i in 0 until it.childCount) {
                val card: SnapFullVideoCardImpl =
                    (it.getChildAt(i) as SnapFullVideoCardImpl)
                card.onSnapSettled()
                if (card != snapCard) {
                    card.stopPlay()
                }
            }
        }

        // 设置 PlayerView
        if (snapCard != lastCard) {
            // Only on a change of card does the shared player move and a playback record get
            // written; mDramaBean must be non-null here.
            snapCard.attachPlayerView(videoPlayerView!!)
            recordPlayback(snapCard.mDramaBean!!)
        }

        lastCard = snapCard

        if (isLoadMoreEnabled()) {
            val currentPos: Int = listHelper.getDataList()
                .indexOf(snapCard.mCardItemData)

            // Loads the next page exactly when the snapped card is 8 from the end, e.g. with 20
            // items, snapping to index 12 gives 20 - 12 = 8; once the list holds 40 items, index
            // 32 triggers the next load.
            if (listHelper.getDataList().size - currentPos == 8) {
                listHelper.loadNextPage()
            }
        }

    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        applyPadding()
    }

    open fun applyPadding() {
        // Top padding clears the status bar and bottom padding the tab bar, so the cards sit
        // between them.
        getView()?.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabHeightForActivity(activity))
    }

    /**
     * Saves the player's position and duration at the moment the card receives the player; a drama
     * that has a follow entry also gets that entry updated with zero for both values.
     */
    private fun recordPlayback(drama: DramaBean?) {
        val player = videoPlayerView?.player
        if (player != null && drama != null) {
            // Gives null if videos is null or empty or its first entry is null.
            val url = drama.videos?.getOrNull(0)?.path

            // 更新历史记录
            if (VideoFollowService.getFollow(drama.id) != null) {
                VideoFollowService.updateFollow(drama, url, 0F, 0F)
            }
            VideoRecordService.saveRecord(
                drama,
                url,
                player.currentPosition.toFloat(),
                player.duration.toFloat()
            )
        }
    }

    override fun onTabShown() {
        videoPlayerView?.resume()
        isPaused = false
    }

    override fun onTabHidden() {
        videoPlayerView?.pause()
        isPaused = true
    }

    override fun getCardFactory(): ICardItemFactory<CardItemData, AbsCardItemView> {
        return ShortCardItemFactory()
    }

    /**
     * Wraps each drama in the response list as a card of type 0; a null response, data or list
     * yields an empty list.
     */
    override fun parseListData(json: String?): MutableList<CardItemData> {
        var cardItemList = mutableListOf<CardItemData>()
        val resp = gson!!.fromJson(
            json, RespDrama::class.java
        )
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) return cardItemList
        for (i in 0 until resp.getData().getList().size) {
            cardItemList.add(CardItemData(0, resp.getData().getList().get(i)))
        }
        return cardItemList
    }

    override fun getRequestParams(): MutableMap<String, String> {
        return HashMap<String, String>()
    }

    override fun onTabEvent(event: TabEvent?) {
    }

    override fun onUserEvent(event: UserEvent?) {
    }

    override fun onResume() {
        super.onResume()
        // isPaused keeps playback stopped on resume while the tab is hidden.
        if (!isPaused) {
            videoPlayerView?.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses on every stop but leaves isPaused untouched, so onResume resumes playback again
        // if the tab was shown.
        videoPlayerView?.pause()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayerView?.stop()
    }


}
