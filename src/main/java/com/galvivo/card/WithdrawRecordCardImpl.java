/*
 * Shows one withdrawal record, which arrives as an untyped map rather than a bean, on two lines.
 * The first line joins the amount and the status, and the second shows createTime. The value
 * helper turns each map entry into text.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

import java.util.Map;

/**
 * One withdrawal record of FragmentWithdrawRecord (type 52). The record comes as Gson's map:
 * amount and status on the first line, the time under them.
 */
public class WithdrawRecordCardImpl extends AbsCardItemView {

    private TextView amountView;
    private TextView timeView;

    public WithdrawRecordCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = newColumn();
        root.setPadding(dp * 16, dp * 10, dp * 16, dp * 10);
        amountView = newText(15, "#333333");
        timeView = newText(12, "#999999");
        root.addView(amountView);
        root.addView(timeView);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(CardItemData data) {
        // A null or non-map payload leaves the previous record's text showing.
        if (!(data.getData() instanceof Map)) {
            return;
        }
        Map<?, ?> record = (Map<?, ?>) data.getData();
        // For example, amount 10.0 and status "审核中" show "¥10.0    审核中". Numbers in an untyped
        // Gson map come as Double by default, so 10 prints as 10.0.
        amountView.setText("¥" + value(record, "amount") + "    " + value(record, "status"));
        timeView.setText(value(record, "createTime"));
    }

    /**
     * A missing key or a null value becomes "" rather than "null"; any other value uses its
     * toString text.
     */
    private static String value(Map<?, ?> record, String key) {
        Object value = record.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
