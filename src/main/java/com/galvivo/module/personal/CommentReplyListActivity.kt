/*
 * Shows the replies to the user's comments as a card list. The overrides below give
 * BaseListActivity the request URL, a parser that turns the response text into cards, the layout
 * and the card factory. The back button closes the screen.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.CommentReplyInfo
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R

class CommentReplyListActivity : BaseListActivity(), View.OnClickListener {

    companion object {
        /**
         * Starts the screen through IntentUtils.startActivitySafely without any extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, CommentReplyListActivity::class.java)
            IntentUtils.startActivitySafely(context, intent)
        }
    }

    override fun initView() {
        val imageView = findViewById<View>(R.id.image_back)
        imageView.setOnClickListener(this)

        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.setText(R.string.item_title_common)
    }

    override fun getRequestUrl(): String {
        return "/api/ex/v3/message/comment/replyList"
    }

    override fun parseListData(data: String?): MutableList<CardItemData> {
        val dataList = mutableListOf<CardItemData>()

        (runCatching {
            // runCatching catches a parse or cast failure, so a bad response yields an empty card
            // list instead of throwing.
            val baseResp = BaseResp(data)
            val list = baseResp.getDataList(object : TypeToken<ArrayList<CommentReplyInfo>>() {}.type)
                    as ArrayList<CommentReplyInfo>
            list.forEach {
                // Each reply is wrapped in a card with type code 61 and carries the reply itself
                // as its data.
                dataList.add(CardItemData(61, it))
            }
        })

        return dataList
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_comment_reply_list
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.image_back) {
            finish()
        }
    }
}
