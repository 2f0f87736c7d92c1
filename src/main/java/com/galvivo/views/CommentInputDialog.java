/*
 * A bottom-docked dialog with one text field and a send label, built in code. Sending trims the
 * text, rejects it when empty with a toast, posts it as a white bullet comment when the mode is 1,
 * passes mode and text to the callback, then closes. The static show is the usual entry point.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.CommonListener;
import com.galvivo.views.widgets.CommonToast;

/**
 * A one-line input at the bottom of the screen; the sent text goes to the callback with the
 * dialog's mode. Mode 1 first sends it as a bullet comment of the video.
 */
public class CommentInputDialog extends Dialog {

    /**
     * Passed back to the callback unchanged; only the value 1 changes what send does.
     */
    private final int mode;
    private final CommonListener.Callback callback;
    private final EditText input;
    /**
     * Read only in mode 1, for its playback position, so other modes may pass any video.
     */
    private final DramaVideosBean video;

    public CommentInputDialog(Context context, int mode, DramaVideosBean video, String dramaName, CommonListener.Callback callback) {
        super(context);
        this.mode = mode;
        this.callback = callback;
        this.video = video;
        // Ten dp in pixels, rounded: density 3 gives 30.
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // A null drama name gives a generic hint; otherwise the hint names the drama in title
        // marks.
        input.setHint(dramaName == null ? "说点什么…" : "说说《" + dramaName + "》");
        TextView send = new TextView(context);
        send.setText("发送");
        send.setPadding(pad, pad, pad, pad);
        send.setTextColor(0xFFFF3B3B);
        send.setOnClickListener(v -> send());
        // Any editor action, not only send, triggers send, and returning true consumes it.
        input.setOnEditorActionListener((v, actionId, event) -> {
            send();
            return true;
        });
        // Zero width with weight 1 lets the field take all width the send label leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(send);
        setContentView(root);
        // The window is set up after setContentView so the layout below applies to the created
        // window.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard to be shown as soon as the dialog appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void show(Context context, int mode, DramaVideosBean video, String dramaName, CommonListener.Callback callback) {
        new CommentInputDialog(context, mode, video, dramaName, callback).show();
    }

    private void send() {
        // Trimmed, so input of only spaces counts as empty.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            CommonToast.showToast("您不能输入空字符");
            // On empty input the dialog stays open for another try.
            return;
        }
        if (mode == 1) {
            // A bullet comment, placed one second after the playback position.
            ((IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class))
                    .send(text, video.getCurTime() + 1, "#ffffff");
        }
        // The callback gets the trimmed text, after the bullet comment in mode 1.
        if (callback != null) {
            callback.onCallback(mode, text);
        }
        dismiss();
    }
}
