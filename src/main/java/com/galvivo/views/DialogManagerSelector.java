/*
 * A full-screen, bottom-styled room management dialog. It shows the current room name, a rename
 * row and a dissolve button. showSelector may trigger a download reward ad before showing it. The
 * rename row opens DialogManagerSave, but only for non-audience users; when that dialog calls its
 * save listener, this selector closes too. The dissolve button asks for confirmation through
 * SampleDialog, then sends the dissolve over the room socket and closes the owning Activity.
 * Dismissing clears the reward ad manager's load listener.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.mgr.RoomSocketManager;
import com.huijin.ads.mgr.RewardAdManager;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description 房间管理选择器
 */
public class DialogManagerSelector extends Dialog implements View.OnClickListener {
    private TextView dissolveButton;
    private TextView nameView;

    private String title = "";
    private boolean enabled = true;
    private List<String> itemList = new ArrayList<>();

    /**
     * A null context does nothing. On confirm, the dissolve goes out over the room socket, the
     * selector closes, and the context is finished if it is an Activity.
     */
    public static void dissolveRoom(Context context, Dialog selector) {
        if (null == context) {
            return;
        }
        // The confirmation dialog is shown first and then filled with its title, body, button
        // texts and listener.
        SampleDialog dialog = new SampleDialog(context);
        dialog.show();
        dialog.setTitleText("确认解散一起看房间？");
        dialog.setContentText("解散后本次放映将结束");
        dialog.setConfirmText("确认解散");
        dialog.setCancelText("取消");
        dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
            @Override
            public void onDialogResult(boolean isSuccess) {
                // The confirmation closes on either answer. Only a confirmed result goes on to
                // dissolve.
                dialog.dismiss();


                if (isSuccess) {
                    // The dissolve is sent before the selector is dismissed and the Activity
                    // finished, so it still goes out while the screen is alive.
                    RoomSocketManager.getInstance().sendDissolve(context);
                    selector.dismiss();

                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }

    public static void showSelector(Context context) {
        // Same ad step as the rename dialog: only an Activity context triggers it, and the
        // selector is shown in every case.
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().loadOrShowDownloadReward((Activity) context);
        }

        DialogManagerSelector dialog = new DialogManagerSelector(context);
        dialog.show();
    }

    public DialogManagerSelector(Context context) {
        super(context, R.style.BottomStyle);
    }

    /**
     * The dialog's context may be the Activity itself or one ContextThemeWrapper around it. Only
     * one level is unwrapped, and null makes dissolveRoom do nothing.
     */
    private Activity findActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }

        // For example, a dialog built from a themed wrapper around an Activity returns that
        // Activity here. A wrapper around another wrapper yields null.
        if (getContext() instanceof ContextThemeWrapper) {
            Context context =((ContextThemeWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.bt_disolve) {
            // Passes this selector so a confirmed dissolve can dismiss it before the Activity
            // finishes.
            dissolveRoom(findActivity(), this);
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.rl_change) {
            // Audience users get no reaction when they tap the rename row.
            if(!PlayerDetailManager.getInstance().isAudience()){
                DialogManagerSave.showSave(getContext(), new OnSaveListener() {
                    @Override
                    public void onSave() {
                        // Runs when the rename dialog is closed with its close button or after a
                        // successful rename, and closes this selector as well.
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null));
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        // The selector fills the window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dissolveButton = findViewById(R.id.bt_disolve);
        dissolveButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.rl_change).setOnClickListener(this);

        nameView = findViewById(R.id.tv_ep_name);
        // The name is read once when the selector is created. After a rename the selector is
        // dismissed, so the next one shows the updated chatRoom name.
        nameView.setText(PlayerDetailManager.getInstance().chatRoom.getRoomName());

        // Guests never see the dissolve button, so only non-guests can reach dissolveRoom.
        if (PlayerDetailManager.getInstance().isAudience()) {
            dissolveButton.setVisibility(View.GONE);
        }

        // Same cleanup as the rename dialog: every dismissal resets the reward ad manager's load
        // listener.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RewardAdManager.getInstance().setAdsLoadListener(null);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.activity_manager_selector;
    }
}
