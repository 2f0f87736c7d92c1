/*
 * Lets a logged-in user pick a drama, name a room, and add an optional description and password,
 * then hands everything to RoomLoadingActivity. A drama arrives either in the launching intent's
 * "data" extra or from the search screen's result. Both paths go through fillDramaInfo, which
 * fills the cover, title and episode label and stores dramaBean. Text watchers keep the room-name
 * preview and the description counter in step with the inputs. As a WorkHandler.IWorkHandler it
 * receives messages, one of which writes downloadProgress into the download label.
 */
package com.galvivo.module.room.create

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.LogUtil
import com.galvivo.module.room.loading.RoomLoadingActivity
import com.galvivo.module.room.mgr.RoomInputManager
import com.galvivo.module.search.ActivitySearch
import com.galvivo.net.data.DramaBean
import com.galvivo.user.UserProvider
import com.galvivo.user.net.UserResp
import com.galvivo.utils.BirdImageLoader
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView
import com.llkjixsjie.android.R
import org.greenrobot.eventbus.EventBus

/**
 * 房间创建Activity
 */
class RoomCreateActivity : BaseActivity(), View.OnClickListener, WorkHandler.IWorkHandler {
    private lateinit var coverImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var episodeText: TextView
    private lateinit var titleInput: EditText
    private lateinit var descInput: EditText
    private lateinit var countText: TextView
    private lateinit var pwdInput: EditText
    private var downloadText: TextView? = null
    /**
     * Set only by fillDramaInfo. While it is null, submitting stops with a toast.
     */
    private var dramaBean: DramaBean? = null
    /**
     * Shown by handleMessage when a downloadMessageId message arrives; the two ids below tell the
     * message kinds apart.
     */
    private var downloadProgress = 0
    private val downloadMessageId = 1000
    private val refreshMessageId = 1001
    private val workHandler = WorkHandler(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_room
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = resources.getColor(R.color.bg_room_item)
        findViewById<View>(R.id.tv_select).setOnClickListener(this)
        findViewById<View>(R.id.tv_create_room).setOnClickListener(this)
        findViewById<View>(R.id.iv_delete).setOnClickListener(this)
        findViewById<View>(R.id.iv_show).setOnClickListener(this)
        findViewById<View>(R.id.iv_hide).setOnClickListener(this)
        coverImage = findViewById(R.id.iv_cover)
        titleText = findViewById(R.id.tv_name)
        episodeText = findViewById(R.id.tv_episode)
        titleInput = findViewById(R.id.et_title)
        descInput = findViewById(R.id.et_content)
        pwdInput = findViewById(R.id.et_pwd)
        countText = findViewById(R.id.tv_count)
        // Runs before the watchers below are attached, so a title filled from the intent never
        // reaches the title watcher; fillDramaInfo sets the preview itself.
        handleIntentData(intent)
        titleInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // An empty title hides the preview; otherwise the preview shows the prefix plus
                // the current text.
                if (TextUtils.isEmpty(titleInput.text.toString())) {
                    titleText.visibility = View.GONE
                } else {
                    titleText.visibility = View.VISIBLE
                    titleText.text = "房间名：${titleInput.text}"
                }
            }
        })
        descInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Counts the description's UTF-16 chars, so "hello" shows 5/300.
                countText.text = descInput.text.toString().length.toString() + "/300"
            }
        })
        // From API 21 the layout extends under the status and navigation bars with stable insets,
        // and the navigation bar turns white.
        if (Build.VERSION.SDK_INT >= 21) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = Color.WHITE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select -> {
                openSearch()
            }

            R.id.tv_create_room -> {
                submitCreateRoom()
            }

            R.id.iv_delete -> {
                // Clears only the title; the title watcher then hides the preview.
                titleInput.setText("")
            }

            R.id.iv_show -> {
                // Shows the password as plain text; iv_hide puts the masking back.
                pwdInput.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }

            R.id.iv_hide -> {
                pwdInput.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun openSearch() {
        val intent = Intent(this@RoomCreateActivity, ActivitySearch::class.java)
        intent.putExtra("from", "from")
        // Request and result codes are not checked. Any returned intent whose extras hold a
        // Serializable "data" is taken as the chosen DramaBean; a result without it leaves the
        // form unchanged.
        startForResult(intent) { requestCode: Int, resultCode: Int, data: Intent? ->
            if (data != null && data.getExtras()?.getSerializable("data") != null) {
                fillDramaInfo(data.getExtras()?.getSerializable("data") as DramaBean)
            }
        }
    }

    /**
     * Checks run in a fixed order: login, chosen drama, title, then password. The first failure
     * stops submission. An empty password skips the password check, so a room can be created
     * without one.
     */
    private fun submitCreateRoom() {
        val userInfo: UserResp? = UserProvider.getInstance().userInfo
        if (userInfo == null) {
            CommonToast.showToast("请先登录")
            return
        }
        if (dramaBean == null) {
            CommonToast.showToast("请选择视频")
            return
        }
        if (TextUtils.isEmpty(titleInput.text.toString())) {
            CommonToast.showToast("请填写房间标题")
            return
        }
        if (!TextUtils.isEmpty(pwdInput.text.toString())
            && !RoomInputManager.getInstance().isValidPassword(pwdInput.text.toString())
        ) {
            return
        }
        // This screen closes before the loading screen opens. The entered values are passed along,
        // with the password as an empty string when none was typed.
        finish()
        RoomLoadingActivity.start(
            this,
            titleInput.text.toString(),
            descInput.text.toString(),
            dramaBean?.id!!.toLong(),
            dramaBean?.coverImage!!.thumbnailPath,
            userInfo.getUser().getUserId(),
            pwdInput.text.toString()
        )
    }

    /**
     * The episode label uses the first video's episode, so name X with first episode 3 gives 【X】
     * 第3集. It falls back to episode 1 when the list is null or empty.
     */
    private fun fillDramaInfo(bean: DramaBean) {
        BirdImageLoader.loadImage(coverImage, bean.coverImage.thumbnailPath)
        titleInput.setText(bean.name)
        LogUtil.debug("doInitData", "----$bean")
        val videosBeans = bean.videos
        if (videosBeans != null && videosBeans.size > 0) {
            episodeText.text = "【" + bean.name + "】 第" + videosBeans[0].episode + "集"
        } else {
            episodeText.text = "【" + bean.name + "】 第 1 集"
        }
        // Set directly because, on the call from initView, the title watcher is not attached yet.
        titleText.text = "房间名：${bean.name}"
        titleText.visibility = View.VISIBLE
        dramaBean = bean
    }

    private fun handleIntentData(intent: Intent?) {
        // An extra that is missing or not a DramaBean leaves the form empty and shows the
        // com.galvivo.bird.R.id.j view instead.
        val serializableExtra = intent?.getSerializableExtra("data")
        if (serializableExtra is DramaBean) {
            fillDramaInfo(serializableExtra)
        } else {
            findViewById<TextDrawableView>(com.galvivo.bird.R.id.j)?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun handleMessage(msg: Message?) {
        // When downloadText is null the progress update does nothing; a refreshMessageId message
        // is accepted but triggers nothing.
        when (msg?.what) {
            downloadMessageId -> {
                downloadText?.text =
                    resources.getString(R.string._task_on_download, downloadProgress)
            }

            refreshMessageId -> {

            }
        }
    }

    companion object {
        /**
         * Starts the screen without a "data" extra, so handleIntentData takes its fallback branch.
         */
        fun start(context: Context) {
            val intent = Intent(context, RoomCreateActivity::class.java)
            IntentUtils.startActivitySafely(context, intent)
        }
    }
}
