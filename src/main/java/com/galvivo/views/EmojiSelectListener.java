/*
 * On click, unselects the dialog's current selectedEmoji, then selects the clicked view and stores
 * it there.
 */
package com.galvivo.views;

import android.view.View;

class EmojiSelectListener implements View.OnClickListener {
    RoomInputDialog dialog;
    @Override
    public void onClick(View v) {
        if (dialog.selectedEmoji != null) {
            dialog.selectedEmoji.setSelected(false);
        }
        v.setSelected(true);
        dialog.selectedEmoji = v;
    }
}
