/*
 * Keeps an on/off flag and shows the platform checkbox image for it. A click flips the flag
 * through setSwitchStatus and then reports the new value. Calling setSwitchStatus directly changes
 * the image without telling the listener.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A check box drawn as an image: a tap flips it and tells the listener.
 */
public class SwitchImageView extends AppCompatImageView {

    public interface OnSwitcherListener {
        void onSwitcherChanged(boolean isOn);
    }

    private boolean switchOn;
    private OnSwitcherListener switcherListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the off image at construction, since switchOn starts false.
        updateImage();
        setOnClickListener(v -> {
            setSwitchStatus(!switchOn);
            // A null listener is allowed; the flip still happens.
            if (switcherListener != null) {
                switcherListener.onSwitcherChanged(switchOn);
            }
        });
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        this.switcherListener = listener;
    }

    public void setSwitchStatus(boolean on) {
        switchOn = on;
        updateImage();
    }

    private void updateImage() {
        setImageResource(switchOn ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
