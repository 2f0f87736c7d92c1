/*
 * Shows the message center screen, with unread-count badges for comment replies and feedback
 * replies and an "all read" control. Counts arrive first through the "data" extra written by start
 * and later through UnreadMsgEvent on the default EventBus, and both paths go through
 * updateRedDotStatus. Opening either reply list sets needsRefresh, so onResume posts a UserEvent
 * of type 6 when the user comes back; initView also sets the flag, so the first resume posts one
 * too. The all-read control's alpha doubles as its enabled state: markAllRead runs only while it
 * is fully opaque, and a successful call clears the badges and posts a UserEvent of type 7.
 */
package com.galvivo.module.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galvivo.base.BaseActivity
import com.galvivo.event.UnreadMsgEvent
import com.galvivo.net.BaseApiService
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.UnreadMsgInfo
import com.galvivo.user.UserProvider
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.JumpCenter
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.net.NetworkUtils
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscription

class MessageCenterActivity : BaseActivity(), View.OnClickListener {

    private var commonDot: TextView? = null
    private var feedbackDot: TextView? = null
    private var allReadView: TextView? = null
    /**
     * Set at creation and before leaving for a reply list, then consumed and reset in onResume, so
     * each setting produces exactly one post.
     */
    private var needsRefresh: Boolean = false

    override fun getLayoutResId() = R.layout.activity_message_center


    @SuppressLint("SetTextI18n")
    private fun updateRedDotStatus(info: UnreadMsgInfo?) {
        Log.d("MessageCenterActivity", "updateRedDotStatus ... ")
        if (null == info) {
            feedbackDot?.visibility = View.GONE
            commonDot?.visibility = View.GONE
            allReadView?.alpha = 0.3f
        } else {
            if (info.commentUnreadCount > 0) {
                commonDot?.text = info.commentUnreadCount.toString()
                commonDot?.visibility = View.VISIBLE
            } else {
                commonDot?.visibility = View.GONE
            }
            if (info.feedbackUnreadCount > 0) {
                feedbackDot?.text = info.feedbackUnreadCount.toString()
                feedbackDot?.visibility = View.VISIBLE
            } else {
                feedbackDot?.visibility = View.GONE
            }

            // The alpha comes from hasNewMsg, not from the two counts, and 1.0 is the only value
            // the all-read click listener accepts.
            allReadView?.alpha = if (info.hasNewMsg()) 1.0f else 0.3f
        }
    }


    override fun initView(bundle: Bundle?) {
        // Stays registered until onDestroy, so UnreadMsgEvent updates keep arriving while this
        // screen sits in the back stack.
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.message_center)
        findViewById<View?>(R.id.tv_comment_msg)?.setOnClickListener(this)
        findViewById<View?>(R.id.tv_feedback_msg)?.setOnClickListener(this)
        feedbackDot = findViewById(R.id.v_dot_feedback_msg)
        commonDot = findViewById(R.id.v_dot_common_msg)

        allReadView = findViewById(R.id.tv_title_more)
        allReadView?.visibility = View.VISIBLE
        allReadView?.setText(R.string.all_read)
        allReadView?.setTextColor(resources.getColor(R.color.color_red))
        allReadView?.setOnClickListener {
            // fully opaque only while there are unread messages
            if (it.alpha != 1f) {
                return@setOnClickListener
            }
            markAllRead()
        }

        // Forces a UserEvent post on the first onResume after creation.
        needsRefresh = true

        // Reads the extra that start writes under the same "data" key; a missing extra yields
        // null, which hides both badges.
        val info = IntentUtils.getSerializable(intent, "data", UnreadMsgInfo::class.java)
        updateRedDotStatus(info)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()
            R.id.tv_comment_msg -> {
                // The comment-reply list requires login; otherwise the login screen opens and
                // needsRefresh is left unchanged.
                if (UserProvider.getInstance().isLogin()) {
                    needsRefresh = true
                    CommentReplyListActivity.start(this)
                } else {
                    JumpCenter.openLogin(this, resources.getString(R.string.login))
                }
            }
            R.id.tv_feedback_msg -> {
                // The feedback list opens without a login check.
                needsRefresh = true
                FeedbackReplyListActivity.start(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // The flag is cleared before posting, so a later resume without a new trigger posts
            // nothing.
            needsRefresh = false
            EventBus.getDefault().post(UserEvent(6))
        }
    }

    /**
     * MAIN thread mode lets the handler touch views directly; the event and its info may be null,
     * and null hides the badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMsgEvent(event: UnreadMsgEvent?) {
        updateRedDotStatus(event?.unreadMsgInfo)
    }

    companion object {

        fun start(context: Context, info: UnreadMsgInfo?) {
            val intent = Intent(context, MessageCenterActivity::class.java)
            // The key must match the one initView reads.
            intent.putExtra("data", info)
            IntentUtils.startActivitySafely(context, intent)
        }

    }

    private fun markAllRead() {
        // Offline, no request is made and only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_net_disable, Toast.LENGTH_SHORT).show()
            return
        }

        val headers = HashMap<String, String>()
        val form = HashMap<String, String>()
        BaseApiService.getInstance().post("/api/ex/v3/message/allRead", headers, form).compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<String>() {
                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }

                override fun onFailure(t: Throwable?): Boolean {
                    return super.onFailure(t)
                }

                override fun onSuccess(t: String?) {
                    try {
                        // BaseResp parses the raw body; a non-success response changes nothing,
                        // and any parse or UI error falls into the catch below.
                        val resp = BaseResp(t)
                        if (resp.isSuccess()) {
                            // Badge views are updated on the main thread whichever thread delivers
                            // onSuccess.
                            runOnUiThread {
                                updateRedDotStatus(null)
                            }
                            // Posted only after the server reports success.
                            EventBus.getDefault().post(UserEvent(7))
                        }
                    } catch (t: Throwable) {
                        // failures are ignored
                    }
                }

            })
    }
}
