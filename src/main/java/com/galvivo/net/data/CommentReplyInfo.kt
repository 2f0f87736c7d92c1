/*
 * Gson-mapped reply detail that pairs a reply comment with the comment it answered. Its derived
 * ids fall back to -1 when data is missing.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

/**
 * 评论回复详情
 */
class CommentReplyInfo {
    @SerializedName("replyComment")
    private var replyComment: DramaCommentBean? = null

    @SerializedName("originComment")
    private var originComment: DramaCommentBean? = null

    val replyId: Int get() = replyComment?.getId() ?: -1
    /**
     * Uses the origin comment's root first and then the reply's, treating -1 as missing. For
     * example, an origin root of -1 and a reply root of 42 gives 42.
     */
    val rootId: Int get() {
        val origin = originComment
        if (origin != null && origin.getRootId() != -1) {
            return origin.getRootId()
        }
        val reply = replyComment
        if (reply != null && reply.getRootId() != -1) {
            return reply.getRootId()
        }
        return -1
    }

    fun getOriginComment(): DramaCommentBean? {
        return originComment
    }

    fun getReplyComment(): DramaCommentBean? {
        return replyComment
    }

    fun isReplyPinned(): Boolean {
        return replyComment?.isPinned() ?: false
    }
}
