/*
 * Click feedback: cancels any running animation on the view, shrinks it to 85% over 100 ms, then
 * scales it back to full size over another 100 ms.
 */
package com.galvivo.anim;

import android.view.View;

public class AnimUtils {

    /**
     * A short press-down-and-back scale of the clicked view.
     */
    public static void playClickAnim(final View view) {
        view.animate().cancel();
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
        }).start();
    }
}
