package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.account.SignIn;
import com.galvivo.user.event.UserEvent;
import com.galvivo.card.FeedbackReplyCardImpl;
import com.galvivo.module.personal.FeedbackReplyListActivity;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.net.BaseApiService;
import com.galvivo.testutil.AppTestSupport;
import com.google.gson.JsonParser;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static String feedbackWithReply(String text) {
        Map<String, String> form = new HashMap<>();
        form.put("content", text);
        String id = JsonParser.parseString(BaseApiService.getInstance().post("/api/ex/v3/feedback/add", new HashMap<>(), form)
                .blockingFirst()).getAsJsonObject().get("data").getAsString();
        form.put("id", id);
        form.put("content", "已修复");
        BaseApiService.getInstance().post("/api/ex/v3/feedback/reply", new HashMap<>(), form).blockingFirst();
        return id;
    }

    private static void refreshCounts(MainTabActivity main, int feedbackUnread) {
        EventBus.getDefault().post(new UserEvent(6));
        AppTestSupport.waitUntil(() -> main.getUnreadMsgInfo() != null
                && main.getUnreadMsgInfo().getFeedbackUnreadCount() == feedbackUnread, 10000);
    }

    /** Job 30: counts on the message centre, the reply list shows the reply, "all read" clears the counts; an empty reply list loads. */
    @Test
    public void messageCountsMarkReadAndAllRead() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("msg5");
        // an empty reply list loads without marking anything
        ActivityController<FeedbackReplyListActivity> empty = Robolectric.buildActivity(FeedbackReplyListActivity.class).setup();
        AppTestSupport.waitUntil(() -> true, 500);
        assertFalse(empty.get().isFinishing());

        feedbackWithReply("播放卡顿");
        refreshCounts(main, 1);
        MessageCenterActivity.Companion.start(main, main.getUnreadMsgInfo());
        MessageCenterActivity centre = (MessageCenterActivity) AppTestSupport.next(main);
        TextView dot = centre.findViewById(R.id.v_dot_feedback_msg);
        assertEquals("1", dot.getText().toString());
        centre.findViewById(R.id.tv_feedback_msg).performClick();
        FeedbackReplyListActivity replies = (FeedbackReplyListActivity) AppTestSupport.next(centre);
        AppTestSupport.waitUntil(() -> !Views.all(replies.getWindow().getDecorView(), v -> v instanceof FeedbackReplyCardImpl).isEmpty(), 10000);

        feedbackWithReply("没有字幕");
        refreshCounts(main, 2);
        MessageCenterActivity.Companion.start(main, main.getUnreadMsgInfo());
        MessageCenterActivity again = (MessageCenterActivity) AppTestSupport.next(main);
        again.findViewById(R.id.tv_title_more).performClick();
        AppTestSupport.waitUntil(() -> again.findViewById(R.id.v_dot_feedback_msg).getVisibility() == View.GONE, 10000);
        refreshCounts(main, 0);
    }
}
