/*
 * Runs the points-task flow through one shared manager: it shows a rewarded ad, reports a task to
 * the server once the ad verifies the reward, loads the user's rights with a bounded wait, and
 * holds a task list that is filled in from outside. loadAds uses adLoading to block overlapping ad
 * requests, and onRewardVerify calls reportTask with the taskId last passed to setTaskId.
 * getUserPowerList calls its callback at most once, on whichever comes first: rights already held,
 * the server reply, or a three-second timer.
 */
package com.galvivo.module.integral

import android.app.Activity
import android.os.Handler
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.feature.rights.MaxRightsManager
import com.galvivo.log.MaxLog
import com.galvivo.net.BaseApiService
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.IntegralTaskListBean
import com.galvivo.net.data.RespIntegralUserPowerList
import com.galvivo.user.net.UserApi
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.widgets.CommonToast
import com.huijin.ads.enity.AdsResourceEnum
import com.huijin.ads.listener.SimpleAdsLoadListener
import kotlin.jvm.internal.Ref
import org.reactivestreams.Subscription

class IntegralTaskManager {
    /**
     * True from the moment loadAds starts an ad until the ad fails to load, fails to show or
     * closes. While it is true, further loadAds calls return at once.
     */
    private var adLoading = false
    /**
     * Once set, this is never cleared, so the no-video toast appears at most once for the life of
     * this instance.
     */
    private var toastShown = false

    /**
     * The id that reportTask sends; it starts at 0.
     */
    private var taskId: Int = 0

    private fun showNoVideoToast() {
        if (!toastShown) {
            toastShown = true
            CommonToast.showToast("暂无视频")
        }
    }

    fun loadAds(context: Activity) {
        if (adLoading) return
        adLoading = true

        // Results arrive only through the listener below. Every callback except onRewardVerify
        // clears adLoading so that the next call can start another ad.
        MaxAdsManager.getInstance().loadOrShowPointsRewardAd(
            context,
            object : SimpleAdsLoadListener() {
                override fun onAdLoadFailed(
                    error: CSJAdError?, message: String?,
                    resourceType: AdsResourceEnum?
                ) {
                    adLoading = false
                    showNoVideoToast()
                }

                // A close clears the guard whether or not isReward is set, because reporting
                // depends only on onRewardVerify.
                override fun onAdClosed(manager: MediationBaseManager?, resourceType: AdsResourceEnum?, isReward: Boolean) {
                    adLoading = false
                }

                override fun onShowFailed(
                    error: CSJAdError?,
                    message: String?,
                    resourceType: AdsResourceEnum?,
                    isRewardVideo: Boolean
                ) {
                    adLoading = false
                    showNoVideoToast()
                }

                override fun onRewardVerify(
                    manager: MediationBaseManager?,
                    resourceType: AdsResourceEnum?,
                    rewardVerified: Boolean
                ) {
                    // Only a verified reward sends whatever taskId is current at this moment. It
                    // stays 0 if setTaskId was never called.
                    if (rewardVerified) {
                        reportTask()
                    }
                }
            })
    }


    /**
     * Empty until a task-list response arrives; ReqTaskListListener then replaces the whole list.
     */
    internal var taskList: List<IntegralTaskListBean> = ArrayList()

    /**
     * Callback that getUserPowerList invokes once the rights check has ended, whether it succeeded
     * or not.
     */
    interface UserPowerInterface {
        fun onPowerChecked()
    }

    companion object {
        private var instance: IntegralTaskManager? = null
        private val tag = "IntegralTaskManager"

        /**
         * Synchronized so that two first calls at the same time cannot each create an instance;
         * every later call returns the same object.
         */
        @Synchronized
        fun getOrCreateInstance(): IntegralTaskManager {
            if (instance == null) {
                instance = IntegralTaskManager()
            }
            return instance!!
        }

        /**
         * Runs from the three-second timer. If neither the held rights nor the server reply has
         * delivered the callback yet, it logs and delivers it now. It sets the flag first so that
         * a late reply does not deliver it again.
         */
        private fun checkPowerTimeout(
            isSuccess: Ref.BooleanRef,
            upi: UserPowerInterface?
        ) {
            if (!isSuccess.element) {
                MaxLog.log(tag, "getUserPowerList Three seconds Failure")
                isSuccess.element = true
                upi?.onPowerChecked()
            }
        }
    }

    fun getUserPowerList(upi: UserPowerInterface?) {
        // Set once the callback has been delivered, so it fires only once
        val isSuccess = Ref.BooleanRef()

        // If rights are already held, the caller can go on at once. The server request below still
        // runs to refresh them, but its callbacks see the flag set and do not call upi again.
        val rights = MaxRightsManager.getInstance().rights
        if (!rights.isEmpty()) {
            if (MaxRightsManager.getInstance().rights.size > 0) {
                isSuccess.element = true
                upi?.onPowerChecked()
            }
        }

        BaseApiService.getInstance().post(
            UserApi.USER_POWER_LIST,
            HashMap<String, String>(),
            HashMap<String, String>()
        )
            .compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<String?>() {
                override fun onSuccess(data: String?) {
                    (runCatching {
                        GsonHelper.getInstance()
                            .fromJson<RespIntegralUserPowerList>(data, RespIntegralUserPowerList::class.java)
                            ?.data?.let {
                                MaxLog.log(tag, "getUserPowerList success ${it.rightsList}")
                                // The rights are added to the shared rights manager, which the
                                // held-rights check above reads on the next call.
                                MaxRightsManager.getInstance().addRights(it.rightsList)
                            }

                    })

                    if (!isSuccess.element) {
                        upi?.onPowerChecked()
                    }
                    isSuccess.element = true
                }

                override fun onFailure(e: Throwable?): Boolean {
                    MaxLog.log(tag, "getUserPowerList Failure")
                    if (!isSuccess.element) {
                        upi?.onPowerChecked()
                    }
                    isSuccess.element = true
                    return super.onFailure(e)
                }

                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }
            })

        // Falls back to the callback when no response has arrived after three seconds
        Handler().postDelayed({ checkPowerTimeout(isSuccess, upi) }, 3000)
    }

    /**
     * Posts the current taskId as task_id. On success it only logs; failures go to the base
     * listener, and nothing retries the report.
     */
    fun reportTask() {

        val params = mutableMapOf<String, String>()
        // Example: after setTaskId(12) this sends task_id="12"; with no earlier call it sends "0".
        params["task_id"] = taskId.toString()
        BaseApiService.getInstance().post(
            UserApi.TASK_REPORT,
            HashMap<String, String>(),
            params
        )
            .compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<String?>() {
                override fun onSuccess(data: String?) {
                    (runCatching {
                        val baseResp = BaseResp(data)
                        if (baseResp.isSuccess()) {
                            DLog.log("task","report success")
                        }
                    })
                }

                override fun onFailure(e: Throwable?): Boolean {
                    return super.onFailure(e)
                }

                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }
            })
    }


    /**
     * Overwrites the previous value. Nothing resets it after a report, so if another ad verifies
     * without a new call, the same id is sent again.
     */
    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }
}
