/*
 * Clock item with a time line and a Chinese date line, both rewritten from the current moment on
 * each refresh. Views are found once into a ViewHolder. Only the time line takes the style model,
 * and this class leaves the model null, so by default the layout's own styling stays.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.llkjixsjie.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lock-screen item with the time (tv_time, "HH:mm") and the date (tv_date, e.g. "12月16日 星期三").
 */
public abstract class ScreenLockItemDateView extends ScreenLockBaseItemView {

    public static class ViewHolder {
        public TextView tvTime;
        public TextView tvDate;

        public ViewHolder(View root) {
            tvTime = root.findViewById(R.id.tv_time);
            tvDate = root.findViewById(R.id.tv_date);
        }
    }

    protected ViewHolder viewHolder;

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        // Runs inside the base constructor. The field has no initializer, so this value is not
        // reset afterwards. The refresh fills in the text before the view is attached.
        viewHolder = new ViewHolder(root);
        refreshView();
    }

    @Override
    protected AttrsModel getTargetModel() {
        return null;
    }

    @Override
    protected void refreshView() {
        if (viewHolder == null) {
            return;
        }
        Date now = new Date();
        // A missing view is skipped, so a layout may leave out either id.
        if (viewHolder.tvTime != null) {
            viewHolder.tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
            applyModel(viewHolder.tvTime);
        }
        if (viewHolder.tvDate != null) {
            // Locale is fixed to CHINA so weekday names are Chinese whatever the device language,
            // while the time above uses the device locale.
            viewHolder.tvDate.setText(new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(now));
        }
    }
}
