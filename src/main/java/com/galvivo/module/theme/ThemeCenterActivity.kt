/*
 * Shows a paged, two-column grid of theme cards by supplying overrides to BaseListActivity. The
 * overrides provide the request path, a page size of 30, a parser that turns each response string
 * into card items, the shared card factory and a grid layout manager. Pull-to-refresh is turned
 * off and load-more is turned on. A card action of type 1001 redraws the whole adapter, and the
 * back image closes the screen.
 */
package com.galvivo.module.theme

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.RespThemeCenter
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R

class ThemeCenterActivity : BaseListActivity(), View.OnClickListener {
    private var selectedIndex = -1

    companion object {
        fun start(context: Context) {
            IntentUtils.startActivitySafely(context, Intent(context, ThemeCenterActivity::class.java))
        }
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_theme_center_list
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    override fun initView() {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.theme_center)
        // The scroll listener is attached here and detached again in onPause.
        viewHolder.recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Returns an empty list rather than null when the response does not parse or has no list, so
     * the caller always gets a mutable list back.
     */
    override fun parseListData(str: String?): MutableList<CardItemData> {
        val dataList = mutableListOf<CardItemData>()
        val dataBean = GsonHelper.getInstance().fromJson<RespThemeCenter>(str, RespThemeCenter::class.java)
        if (dataBean == null || dataBean.getList() == null) {
            return dataList
        }
        val size = dataBean.getList().size
        for (i in 0 until size) {
            // Every entry gets the same card type code 68, paired with its own theme data.
            dataList.add(CardItemData(68, dataBean.getList()[i]))
        }
        return dataList
    }

    override fun onCardItemAction(actionType: Int, data: Any?, itemView: AbsCardItemView?) {
        // Actions are ignored until the list helper exists; only action 1001 has an effect.
        val helper = listHelper ?: return
        if (actionType == 1001) {
            // This redraws every cell, not just the one that raised the action.
            helper.getAdapter()?.notifyDataSetChanged()
        }
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> = CardFactoryImpl.getInstance()

    override fun getPageSize() = 30

    override fun getRequestUrl(): String {
        return "/api/ex/v3/theme/list"
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.image_back) {
            finish()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two items per row.
        return GridLayoutManager(this, 2)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The recycler view may be null at this point, and in that case there is nothing to
        // detach.
        val recyclerView = viewHolder.recyclerView ?: return
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }
}
