/*
 * A full-screen, bottom-styled dialog for renaming the watch-together room. showSave may trigger a
 * download reward ad, then builds the dialog with a save listener and shows it. onCreate prefills
 * the name from the chatRoom held by PlayerDetailManager. Save checks the length and calls
 * VideoRecordService.updateRoomName. On success it writes the new name back into the shared
 * chatRoom, hides the keyboard, calls the listener and closes. Any dismissal clears the reward ad
 * manager's load listener.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;
import com.huijin.ads.mgr.RewardAdManager;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description 更改房间名称
 */
public class DialogManagerSave extends Dialog implements View.OnClickListener {
    /**
     * Called on the close button and after a successful rename. showSave sets it before show, so
     * dialogs built some other way need setListener first.
     */
    private OnSaveListener listener;
    private EditText nameEdit;

    private String tempName = "";
    private boolean enabled = true;
    private List<String> itemList = new ArrayList<>();

    public static void showSave(Context context, OnSaveListener listener) {
        // The ad step needs an Activity. A null or non-Activity context skips it, and the dialog
        // is still created and shown.
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().loadOrShowDownloadReward((Activity) context);
        }

        DialogManagerSave dialog = new DialogManagerSave(context);
        dialog.setListener(listener);
        dialog.show();
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public DialogManagerSave(Context context) {
        super(context, R.style.BottomStyle);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back only closes, while close also reports onSave, so a caller such as the room selector
        // closes along with it.
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
            listener.onSave();
        } else if (id == R.id.tv_save) {
            // Checks run in order: empty, shorter than 2, longer than 20. Length counts Java chars
            // of the untrimmed text. For example, "ab" passes, a single character is rejected, and
            // 21 characters are rejected.
            if(TextUtils.isEmpty(nameEdit.getText().toString())){
                CommonToast.showToast("房间名不能为空");
                return;
            }
            String content = nameEdit.getText().toString();
            if(content.length()<2){
                CommonToast.showToast("房间名小于两个个字符");
                return ;
            }
            if(content.length()>20){
                CommonToast.showToast("房间名不能大于20个字符");
                return ;
            }
            // The result arrives through the callback. A false result leaves the dialog open with
            // no message from this code.
            VideoRecordService.updateRoomName(nameEdit.getText().toString(), new VideoRecordService.OnChangeListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        CommonToast.showToast("房间名修改成功");
                        // chatRoom is a protobuf message, so the name is changed by copying it to
                        // a builder, setting the name, building, and assigning the result back to
                        // the shared field. Later screens then read the new name.
                        ChatRoomProto.ChatRoomVO.Builder builder = PlayerDetailManager.getInstance().chatRoom.toBuilder();
                        builder.setRoomName(nameEdit.getText().toString());
                        PlayerDetailManager.getInstance().chatRoom = builder.build();
                        CommonUtils.hideKeyboard(nameEdit);
                        listener.onSave();
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null));
        Window window = this.getWindow();
        // Fails here at once if the dialog has no window, instead of failing inside setLayout.
        Objects.requireNonNull(window);
        // The dialog fills the window in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        nameEdit = findViewById(R.id.et_name);
        // The edit field starts with the current room name, so saving unchanged text still passes
        // the checks.
        nameEdit.setText(PlayerDetailManager.getInstance().chatRoom.getRoomName());

        // Runs on every dismissal path (back, close or save), so the reward ad manager's load
        // listener is reset each time this dialog goes away.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RewardAdManager.getInstance().setAdsLoadListener(null);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.activity_manager_change;
    }
}
