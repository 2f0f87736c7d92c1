/*
 * Shows the stored web history through a WebHistoryLayout and wires the back and clear buttons.
 * Opening an entry hands its URL over through EventBus rather than an activity result, so any
 * subscriber to WebEvent does the loading.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.views.SampleDialog;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists visited pages. Tapping an entry opens it in the web page (WebEvent 0) and closes the
 * screen, and the clear button deletes every record after a confirmation.
 */
public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {
    /**
     * Caches the back, clear, title and list views looked up once from the layout.
     */
    static class ViewHolder {
        LinearLayout layoutBack;
        TextView btnClear;
        TextView tvTitle;
        WebHistoryLayout webHistoryLayout;

        ViewHolder(Activity activity) {
            layoutBack = activity.findViewById(R.id.layout_back);
            btnClear = activity.findViewById(R.id.tv_btn_clear);
            tvTitle = activity.findViewById(R.id.tv_title);
            webHistoryLayout = activity.findViewById(R.id.web_history_layout);
        }
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.btnClear.setOnClickListener(this);
        viewHolder.webHistoryLayout.setOnCardEventListener(new BaseListLayout.OnCardEventListener() {
            @Override
            public void onCardEvent(int event, Object data) {
                // Only event 0 is handled; any other card event is ignored.
                if (event == 0) {
                    WebEvent evt = new WebEvent(0);
                    // The cast relies on event 0 always carrying a WebHistory record as its data.
                    evt.url = ((WebHistory) data).getUrl();
                    EventBus.getDefault().post(evt);
                    // The event is posted before finishing, so it goes out even though this screen
                    // closes at once.
                    finish();
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View v) {
        // Back and clear are checked in separate ifs, each acting only on its own id.
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        if (v.getId() == R.id.tv_btn_clear) {
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("提示");
            dialog.setContentText("确认清空记录？");
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onDialogResult(boolean submit) {
                    if (submit) {
                        // The list is refreshed right after the store is emptied so it shows no
                        // entries; cancelling leaves every record in place.
                        WebHistoryService.clearAll();
                        viewHolder.webHistoryLayout.refresh();
                    }
                    dialog.dismiss();
                }
            });
            // Shown only after the listener is set, so no answer can arrive before it is attached.
            dialog.show();
        }
    }

    /**
     * Opens the history screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityWebHistory.class));
    }
}
