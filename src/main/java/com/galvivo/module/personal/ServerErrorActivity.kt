/*
 * Shows a server error screen whose exits all close the app: the toolbar back button and the
 * hardware Back key both call exitApp. The offline button opens the downloads screen through
 * DownloadPlayerCenter.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.utils.DownloadPlayerCenter
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.utils.IntentUtils
import com.llkjixsjie.android.R

class ServerErrorActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            IntentUtils.startActivitySafely(context, Intent(context, ServerErrorActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_server_error

    override fun initView(bundle: Bundle?) {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.error_reason)
        findViewById<View?>(R.id.btn_publish_page)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_offline_page)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> exitApp()
            R.id.btn_publish_page -> {
                val addr: String = ""
                if (TextUtils.isEmpty(addr)) {
                    return
                }
                CommonUtils.openUrl(this, addr)
            }
            R.id.btn_offline_page -> {
                DownloadPlayerCenter.openDownloads(this)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed by returning true, so the default finish never runs; all other keys go
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exitApp() {
        // finishAffinity first finishes this activity and those below it in the task, then
        // killProcess ends the process at once, so nothing after it runs.
        finishAffinity()
        Process.killProcess(Process.myPid())
    }

}
