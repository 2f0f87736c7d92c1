/*
 * Shows the user's feedback in one request from the list path, one card per entry, and sends new
 * feedback from the title bar's button. That button opens an input dialog whose text is posted
 * together with the "tag" argument given at start. A successful post reloads the first page so the
 * new entry appears, and either outcome is reported by a toast.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's feedback with its replies, and the button to send new feedback; the feedback is
 * tagged with the place it was sent from (argument "tag").
 */
public class FragmentFeedbackHost extends BaseListFragment implements View.OnClickListener {

    public static final String PATH_FEEDBACK_LIST = "/api/ex/v3/feedback/list";
    public static final String PATH_FEEDBACK_ADD = "/api/ex/v3/feedback/add";

    /**
     * Opens the hosting activity, naming this fragment's class and carrying the tag; a context
     * that is not an activity gets the new-task flag, which Android needs to start an activity
     * from outside one.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra("fragment_class", FragmentFeedbackHost.class.getName());
        intent.putExtra("tag", tag);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mod_list;
    }

    @Override
    protected void initView() {
        ((TextView) getLayoutView().findViewById(R.id.tv_title)).setText("我的反馈");
        getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
        // The layout's clear button is reused here as the send button.
        TextView sendButton = getLayoutView().findViewById(R.id.tv_btn_clear);
        sendButton.setText("反馈");
        sendButton.setOnClickListener(this);
    }

    @Override
    public String getRequestUrl() {
        return PATH_FEEDBACK_LIST;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // The list path is read as a single page, so no further pages are requested.
        return false;
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> items = new ArrayList<>();
        RespFeedback resp = GsonHelper.getInstance().fromJson(response, RespFeedback.class);
        // A response that fails to parse or carries no data gives an empty list rather than an
        // error.
        if (resp != null && resp.getData() != null) {
            for (RespFeedback.DataBean bean : resp.getData()) {
                items.add(new CardItemData(0, bean));
            }
        }
        return items;
    }

    @Override
    public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        return (context, type) -> new FeedbackItemCardImpl(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            requireActivity().finish();
            return;
        }
        // Only the back area and the send button get this listener, so any click that is not back
        // opens the input dialog, whose text goes to send.
        CommentInputDialog.show(getContext(), 2, null, null, (action, text) -> send(String.valueOf(text)));
    }

    private void send(String content) {
        Map<String, String> form = new HashMap<>();
        form.put("content", content);
        // With no arguments the tag is sent as null.
        form.put("tag", getArguments() == null ? null : getArguments().getString("tag"));
        BaseApiService.getInstance().post(PATH_FEEDBACK_ADD, null, form)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        BaseResp resp = new BaseResp(json);
                        // On failure the server's own message is shown; only success reloads page
                        // 1, replacing the list.
                        CommonToast.showToast(resp.isSuccess() ? "感谢反馈" : resp.getMessage());
                        if (resp.isSuccess()) {
                            listHelper.loadPage(1, true);
                        }
                    }
                });
    }
}
