/*
 * Full-screen chat-room input dialog. The constructor inflates and wires every view. The static
 * show and showWithEmoji entry points check login, set the send mode and callback, then display
 * it. Pressing the keyboard's send key reads the text in canSend and dispatches by mode: a room
 * text message for modes 0 and 2, a danmu line for mode 1. Tapping a grid cell sends that cell's
 * position as a rich message instead. All send paths read and write one persisted timestamp under
 * sendTimeKey, so the rate limit carries across dialog instances.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.room.mgr.RoomInputManager;
import com.galvivo.module.room.mgr.RoomSocketManager;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonListener;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

public class RoomInputDialog extends Dialog implements View.OnClickListener {


    private View rootView;
    private String draft = "";
    private ViewHolder views;
    private HorizontalRecyclerViewAdapter emojiAdapter;

    /**
     * Caches the child views of room_input_dialog once. fl_btn_send toggles the emoji grid rather
     * than sending, as onClick shows.
     */
    static class ViewHolder {
        EditText editContent;
        ImageView sendIcon;
        LinearLayout inputLayout;
        RelativeLayout rootLayout;
        FrameLayout sendButton;
        LinearLayout colorsLayout;
        RecyclerView emojiRecyclerView;

        ViewHolder(View rootView) {
            editContent = rootView.findViewById(R.id.edit_content);
            sendIcon = rootView.findViewById(R.id.tv_btn_send);
            sendButton = rootView.findViewById(R.id.fl_btn_send);
            colorsLayout = rootView.findViewById(R.id.ll_colors);
            emojiRecyclerView = rootView.findViewById(R.id.recycler_view_chat);
            inputLayout = rootView.findViewById(R.id.comment_input_layout);
            rootLayout = rootView.findViewById(R.id.layout_root);
        }
    }

    public RoomInputDialog(@NonNull Context context) {
        this(context, R.style.BottomInputStyle);
    }

    /**
     * initViews runs here, before show(), so the views and the emoji grid exist as soon as the
     * dialog is built.
     */
    public RoomInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Preference key holding the last send time in milliseconds. canSend, sendComment, sendEmoji
     * and onSendClick all use it, so text and emoji sends share one limit.
     */
    private String sendTimeKey = "send_last_time";

    /**
     * Refuses with a toast when fewer than sendIntervalSec seconds have passed since the stored
     * time; for example, an interval of 5 and a last send 3000 ms ago gives 3000 < 5000, so the
     * send is refused. A missing key reads as 0, so the first send passes the time check.
     * Otherwise it captures the field text into inputText, which the senders read, and returns
     * RoomInputManager's verdict on that text.
     */
    private boolean canSend() {
        long now = System.currentTimeMillis();
        long lastSendTime = DefaultSPTools.getInstance().getLong(sendTimeKey, 0L);
        if (now - lastSendTime < sendIntervalSec * 1000) {
            CommonToast.showToast("您发送频率过快，请稍后再试！");
            return false;
        }
        inputText = views.editContent.getText().toString();
        return RoomInputManager.getInstance().isValidMessage(inputText);
    }

    /**
     * Fills a four-column grid with a copy of RoomSocketManager's emoji drawable ids. Cell
     * positions become the values that sendEmoji sends.
     */
    private void setupEmojiGrid() {
        emojiAdapter = new HorizontalRecyclerViewAdapter();
        List<Integer> items = new ArrayList<>(RoomSocketManager.getInstance().getEmojiResIds());
        emojiAdapter.setItems(items);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        views.emojiRecyclerView.setLayoutManager(gridLayoutManager);
        views.emojiRecyclerView.setAdapter(emojiAdapter);
    }

    /**
     * Minimum seconds between sends, taken from CommentConfig; initViews replaces 0 with 5.
     */
    private int sendIntervalSec;

    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        sendIntervalSec = CommentConfig.getInstance().getSendInterval();
        // With 0 the elapsed-time check could never fail, so the interval falls back to 5 seconds.
        if (sendIntervalSec == 0) {
            sendIntervalSec = 5;
        }
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.room_input_dialog, null);
        // From API 30 the window stops fitting system windows, so the content can lay out under
        // the system bars and keyboard.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        setContentView(rootView);
        Window window = getWindow();
        // MATCH_PARENT makes the root cover the whole screen, so taps outside the input land on
        // layout_root and onClick dismisses the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        views = new ViewHolder(rootView);
        views.rootLayout.setOnClickListener(this);
        views.sendButton.setOnClickListener(this);
        // Focus and keyboard are requested 150 ms later rather than now, so focusInput sees an
        // emojiShown that showWithEmoji sets after construction.
        views.editContent.postDelayed(this::focusInput, 150);
        views.editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action triggers a send. Returning false leaves the event to
                // the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSendClick();
                }
                return false;
            }
        });
        if (emojiShown) {
            views.emojiRecyclerView.setVisibility(View.VISIBLE);
        }
        setupEmojiGrid();
    }

    /**
     * Skips focus and keyboard while the emoji grid is meant to be shown.
     */
    private void focusInput() {
        if (!emojiShown) {
            views.editContent.requestFocus();
            CommonUtils.showKeyboard(views.editContent);
        }

    }

    /**
     * Sends inputText, which canSend set earlier, as a text chat message and stamps the send time
     * again.
     */
    private void sendComment() {
        DefaultSPTools.getInstance().putLong(sendTimeKey, System.currentTimeMillis());
        RoomSocketManager.getInstance().sendTextChatMessage(getContext(), inputText);
    }

    /**
     * Applies the same interval check as canSend but does no text validation. It stamps the time
     * before sending the string as a rich message.
     */
    private void sendEmoji(String emoji) {
        if (System.currentTimeMillis() - DefaultSPTools.getInstance().getLong(sendTimeKey, 0L) < sendIntervalSec * 1000) {
            CommonToast.showToast("您发送频率过快，请稍后再试！");
            return;
        }
        DefaultSPTools.getInstance().putLong(sendTimeKey, System.currentTimeMillis());
        RoomSocketManager.getInstance().sendRichChatMessage(getContext(), emoji);
    }

    /**
     * Runs the checks, stamps the time, sends by mode, reports mode and text to the callback and
     * closes. Any exception in those steps is shown as a toast, and the dialog stays open because
     * dismiss is skipped.
     */
    private void onSendClick() {
        try {
            if (!canSend()) {
                return;
            }
            DefaultSPTools.getInstance().putLong(sendTimeKey, System.currentTimeMillis());
            // Mode 2 and mode 0 both send text through sendComment; mode 1 goes to the danmu
            // provider.
            if (sendMode == ROOM_MESSAGE) {
                sendComment();
            } else if (sendMode == 1) {
                IDanmuManagerProvider danmuManager = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
                // Danmu text is capped at 30 characters plus an ellipsis; for example, 35
                // characters become the first 30 plus '…', 31 in all. The callback also receives
                // this shortened text.
                if (inputText.length() > 30) {
                    inputText = inputText.substring(0, 30) + "…";
                }
                // A danmu is sent only when the video's current time is above 0, and it is placed
                // at that time plus 1. Otherwise nothing is sent, but the callback and dismiss
                // still run.
                if (video.getCurTime() > 0) {
                    // The colour defaults to white and is replaced by the String stored under
                    // obj_data on selectedEmoji, when one is selected.
                    String textColor = "#ffffff";
                    if (selectedEmoji != null) {
                        Object obj = selectedEmoji.getTag(R.id.obj_data);
                        if (obj instanceof String) {
                            textColor = (String) obj;
                        }
                    }
                    danmuManager.send(inputText, video.getCurTime() + 1, textColor);
                }
            } else if (sendMode == ROOM_EMOJI) {
                sendComment();
            }
            if (callback != null) {
                callback.onCallback(sendMode, inputText);
            }
            dismiss();
        } catch (Exception e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    /**
     * setEmojiVisible sets this flag, onClick clears it when it hides the grid, and focusInput
     * reads it.
     */
    private boolean emojiShown;

    /**
     * Records the flag for focusInput and makes the grid visible.
     */
    private void setEmojiVisible(boolean visible) {
        this.emojiShown = visible;
        views.emojiRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Without a logged-in user, shows a toast and opens the login page instead of the dialog. Each
     * call also logs its own stack trace at error level.
     */
    public static void show(Context context, int mode, CommonListener.Callback listener) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.openLoginPage(context);
            return;
        }
        Log.e("RoomInputDialog", Log.getStackTraceString(new Throwable()));
        RoomInputDialog dlg = new RoomInputDialog(context);
        dlg.setSendMode(mode);
        dlg.setCallback(listener);
        dlg.show();
    }

    /**
     * Like show, but marks the emoji grid as shown before display, so the delayed focusInput
     * leaves the keyboard closed.
     */
    public static void showWithEmoji(Context context, int mode, CommonListener.Callback listener) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.openLoginPage(context);
            return;
        }
        Log.e("RoomInputDialog", Log.getStackTraceString(new Throwable()));
        RoomInputDialog dlg = new RoomInputDialog(context);
        dlg.setSendMode(mode);
        dlg.setEmojiVisible(true);
        dlg.setCallback(listener);
        dlg.show();
    }

    /**
     * onSendClick acts on 0, 1 or 2. Any other value sends nothing, yet still stamps the time,
     * runs the callback and dismisses.
     */
    private int sendMode;

    private void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    private DramaVideosBean video;

    /**
     * Hides the keyboard for the input before the window goes away.
     */
    @Override
    public void dismiss() {
        Log.e("RoomInputDialog", "dismiss");
        CommonUtils.hideKeyboard(views.editContent);
        super.dismiss();
    }

    private CommonListener.Callback callback;

    public void setCallback(CommonListener.Callback callback) {
        this.callback = callback;
    }

    private String inputText;
    /**
     * Mode values; mode 1 is compared as a bare literal in onSendClick.
     */
    private final static int ROOM_EMOJI = 0;
    private final static int ROOM_MESSAGE = 2;

    /**
     * fl_btn_send switches between keyboard and emoji grid. A visible grid is hidden and the
     * keyboard brought up; otherwise the keyboard is hidden and the grid is shown 200 ms later on
     * the UI handler. A tap on layout_root closes the dialog.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.fl_btn_send) {
            if (views.emojiRecyclerView.getVisibility() == View.VISIBLE) {
                emojiShown = false;
                views.emojiRecyclerView.setVisibility(View.GONE);
                views.editContent.requestFocus();
                CommonUtils.showKeyboard(views.editContent);
            } else {
                CommonUtils.hideKeyboard(views.editContent);
                UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        views.emojiRecyclerView.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
        if (v.getId() == R.id.layout_root) {
            dismiss();
        }

    }

    /**
     * Package-private so EmojiSelectListener can replace it. onSendClick reads its obj_data tag as
     * the danmu colour.
     */
    View selectedEmoji;

    /**
     * Grid adapter over drawable resource ids. Tapping a cell sends the cell's position and closes
     * the dialog.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {
        private List<Integer> items = new ArrayList<>();

        @NonNull
        @Override
        public HorizontalRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_emoji_horizontal, null);
            return new ViewHolder(inflate);
        }

        /**
         * Replaces the contents with a copy of tabIds and redraws every cell.
         */
        public void setItems(List<Integer> tabIds) {
            this.items.clear();
            items.addAll(tabIds);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(@NonNull HorizontalRecyclerViewAdapter.ViewHolder holder, int position) {

            int item = items.get(position);
            holder.thumb.setImageResource(item);
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position, not the drawable id, is what gets sent; for example, the third
                    // cell sends "2". dismiss runs even when sendEmoji refuses because of the
                    // interval.
                    sendEmoji(position + "");
                    dismiss();
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.iv_thumb);

            }
        }
    }

}
