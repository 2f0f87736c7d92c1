package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled message with confirm and cancel buttons, or one button that runs an action.
 */
public class TipDialog extends CustomBaseDialog {

    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private Runnable singleAction;

    public TipDialog(Context context, String title, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        TextView titleView = text(context, 17, Color.BLACK);
        titleView.setText(title);
        messageView = text(context, 14, Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        cancelButton = text(context, 15, Color.GRAY);
        confirmButton = text(context, 15, 0xFFFF3B3B);
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        cancelButton.setPadding(pad, pad / 2, pad, pad / 2);
        confirmButton.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        cancelButton.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onCancel();
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (singleAction != null) {
                dismiss();
                singleAction.run();
            } else if (btnClickListener != null) {
                btnClickListener.onConfirm();
            } else {
                dismiss();
            }
        });
    }

    private static TextView text(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /** Leaves one button with this text; a tap closes the dialog and runs action (may be null). */
    public void setSingleButton(String text, Runnable action) {
        cancelButton.setVisibility(View.GONE);
        confirmButton.setText(text);
        singleAction = action != null ? action : () -> { };
    }
}
