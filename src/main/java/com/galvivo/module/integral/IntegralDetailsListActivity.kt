/*
 * Shows the points history as a paged list that loads further pages as the user asks. The base
 * list requests the details URL with paging parameters named page and rows. parseListData maps
 * each returned entry to a card of type 70, which the shared card factory renders. Besides the
 * back button, the screen has no actions of its own.
 */
package com.galvivo.module.integral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.RespIntegralDetailsListCenter
import com.galvivo.user.net.UserApi
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R

class IntegralDetailsListActivity: BaseListActivity(), View.OnClickListener {
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * A null response or a missing list yields no cards; otherwise each entry keeps its order, so
     * 5 entries give 5 cards of type 70.
     */
    override fun parseListData(requestResult: String?): MutableList<CardItemData> {
        val cardItemList = mutableListOf<CardItemData>()
        val respIntegralDetailsList = GsonHelper.getInstance().fromJson(requestResult, RespIntegralDetailsListCenter::class.java)
        if (respIntegralDetailsList == null || respIntegralDetailsList.list == null) return cardItemList
        val size = respIntegralDetailsList.list.size
        for (index in 0 until size) {
            // 70: card type of an integral details item
            cardItemList.add(CardItemData(70, respIntegralDetailsList.list[index]))
        }
        return cardItemList
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }

    override fun getRequestUrl(): String {
        return UserApi.URL_INTEGRAL_DETAILS_LIST
    }

    /**
     * Gives page and rows as the paging parameter names used by the base list request.
     */
    override fun getPageParamsNames(): Array<String> {
        return arrayOf("page", "rows")
    }

    /**
     * Turns on loading of further pages, unlike the points store, which only sets a page size.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_integral_details_list
    }

    /**
     * Sets only the back action and the title; the list itself is built by the base class.
     */
    override fun initView() {
        findViewById<View>(R.id.image_back)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.integral_details)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the back button is handled; clicks on any other view are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, IntegralDetailsListActivity::class.java)
            IntentUtils.startActivitySafely(context, intent)
        }
    }
}
