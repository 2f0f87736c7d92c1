/*
 * Shows the user's feedback replies and marks them read on the server as they come into view. Each
 * time a load finishes and each time scrolling stops, getVisibleIds collects the ids of the
 * visible replies that are not pinned, and requestMarkRead posts them. A true result is broadcast
 * on EventBus as a UserEvent. initView attaches the scroll listener, and onPause removes it when
 * the activity is finishing.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListActivity
import com.galvivo.net.BaseApiService
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.FeedbackReplyInfo
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.net.NetworkUtils
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription

class FeedbackReplyListActivity : BaseListActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FeedbackReplyListActivity::class.java)
            IntentUtils.startActivitySafely(context, intent)
        }
    }

    /**
     * Sends a mark-read request each time scrolling comes to rest. It skips the request while the
     * adapter is missing or holds no data.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (listHelper?.adapter==null ||
                    (listHelper?.adapter?.getDataList()?.isEmpty() == true)) {

                } // 避免由于没有数据空指针问题
                else {
                    requestMarkRead(getVisibleIds())
                }
            }
        }
    }

    // Builds a comma-separated list of ids of the visible replies
    private fun getVisibleIds(): String {
        // Returns an empty string when there is no layout manager or it is not a
        // LinearLayoutManager.
        val layoutManager = listHelper?.recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Either position is RecyclerView.NO_POSITION (-1) when nothing is visible, and the
            // range check below then skips the loop.
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val builder = StringBuilder()
            val dataList = listHelper.adapter.getDataList()
            // Clamps the end to the last data index so that dataList[i] stays in range. Example:
            // last visible position 12 with 10 items gives endIndex 9.
            val endIndex: Int = if (lastVisiblePosition < dataList.size) {
                lastVisiblePosition
            } else {
                dataList.size - 1
            }
            // Also rejects -1, and an empty list where endIndex is -1, so no index is read out of
            // range.
            if (firstVisiblePosition in 0..endIndex) {
                for (i in firstVisiblePosition..endIndex) {
                    val cardData = dataList[i]
                    // Every card comes from parseListData with a FeedbackReplyInfo, so this cast
                    // relies on that.
                    val info = cardData.data as FeedbackReplyInfo
                    // Pinned replies are left out, so they are never sent to be marked read from
                    // here.
                    if (!info.isReplyPinned()) {
                        // A comma goes before every id but the first. Positions 0..2 with ids 3,
                        // 4, 5 give "3,4,5".
                        if (builder.isNotEmpty()) {
                            builder.append(",")
                        }
                        builder.append(info.replyId)
                    }
                }
            }
            Log.d("FeedbackReplyListActivity", "ids=$builder")
            return builder.toString()
        }
        return ""
    }

    private fun requestMarkRead(ids: String?) {
        // With no network the request is skipped and a toast is shown. The ids are not queued;
        // they are sent again only on the next idle scroll or load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this@FeedbackReplyListActivity, R.string.error_net_disable, Toast.LENGTH_SHORT).show()
            return
        }
        val params: MutableMap<String, String> = HashMap()
        // ids can be an empty string when no non-pinned reply is visible, and the request is still
        // sent with it.
        params["id"] = ids ?: ""
        BaseApiService.getInstance()
            .post(
                "/api/ex/v3/message/read",
                HashMap(),
                params
            )
            .compose(RxTransformer.applySchedulers<String>())
            .subscribe(object : OnHttpStateListener<String?>() {
                override fun onSuccess(data: String?) {
                    runCatching {
                        val baseResp = BaseResp(data)
                        if (baseResp.isSuccess()) {
                            // The response data is read as a Boolean. Only an explicit true posts
                            // the event; false, null or a parse error posts nothing.
                            val result = baseResp.getData(Boolean::class.java)
                            if (result?.equals(true) == true) {
                                EventBus.getDefault().post(UserEvent(7))
                            }
                        }
                    }

                }
                override fun onFailure(e: Throwable?): Boolean {
                    return super.onFailure(e)
                }

                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }
            })
    }

    override fun initView() {
        val imageView = findViewById<View>(R.id.image_back)
        imageView.setOnClickListener(this)

        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.setText(R.string.item_title_feedback)

        // The listener stays attached until onPause runs while the activity is finishing.
        viewHolder.recyclerView.addOnScrollListener(scrollListener)
    }

    override fun getRequestUrl(): String {
        return "/api/ex/v3/message/getReplyList"
    }

    override fun parseListData(data: String?): MutableList<CardItemData> {
        val dataList = mutableListOf<CardItemData>()

        (runCatching {
            val baseResp = BaseResp(data)

            // runCatching catches any parse or cast failure, which yields an empty list, so the
            // screen shows no cards instead of crashing.
            val list = baseResp.getDataList(object : TypeToken<ArrayList<FeedbackReplyInfo>>() {}.type)
                    as ArrayList<FeedbackReplyInfo>

            list.forEach {
                // Uses type code 62 with the reply as its data; getVisibleIds casts this data back
                // to FeedbackReplyInfo.
                dataList.add(CardItemData(62, it))
            }
        })

        return dataList
    }

    override fun getLayoutResId(): Int {
        // Shares the comment reply layout, so that layout must contain the image_back and tv_title
        // views that initView looks up.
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

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Marks the first screen of replies as read once the loaded page is laid out, without
        // waiting for a scroll.
        viewHolder.recyclerView.post { requestMarkRead(getVisibleIds()) }
    }

    override fun onPause() {
        super.onPause()
        // Removes the listener only when the activity is finishing, so after a pause that keeps
        // the activity, scrolling still marks replies read once it resumes.
        if (isFinishing) {
            if (viewHolder.recyclerView != null) {
                Log.d("FeedbackReplyListActivity", "remove On ScrollListener ... ")
                viewHolder.recyclerView.removeOnScrollListener(scrollListener)
            }
        }
    }
}
