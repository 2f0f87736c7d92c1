/*
 * Shows recent search keywords as chips in a flow layout, with buttons to clear the history and to
 * expand or collapse the list. initView starts a background thread, run(), that reads every stored
 * record. run() hands the list through WorkHandler to the handler's thread, which binds it
 * collapsed. Tapping a chip posts a SearchEvent with its keyword. Clearing needs confirmation in a
 * dialog and then reloads through the same thread-and-handler path. The card keeps its own record
 * list, so expanding rebinds without reading the store again.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.TextDrawableView;
import com.llkjixsjie.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener, Runnable {

    public class ViewHolder {

        TextView title;

        TextDrawableView deleteButton;

        TextDrawableView openButton;

        FlowLayout flowLayout;

        RelativeLayout container;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            deleteButton = view.findViewById(R.id.tv_delete);
            openButton = view.findViewById(R.id.tv_open);
            flowLayout = view.findViewById(R.id.flow_layout);
            container = view.findViewById(R.id.layout_search_record);
        }
    }

    private ViewHolder holder;
    private WorkHandler handler;

    /**
     * Last bound record list, reused by toggleExpanded to rebind at a different size.
     */
    private List<SearchRecord> records;
    /**
     * Number of chips shown while collapsed; more records than this also reveal the expand button.
     */
    private int maxVisibleCount = 12;

    /**
     * Static, and holding the card only through a WeakReference, so a message still queued after
     * the card is gone does not keep the card alive; such a message is then ignored.
     */
    public static class WorkHandler extends Handler{

        WeakReference<AbsCardItemView> viewRef;

        public WorkHandler(AbsCardItemView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null || viewRef.get() == null) return;
            switch (msg.what) {
                // -1 is the message run() sends, carrying the list from
                // SearchRecordService.getAll(). It is bound with extra = false and the button is
                // reset to its collapsed look.
                case -1:
                    CardItemData data = new CardItemData();
                    data.setData(msg.obj);
                    data.extra = false;
                    viewRef.get().bindData(data);
                    ((SearchHistoryCardImpl) viewRef.get()).setExpanded(false);
                    break;
            }
        }
    }

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        holder.deleteButton.setOnClickListener(this);
        holder.openButton.setOnClickListener(this);
        // The Handler is made here without a Looper argument, so messages are handled on the
        // thread that runs initView. It must exist before loadHistory starts the thread that sends
        // to it.
        handler = new WorkHandler(this);
        loadHistory();
    }

    @Override
    public void bindData(CardItemData data) {
        // Chips are removed before anything else, so a null or empty bind also leaves no old chips
        // behind.
        holder.flowLayout.removeAllViews();
        if (data == null || data.getData() == null) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        // extra must hold a Boolean giving the expanded state; it is unboxed below.
        records = (List<SearchRecord>) data.getData();
        // 判断是否显示空视图
        if (records.size() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        // 是否已展开
        boolean isExpanded = (boolean) data.extra;
        // Example with maxVisibleCount 12: 20 records collapsed give 12 chips, 20 expanded give
        // 20, and 5 records give 5 in either state.
        int count = isExpanded ? records.size() : maxVisibleCount;
        if (records.size() < maxVisibleCount) {
            // 如果更少，则全部显示
            count = records.size();
        }
        for (int i = 0; i < count; i++) {
            String item = records.get(i).getKeyword();
            // Records with an empty keyword are skipped but still use up one of the counted slots,
            // so fewer chips than count can appear.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            HistoryViewHolder historyHolder = new HistoryViewHolder();
            historyHolder.bind(item);
            holder.flowLayout.addView(historyHolder.itemView);
        }
        //显示控制器
        holder.openButton.setVisibility(records.size() > maxVisibleCount ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            final SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitleText("清除历史记录提示");
            dialog.setContentText("您确定要清除历史记录吗？");
            dialog.setConfirmText("确定");
            dialog.setCancelText("取消");
            // The dialog is closed on either answer; only a confirm clears the store, reloads the
            // now-empty list and shows a toast.
            dialog.setOnDialogListener(isOk -> {
                dialog.dismiss();
                if (!isOk) return;
                SearchRecordService.clearAll();
                loadHistory();
                CommonToast.showToast("清空成功！");
            });
            dialog.show();
        } else if (v.getId() == R.id.tv_open) {
            toggleExpanded();
        }
    }

    /**
     * Only the button's look changes here: selected state, arrow icon and label. The chips change
     * only on a rebind.
     */
    public void setExpanded(boolean expanded) {
        holder.openButton.setSelected(expanded);
        holder.openButton.setDrawableLeft(getResources().getDrawable(expanded ? R.mipmap.open_arr_up : R.mipmap.open_arr_down));
        holder.openButton.setText(expanded ? "点击收起" : "查看更多");
    }

    /**
     * 切换伸缩
     */
    private void toggleExpanded() {
        // The button's selected state is flipped first, and the new value is read back as extra,
        // so the rebind uses the new expanded state.
        setExpanded(!holder.openButton.isSelected());
        CardItemData data = new CardItemData();
        data.setData(records);
        data.extra = holder.openButton.isSelected();
        bindData(data);
    }

    public class HistoryViewHolder implements View.OnClickListener {

        View itemView;
        TextView nameView;

        String keyword;

        public HistoryViewHolder() {
            // Each chip inflates its own item view with no parent and is added to the flow layout
            // by the caller.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            SearchEvent e = new SearchEvent(0);
            e.keyword = keyword;
            EventBus.getDefault().post(e);
        }
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = -1;
        // Runs on a new thread, so the store is read away from the handler's thread; only the
        // message carries the result back.
        msg.obj = SearchRecordService.getAll();
        handler.sendMessage(msg);
    }

    /**
     * Each call starts a new thread, so repeated calls can overlap, and whichever message arrives
     * last decides the shown list.
     */
    public void loadHistory() {
        new Thread(this).start();
    }

}
