/*
 * Parses a task-list response and stores its data list on the IntegralTaskManager in manager.
 */
package com.galvivo.module.integral

import com.galvivo.net.data.RespIntegralTaskList
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.utils.GsonHelper
import org.reactivestreams.Subscription

class ReqTaskListListener : OnHttpStateListener<String?>() {
    lateinit var manager: IntegralTaskManager
    override fun onSuccess(data: String?) {
        (runCatching {
            val resp = GsonHelper.getInstance()
                .fromJson<RespIntegralTaskList>(data, RespIntegralTaskList::class.java)
            if (resp != null) {
                val taskBaseList =  resp.data
                // Null data keeps the old list. runCatching catches any exception here, including
                // one from an unset manager, and in that case the list is not stored.
                taskBaseList?.let { manager.taskList=it }
            }
        })
    }

    override fun onFailure(e: Throwable?): Boolean {
        return super.onFailure(e)
    }

    override fun onSubscribe(s: Subscription) {
        super.onSubscribe(s)
    }


}
