/*
 * Reuses the snapping feed to play a list of dramas handed over through setData instead of
 * fetching one. parseListData builds the cards from that list, refresh, paging and load-more are
 * all off, and the list is scrolled to the stored position. The title is read from the host
 * activity's intent, and the back row finishes that activity. No padding is applied, so the sizes
 * come from the full measured layout.
 */
package com.galvivo.module.shortvideo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.net.data.DramaBean
import com.galvivo.views.StatefulLayout

class FragmentPlayer : FragmentPagePlayer() {
    override fun getLayoutResId(): Int {
        return com.llkjixsjie.android.R.layout.fragment_player
    }

    override fun applyPadding() {
        // NOOP
    }

    override fun initData() {
        super.initData()
        view?.findViewById<TextView>(R.id.tv_title)?.apply {
            text = activity?.intent?.getStringExtra("title")
        }

        view?.findViewById<LinearLayout>(R.id.layout_back)?.apply {
            setOnClickListener { v -> onBackClick(v) }
        }
        // Posted after the measureAndSetup that super.initData posted on the same view, so these
        // unpadded sizes are the values left in the shared fields.
        view?.apply {
            post {
                setupSizes()
            }
        }
        listHelper.setNoMoreData(true)

        // Posted so the list is laid out before it scrolls to the position given to setData.
        view?.findViewById<ViewGroup?>(R.id.recycler_view)?.apply {
            post {
                scrollToSavedPosition()
            }
        }
    }

    private fun scrollToSavedPosition() {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.scrollToPosition(scrollPosition)
    }

    override fun getRequestUrl(): Nothing? = null

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    /**
     * Ignores json and builds one card per drama, each with extra set to false; an unset list
     * gives no cards.
     */
    override fun parseListData(json: String?): MutableList<CardItemData> {
        var cardItemList = mutableListOf<CardItemData>()
        dramaList?.apply {
            for (i in indices) {
                val item = CardItemData(0, get(i))
                item.extra = false
                cardItemList.add(item)
            }
        }
        return cardItemList
    }


    override fun isPagingEnabled(): Boolean {
        return false
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun setupSizes() {
        view!!.findViewById<StatefulLayout>(R.id.stateful_layout).measuredWidth.also {
            viewWidth = it
        }
        view!!.findViewById<StatefulLayout>(R.id.stateful_layout).measuredHeight.also {
            viewHeight = it
        }
        listHelper.loadPage(1, true)
    }

    companion object {
        /**
         * Static, so the list and position stay the same across instances until setData is called
         * again.
         */
        private var dramaList: ArrayList<DramaBean>? = null
        private var scrollPosition = 0

        /**
         * The list to play and the position to open at; set before the fragment is shown.
         */
        @JvmStatic
        fun setData(list: ArrayList<DramaBean>?, position: Int) {
            dramaList = list
            scrollPosition = position
        }
    }
}
