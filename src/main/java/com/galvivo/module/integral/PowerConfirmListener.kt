/*
 * Parses a response into BaseResp and reads its success flag without using it, and runCatching
 * swallows any parse error. Subscribe and failure handling are left to the base listener.
 */
package com.galvivo.module.integral

import com.galvivo.net.data.BaseResp
import com.galvivo.utils.OnHttpStateListener

import org.reactivestreams.Subscription

class PowerConfirmListener: OnHttpStateListener<String>() {
    override fun onSuccess(response: String?) {
        runCatching {
            BaseResp(response).isSuccess
        }
    }

    override fun onSubscribe(s: Subscription) {
        super.onSubscribe(s)
    }

    override fun onFailure(throwable: Throwable?): Boolean {
        return super.onFailure(throwable)
    }
}
