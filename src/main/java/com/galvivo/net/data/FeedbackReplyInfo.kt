/*
 * Gson-mapped feedback reply detail that pairs a reply with the original feedback.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

/**
 * 反馈回复详情
 */
class FeedbackReplyInfo {
    @SerializedName("replyFeedback")
    private var replyFeedback: RespFeedback.DataBean? = null

    @SerializedName("originalFeedback")
    private var originalFeedback: RespFeedback.DataBean? = null

    /**
     * Both replyId and isReplyPinned fall back when the reply is absent: replyId gives -1 and
     * isReplyPinned gives false.
     */
    val replyId: Int get() = replyFeedback?.getId() ?: -1

    fun getOriginalFeedback(): RespFeedback.DataBean? {
        return originalFeedback
    }

    fun getReplyFeedback(): RespFeedback.DataBean? {
        return replyFeedback
    }

    fun isReplyPinned(): Boolean {
        return replyFeedback?.isPinned() ?: false
    }
}
