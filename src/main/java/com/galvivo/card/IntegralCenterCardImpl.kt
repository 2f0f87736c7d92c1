/*
 * Shows one points-store item as a selectable card. initView keeps the title, award, label,
 * description and container views and makes the container the click target. bindData saves the
 * card data and fills those views from its IntegralGoodsBean. onClick reports the saved position
 * and data, then switches the card to its selected look, which a bind with non-null data resets.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.net.data.IntegralGoodsBean
import com.llkjixsjie.android.R

class IntegralCenterCardImpl(context: Context?) : AbsCardItemView(context), View.OnClickListener {

    private var titleView: TextView? = null
    private var awardView: TextView? = null
    private var labelView: TextView? = null
    private var descView: TextView? = null
    private var containerLayout: ConstraintLayout? = null

    /**
     * Holds the last bound card so onClick can report its position and data.
     */
    private var cardData: CardItemData? = null

    /**
     * With a null root every reference stays null and no click listener is set, so later binds
     * change nothing on screen.
     */
    override fun initView(view: View?) {
        if (view == null) {
            return
        }
        view.run {
            titleView = findViewById(R.id.integral_title)
            awardView = findViewById(R.id.integral_award)
            labelView = findViewById(R.id.integral_label)
            descView = findViewById(R.id.integral_desc)
            containerLayout = findViewById(R.id.integral_container)
            containerLayout?.setOnClickListener(this@IntegralCenterCardImpl)
        }
    }

    /**
     * Null data returns before cardData is replaced, so the previous item and its look stay.
     */
    override fun bindData(data: CardItemData?) {
        if (data == null) {
            return
        }
        cardData = data
        // The cast is unchecked: data whose data is not an IntegralGoodsBean throws
        // ClassCastException here.
        val bean = data.data as IntegralGoodsBean
        // Resetting the background and hiding the label undoes a selection left on a reused view.
        containerLayout?.setBackgroundResource(R.drawable.bg_card_integral_unselected)
        labelView?.visibility = View.GONE
        // The points appear as plain digits, e.g. 120 shows as "120".
        awardView?.text = "${bean.points}"
        titleView?.text = bean.title
        descView?.text = bean.desc
    }

    override fun onClick(view: View?) {
        // Before the first bind, cardData is null and nothing is passed to dispatchItemClick.
        cardData?.let {
            dispatchItemClick(it.position, it.data)
        }
        // Nothing in this class clears the selected look except the next bindData, so selecting
        // another card leaves this one selected.
        containerLayout?.setBackgroundResource(R.drawable.bg_card_integral_selected)
        labelView?.visibility = View.VISIBLE
        labelView?.text = context.getString(R.string.integral_card_item_label_selected)
    }

    override fun getLayoutId(): Int {
        return R.layout.card_integral_center_item
    }
}
