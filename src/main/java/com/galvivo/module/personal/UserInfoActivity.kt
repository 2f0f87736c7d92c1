/*
 * Shows the signed-in user's avatar, nickname and username from UserProvider and routes taps to
 * the avatar selector or the nickname editor. The avatar configuration is fetched on every
 * initView and cached in MMKV under "app.config.userAvatar"; each successful fetch also shows or
 * hides the avatar-more view and repositions the avatar frame. An avatar tap uses the cached
 * config when present and otherwise fetches it with openSelector set, so the selector opens from
 * the response callback. A UserEvent of type 4 refreshes the nickname and avatar from
 * UserProvider.userInfo.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.net.OnHttpListener
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.ConfigAvatar
import com.galvivo.user.UserProvider
import com.galvivo.user.event.UserEvent
import com.galvivo.user.net.UserResp
import com.galvivo.utils.BirdImageLoader
import com.galvivo.utils.global.MMKVTools
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.widgets.RoundFrameLayout
import com.llkjixsjie.android.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : BaseActivity(), View.OnClickListener {


    companion object {
        @JvmStatic
        fun start(context: Context) {
            IntentUtils.startActivitySafely(context, Intent(context, UserInfoActivity::class.java))
        }
    }

    private var nicknameView: TextView? = null
    private var usernameView: TextView? = null
    private var avatarView: ImageView? = null

    override fun getLayoutResId(): Int = R.layout.activity_user_info

    override fun initView(bundle: Bundle?) {
        // Registration lasts until onDestroy, where it is undone.
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<View>(R.id.ll_avatar).setOnClickListener(this)
        avatarView = findViewById(R.id.iv_thumb)
        findViewById<TextView>(R.id.tv_title).setText(R.string.my_info)
        usernameView = findViewById(R.id.tv_username)
        nicknameView = findViewById(R.id.tv_nickname)
        nicknameView?.setOnClickListener(this)

        val userDetail: UserResp.UserDetailBean? = UserProvider.getInstance().userDetail
        // The avatar is loaded only when a detail exists, and the names only when an account
        // exists; otherwise the views keep their layout defaults.
        if (null != userDetail) {
            BirdImageLoader.load(this.avatarView, userDetail.avatar)
        }
        val account = UserProvider.getInstance().user
        if (account != null) {
            nicknameView?.setText(account.nickName)
            usernameView?.setText(account.userName)
        }

        // False refreshes the cache and layout without opening the selector.
        loadAvatarConfig(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()
            R.id.ll_avatar -> onAvatarClick()
            R.id.tv_nickname -> ActivityMiniEditor.start(this, 1)
        }
    }

    private fun onAvatarClick() {
        // This key must match the one loadAvatarConfig writes.
        val conf = MMKVTools.getInstance().getObject(ConfigAvatar::class.java, "app.config.userAvatar")
        if (conf == null) {
            // With no cached config, the fetch opens the selector itself once an enabled config
            // arrives.
            loadAvatarConfig(true)
        } else {
            // A cached but disabled config makes the tap do nothing.
            if (!conf.isEnable()) {
                return
            }
            AvatarSelectorActivity.start(this, conf)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadAvatarConfig(openSelector: Boolean) {
        UserProvider.getInstance().requestAvatarList(object : OnHttpListener<String>() {
            override fun onFailure(t: Throwable): Boolean {
                return super.onFailure(t)
            }

            override fun onSuccess(t: String?) {
                val resp = BaseResp(t)
                // A non-success response leaves the cache and layout as they were.
                if (resp.isSuccess()) {
                    val conf = resp.getData(ConfigAvatar::class.java)
                    MMKVTools.getInstance().putObject(conf, "app.config.userAvatar")
                    findCachedView(com.galvivo.bird.R.id.layout_avatar_more)!!.visibility =
                        if (conf.isEnable()) View.VISIBLE else View.GONE
                    val avatarFrame = findCachedView(com.galvivo.bird.R.id.layout_avatar_frame) as RoundFrameLayout?
                    val params = avatarFrame?.layoutParams as RelativeLayout.LayoutParams
                    // Enabled: the frame moves from the parent's right edge to sit left of
                    // v_more_avatar. Disabled: it is aligned to the parent's right.
                    if (conf.isEnable()) {
                        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        params.addRule(RelativeLayout.LEFT_OF, R.id.v_more_avatar)
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    // The selector opens only for a fetch started by an avatar tap, and only when
                    // the config is enabled.
                    if (openSelector && conf.isEnable()) {
                        AvatarSelectorActivity.start(this@UserInfoActivity, conf)
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Only type 4 is handled; every other UserEvent is ignored.
        if (event.type == 4) {
            // A null userInfo updates nothing, and a null nickname keeps the current text.
            val userInfo = UserProvider.getInstance().userInfo ?: return
            val user = userInfo.user
            if (null != user) {
                val nickName = user.nickName
                if (null != nickName) {
                    nicknameView?.setText(nickName)
                }
            }
            val detail = userInfo.userDetail
            if (null != detail) {
                // CENTER_INSIDE is set before the new avatar loads, so the image is scaled to fit
                // inside the view.
                this.avatarView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                BirdImageLoader.load(avatarView, detail.avatar)
            }
        }
    }

    /**
     * Maps a resource id to the view found for it; lookups that return null are not stored, so
     * they are retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }
}
