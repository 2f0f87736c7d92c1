/*
 * Shows one downloadable video as a card. bindData stores the bound DramaVideosBean and writes its
 * fields into views found through a lookup cache. A click on the download control then either
 * shows a toast or forwards the stored bean to dispatchItemClick, so a click before any bind
 * passes null.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.CommonVideoParser
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView

class DownloadVideoCardImpl(context: Context) : AbsCardItemView(context) {
    private var video: DramaVideosBean? = null


    /**
     * Maps view ids to views already found under this card. Only successful lookups are stored, so
     * an id with no view is searched again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getCachedView(id: Int): T {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    private fun onDownloadClicked(view: View?) {
        // A bean whose title equals this fixed string gets a toast and no dispatch. Any other
        // title, or a null bean, reaches dispatchItemClick.
        if (video?.title == "暂无播放源") {
            CommonToast.showToast("无法下载");

        } else {
                // Passes -1 instead of a card position, together with the bean from the latest
                // bind.
                dispatchItemClick(-1, video)

        }


    }

    /**
     * 初始化子控件
     *
     * @param view
     */
    override fun initView(view: View?) {
        // Runs from the base constructor, before viewCache exists, so the view is looked up directly.
        view?.findViewById<TextDrawableView>(R.id.y)?.setOnClickListener {
            onDownloadClicked(it)
        }
    }

    /**
     * 数据绑定
     *
     * @param cardData 传入数据
     */
    override fun bindData(cardData: CardItemData?) {
        // Missing card data leaves video null. Data of any other type throws ClassCastException
        // here.
        video = cardData?.getData() as DramaVideosBean?
        val videoNameView = getCachedView<TextView?>(R.id.C)
        videoNameView?.text = video?.sourceCn
        val descView = getCachedView<TextView?>(R.id.D)
        // A null titleOld is shown as fixed fallback text.
        descView?.text = if (video?.titleOld == null) "未知" else video?.titleOld

        val sourceName = CommonVideoParser.getSourceName(video?.path)
        if (sourceName.length > 5) {
            sourceName.substring(0, 5)
        }
    }

    /**
     * 获取布局的ID
     */
    override fun getLayoutId(): Int {
        return com.llkjixsjie.android.R.layout.download_video_card_impl
    }
}
