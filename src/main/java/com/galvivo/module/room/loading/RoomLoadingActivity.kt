/*
 * Shows a full-screen loading page for a room. On resume it reads the room extras from the launch
 * intent and asks the server for the drama with that room id. On a successful reply,
 * VideoRecordService creates the room from the drama's cover thumbnail and first video source. The
 * createRoom callback closes this page and opens RoomDetailActvity with the returned video and
 * room ids and the password. The requesting flag is shared by onResume and both reply callbacks,
 * so only one drama request is in flight at a time.
 */
package com.galvivo.module.room.loading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView

import com.base.model.proto.ApiResultProto
import com.galvivo.base.BaseActivity
import com.galvivo.db.service.VideoRecordService
import com.galvivo.feature.security.NetSecurityRequestManager
import com.galvivo.module.room.detail.RoomDetailActvity
import com.galvivo.net.NetHelper
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.DramaBean
import com.galvivo.utils.DataProcessUtil
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R

import org.greenrobot.eventbus.EventBus

/**
 * Loading page that fetches the room's drama, records the room and then opens the room detail.
 */
public class RoomLoadingActivity : BaseActivity(), View.OnClickListener, WorkHandler.IWorkHandler {
    private val workHandler: WorkHandler =
        WorkHandler(this)
    /**
     * Value formatted into the status text by handleMessage through the _task_on_download string.
     */
    private var progress = 0
    /**
     * Only progressMessageId is acted on in handleMessage; any other what, loadedMessageId
     * included, is ignored there.
     */
    private val progressMessageId = 1000
    private val loadedMessageId = 1001
    private var statusText: TextView? = null
    /**
     * Set while the drama request awaits its reply, so a resume in that time sends no second one.
     */
    private var requesting = false
    private lateinit var appRoomNameView: TextView

    override fun getLayoutResId(): Int {
        return R.layout.activity_loading_room
    }


    override fun initView(savedInstanceState: Bundle?) {
        // 开启全屏模式 设置状态栏为透明
        window.statusBarColor = resources.getColor(R.color.transparent)
        appRoomNameView = findViewById(R.id.room_app_name)

        // These layout flags let content draw under the status and navigation bars, which, with
        // the transparent status bar set above, makes the page fill the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = Color.WHITE
        }
    }


    /**
     * Acts only on progressMessageId, and only once statusText has been set; a null message or any
     * other id does nothing.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == progressMessageId) {
            run {
                if (statusText != null) {
                    (statusText as TextView).setText(
                        getResources().getString(
                            R.string._task_on_download,
                            progress
                        )
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; returning to this page sends the drama request again unless one
        // still awaits its reply.
        if (!requesting) {
            requesting = true
            loadRoomInfo(getIntent())
        }
    }

    /**
     * A missing roomid becomes 0 through getLongExtra's default, while a null intent or a missing
     * pwd throws at the !!. title and des may be null and are passed on as they are.
     */
    private fun loadRoomInfo(data: Intent?) {
        var title = data?.getStringExtra("title")
        var des = data?.getStringExtra("des")
        var id = data?.getLongExtra("roomid", 0)!!
        val pwd = data?.getStringExtra("pwd")!!

        // Runs on each call, so every resume that sends a request loads the font and sets the name
        // again.
        val nameTypeface = Typeface.createFromAsset(assets, "fonts/zhenyangb.ttf")
        appRoomNameView.setTypeface(nameTypeface)
        appRoomNameView.setText(CommonUtils.getAppName(this))

        // The request carries only the room id as a string, e.g. roomid 42 gives {"id": "42"}.
        val params = HashMap<String, String>()
        params["id"] = id.toString()
        NetSecurityRequestManager.getInstance().requestDramaDetail(params)
            .compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<ApiResultProto.ApiResult>() {
                // Clears requesting first, so any reply, even an unusable one, lets the next
                // resume try again. Only a non-null result whose code NetHelper.isSuccess accepts
                // goes further; otherwise the page stays as it is.
                public override fun onSuccess(result: ApiResultProto.ApiResult?) {
                    requesting = false
                    if (result != null) {
                        if (NetHelper.isSuccess(result.code.toInt())) {
                            // The parsed drama must be non-null and have at least one video, or
                            // the !! and videos[0] below throw.
                            val drama: DramaBean? = DataProcessUtil.parseDramaBean(result.data)
                            // The room is built from the intent's title, des, id and pwd plus the
                            // drama's cover thumbnail and first video source; the callback's
                            // success flag, video id and room id go to openRoomDetail.
                            VideoRecordService.createRoom(
                                this@RoomLoadingActivity,
                                title,
                                des,
                                id,
                                drama!!.coverImage.thumbnailPath,
                                drama.videos[0].source,
                                pwd
                            ) { success, videoId, roomId ->
                                openRoomDetail(this@RoomLoadingActivity, pwd, success, videoId, roomId)
                            }
                        }
                    }
                }

                // Clearing requesting lets the next onResume send the request again; the return
                // value is whatever the base listener decides.
                override fun onFailure(error: Throwable): Boolean {
                    requesting = false
                    error.printStackTrace()
                    return super.onFailure(error)
                }
            })
    }

    /**
     * Finishes this page before the detail is launched, so going back from the detail does not
     * return here.
     */
    private fun openRoomDetail(cxt: RoomLoadingActivity, pwd: String, success: Boolean, videoId: String?, roomId: String?) {
        finish()
        RoomDetailActvity.launchRoom(cxt, videoId, roomId, true, pwd)
    }

    companion object {
        /**
         * The extra keys must match those read in loadRoomInfo.
         */
        fun start(
            context: Context,
            title: String, des: String, id: Long, thumbnailPath: String, userId: Long, pwd: String
        ) {
            val intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("des", des)
            intent.putExtra("roomid", id)
            intent.putExtra("them_path", thumbnailPath)
            intent.putExtra("userid", userId)
            intent.putExtra("pwd", pwd)

            IntentUtils.startActivitySafely(context, intent)
        }
    }
}
