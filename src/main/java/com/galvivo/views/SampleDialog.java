/*
 * Confirm dialog built in code: a white card with 8dp rounded corners holds a title, a content
 * text and end-aligned cancel and confirm buttons, on a transparent window. Both buttons call
 * onButtonClick with false or true, which subclasses can override. With a listener set, the tap
 * goes to the listener and the dialog stays open; with none, any button only closes the dialog.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: title, text, and cancel / confirm buttons that report to the listener.
 */
public class SampleDialog extends Dialog {

    public interface OnDialogListener {
        void onDialogResult(boolean confirmed);
    }

    /**
     * Protected so subclasses can restyle or hide them, as TipsDialog does with cancel.
     */
    protected final TextView titleView;
    protected final TextView contentView;
    protected final TextView cancelButton;
    protected final TextView confirmButton;
    private OnDialogListener dialogListener;

    public SampleDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Base padding of 16dp, e.g. 32 px at density 2; the card's bottom gets half of it.
        int pad = Math.round(16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        titleView = text(context, 17, Color.BLACK);
        contentView = text(context, 14, Color.DKGRAY);
        // Vertical padding separates the content from the title above and the buttons below.
        contentView.setPadding(0, pad, 0, pad);
        cancelButton = text(context, 15, Color.GRAY);
        confirmButton = text(context, 15, 0xFFFF3B3B);
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        cancelButton.setPadding(pad, pad / 2, pad, pad / 2);
        confirmButton.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes both buttons to the trailing edge, with cancel before confirm.
        buttons.setGravity(Gravity.END);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets only the rounded card show, with no default
            // frame around its corners.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        cancelButton.setOnClickListener(v -> onButtonClick(false));
        confirmButton.setOnClickListener(v -> onButtonClick(true));
    }

    private static TextView text(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    /** A button was tapped; without a listener the dialog just closes. */
    protected void onButtonClick(boolean confirmed) {
        // With a listener, nothing dismisses the dialog here, so the listener has to close it.
        if (dialogListener != null) {
            dialogListener.onDialogResult(confirmed);
        } else {
            dismiss();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /**
     * Replaces the default labels set in the constructor.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Replaces any earlier listener; null brings back close-on-tap.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.dialogListener = listener;
    }
}
