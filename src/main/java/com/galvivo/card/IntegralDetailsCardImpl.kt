/*
 * Shows one entry of a points history. bindData takes an IntegralDetailsBean and writes its title
 * and a formatted time. It then picks an icon, text color and signed amount from the bean's type.
 * Only the views found by initView are written, so a null root makes binding show nothing.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.net.data.IntegralDetailsBean
import com.llkjixsjie.android.R
import java.text.SimpleDateFormat

class IntegralDetailsCardImpl(context: Context?) : AbsCardItemView(context) {

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var detailsView: TextView? = null

    private var cardData: CardItemData? = null

    override fun initView(view: View?) {
        if (view == null) {
            return
        }
        iconView = view.findViewById(R.id.icon)
        titleView = view.findViewById(R.id.title)
        timeView = view.findViewById(R.id.time)
        detailsView = view.findViewById(com.llkjixsjie.android.R.id.details)
    }

    override fun bindData(data: CardItemData?) {
        if (data == null) {
            return
        }
        cardData = data
        // Data of any other type throws ClassCastException. Null data returned earlier, leaving
        // the previous entry shown.
        val bean = data.data as IntegralDetailsBean
        titleView?.text = bean.title
        // A new formatter is made on each bind and uses the device's default locale and time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The time is taken as seconds and scaled to milliseconds, e.g. 1700 becomes 1700000.
        timeView?.text = formatter.format(bean.time * 1000L)
        // Only types 1 and 2 set the icon, color and amount. Any other type keeps what an earlier
        // bind of this view set.
        when (bean.type) {
            // points added
            1 -> {
                iconView?.setImageResource(com.llkjixsjie.android.R.mipmap.add_integral)
                detailsView?.setTextColor(context.resources.getColor(com.llkjixsjie.android.R.color.color_FF1C1C))
                // The sign comes from the type, so the points are shown as a magnitude: 5 shows as
                // "+5" or "-5".
                detailsView?.text = "+${bean.points}"
            }
            // points deducted
            2 -> {
                iconView?.setImageResource(com.llkjixsjie.android.R.mipmap.reduce_integral)
                detailsView?.setTextColor(context.resources.getColor(com.llkjixsjie.android.R.color.color_ff999999))
                detailsView?.text = "-${bean.points}"
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.llkjixsjie.android.R.layout.card_integral_details
    }
}
