/*
 * Shows a tappable view that pops up a menu listing the current drama's videos, each with a title
 * and a source name. Assigning dramaBean fills videos, which is read each time the menu opens.
 * Picking an entry other than the last one picked writes the text "title·source" into a label
 * inside this view and posts a PlayerEpisodeSelectedEvent on the default EventBus. Which entry is
 * highlighted comes from each video's own isSelected(), not from selectedVideo.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.base.BaseLayout
import com.galvivo.event.PlayerEpisodeSelectedEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.TextDrawableView
import com.llkjixsjie.android.R
import org.greenrobot.eventbus.EventBus

class SourceMenuView(context: Context, attrs: AttributeSet) :
    BaseLayout(context, attrs) {
    private var popMenu: PopMenuView<DramaVideosBean>? = null
    /** Setting the drama also sets the list that the menu shows, its videos. */
    var dramaBean: DramaBean? = null
        set(value) {
            field = value
            videos = value?.getVideos()
        }
    /**
     * Last video picked from the menu. It starts null, so the first pick always goes through, and
     * it is not cleared when dramaBean changes.
     */
    private var selectedVideo: DramaVideosBean? = null
    private var videos: List<DramaVideosBean>? = null


    override fun getLayoutId(): Int {
        return R.layout.source_menu_view
    }

    override fun initView(view: View?) {
        // The whole view is the click target and also the menu's anchor.
        setOnClickListener { showSourceMenu(this, it) }
    }


    // Pops up the source list just below this view, as wide as it
    private fun showSourceMenu(anchor: SourceMenuView, view: View?) {
        // The menu and its adapter are rebuilt on every tap from the current videos, with a
        // vertical offset of anchor.dp * -10.
        popMenu = PopMenuManager.getInstance().showMenu(
            anchor,
            0,
            anchor.dp * -10,
            0,
            object : PopMenuView<DramaVideosBean>(anchor.context) {
                override fun getMenuLayoutId(): Int {
                    return R.layout.source_menu_selector_layout
                }

                override fun getMenuLayoutParams(): LinearLayout.LayoutParams? {
                    return LinearLayout.LayoutParams(anchor.width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            },
            object : PopMenuAdapter<DramaVideosBean>() {
                override fun createItemView(): View? {
                    return LayoutInflater.from(anchor.context)
                        .inflate(R.layout.source_menu_selector_layout_item, null)
                }

                override fun onBindItem(itemView: View, data: DramaVideosBean, position: Int) {
                    val titleOld = itemView.findViewById<TextView>(R.id.tv_1)
                    val sourceCn = itemView.findViewById<TextView>(R.id.tv_2)
                    titleOld.text = if (data.getTitleOld() == null) "未知" else data.getTitleOld()
                    sourceCn.text = data.getSourceCn()
                    // Both branches set the same properties, so an item's look depends only on
                    // data.isSelected() and not on what the view held before. The selected entry
                    // gets larger bold text, a white title and a red source.
                    titleOld.isSelected = data.isSelected()
                    sourceCn.isSelected = data.isSelected()
                    if (data.isSelected()) {
                        titleOld.typeface = Typeface.DEFAULT_BOLD
                        titleOld.setTextColor(anchor.resources.getColor(R.color.color_white))
                        sourceCn.typeface = Typeface.DEFAULT_BOLD
                        sourceCn.setTextColor(anchor.resources.getColor(R.color.color_red))
                        titleOld.setTextSize(12F)
                        sourceCn.setTextSize(18F)
                    } else {
                        titleOld.typeface = Typeface.DEFAULT
                        titleOld.setTextColor(anchor.resources.getColor(R.color.color_ff666666))
                        sourceCn.typeface = Typeface.DEFAULT
                        sourceCn.setTextColor(anchor.resources.getColor(R.color.color_ff666666))
                        titleOld.setTextSize(10F)
                        sourceCn.setTextSize(14F)
                    }
                    // Hides the divider under the last entry only. With 3 items, positions 0 and 1
                    // keep it and position 2 loses it. If getItems() is null the size defaults to
                    // 1, so only position 0 hides it.
                    itemView.findViewById<View>(R.id.view_line)
                        .setVisibility(if (position == (getItems()?.size ?: 1) - 1) View.GONE else View.VISIBLE)
                }

                override fun onItemClick(view: View, videosBean: DramaVideosBean, position: Int) {
                    // Picking the entry already chosen does nothing: the label does not change and
                    // no event is sent.
                    if (anchor.selectedVideo == videosBean) {
                        return
                    }
                    anchor.selectedVideo = videosBean
                    // If no view with this id exists here, the label is skipped but the event is
                    // still posted. For example, title A and source B give A·B.
                    val tvEpisode = anchor.findViewById<TextDrawableView>(com.galvivo.bird.R.id.G)
                    tvEpisode?.setText(
                        (if (videosBean.getTitleOld() == null) "未知" else videosBean.getTitleOld()) +
                                "·" + videosBean.getSourceCn()
                    )
                    EventBus.getDefault().post(PlayerEpisodeSelectedEvent(videosBean))
                }
            }.apply {
                // With no videos, as when dramaBean is null, no items are set.
                videos?.let { setItems(it) }
            })
    }
}
