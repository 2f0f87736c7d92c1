/*
 * Drives the message features against the stub server. Helpers post feedback, support replies and
 * comments straight through the API service and block until the server answers, so the data exists
 * before any screen opens. The tests then check unread counts on the main activity, the message
 * centre's dots, the reply lists, marking replies read and expanding a feedback entry. Accounts
 * come from SignIn.as, and logIn switches between them.
 */
package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.account.SignIn;
import com.galvivo.user.event.UserEvent;
import com.galvivo.card.CommentReplyCardImpl;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.card.FeedbackReplyCardImpl;
import com.galvivo.module.personal.CommentReplyListActivity;
import com.galvivo.module.personal.FeedbackReplyListActivity;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.google.gson.JsonParser;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** A feedback of the signed-in user, with a reply from the support side. */
    public static String feedbackWithReply(String text) {
        // One form serves both posts: first the content adds the feedback, then the returned id
        // and a new content are posted to the reply endpoint.
        Map<String, String> form = new HashMap<>();
        form.put("content", text);
        // blockingFirst waits for the first response, so the new id is read synchronously from the
        // JSON's "data" field.
        String id = JsonParser.parseString(BaseApiService.getInstance().post("/api/ex/v3/feedback/add", new HashMap<>(), form)
                .blockingFirst()).getAsJsonObject().get("data").getAsString();
        form.put("id", id);
        form.put("content", "已修复");
        BaseApiService.getInstance().post("/api/ex/v3/feedback/reply", new HashMap<>(), form).blockingFirst();
        return id;
    }

    private static void refreshCounts(MainTabActivity main, int feedbackUnread) {
        // Posting UserEvent 6 makes the main activity fetch its unread counts, and the wait holds
        // until the feedback count matches.
        EventBus.getDefault().post(new UserEvent(6));
        AppTestSupport.waitUntil(() -> main.getUnreadMsgInfo() != null
                && main.getUnreadMsgInfo().getFeedbackUnreadCount() == feedbackUnread, 10000);
    }

    /** Job 30: counts on the message centre, the reply list shows the reply, the shown replies are marked read, "all read" clears the counts; an empty reply list loads. */
    @Test
    public void messageCountsMarkReadAndAllRead() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("msg5");
        // an empty reply list loads without marking anything
        ActivityController<FeedbackReplyListActivity> empty = Robolectric.buildActivity(FeedbackReplyListActivity.class).setup();
        AppTestSupport.waitUntil(() -> ((com.galvivo.views.StatefulLayout) empty.get().findViewById(R.id.layout_state)).getState()
                == com.galvivo.views.widgets.AbsStatefulLayout.State.EMPTY, 10000);
        assertFalse(empty.get().isFinishing());

        feedbackWithReply("播放卡顿");
        feedbackWithReply("画面模糊");
        // Two replied feedbacks give an unread count of 2, which the centre shows on its feedback
        // dot.
        refreshCounts(main, 2);
        MessageCenterActivity.Companion.start(main, main.getUnreadMsgInfo());
        MessageCenterActivity centre = (MessageCenterActivity) AppTestSupport.next(main);
        TextView dot = centre.findViewById(R.id.v_dot_feedback_msg);
        assertEquals("2", dot.getText().toString());
        centre.findViewById(R.id.tv_feedback_msg).performClick();
        FeedbackReplyListActivity replies = (FeedbackReplyListActivity) AppTestSupport.next(centre);
        // Waits until both reply cards are listed before checking that they were marked read.
        AppTestSupport.waitUntil(() -> Views.all(replies.getWindow().getDecorView(), v -> v instanceof FeedbackReplyCardImpl).size() == 2, 10000);
        // the screen marks the shown replies read: the counts go to 0 with no refresh from the test
        AppTestSupport.waitUntil(() -> main.getUnreadMsgInfo().getFeedbackUnreadCount() == 0 && dot.getVisibility() == View.GONE, 10000);

        feedbackWithReply("没有字幕");
        refreshCounts(main, 1);
        MessageCenterActivity.Companion.start(main, main.getUnreadMsgInfo());
        MessageCenterActivity again = (MessageCenterActivity) AppTestSupport.next(main);
        // The title's more action marks all as read: the dot hides, and the refresh after it
        // confirms the server's count is 0.
        again.findViewById(R.id.tv_title_more).performClick();
        AppTestSupport.waitUntil(() -> again.findViewById(R.id.v_dot_feedback_msg).getVisibility() == View.GONE, 10000);
        refreshCounts(main, 0);
    }

    /**
     * Logs an existing account in by name and fetches its user info. No failure handler sets done,
     * so a failed step shows only as the wait reaching its limit.
     */
    private static void logIn(String name) {
        boolean[] done = new boolean[1];
        UserProvider.getInstance().requestLoginByName(name, "secret1", new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> data) {
                UserProvider.getInstance().updateUserInfo(new OnHttpListener<Object>() {
                    @Override
                    public void onSuccess(Object info) {
                        done[0] = true;
                    }
                });
            }
        });
        AppTestSupport.waitUntil(() -> done[0], 10000);
    }

    /**
     * Posts a comment on drama 101: a replyId of "0" makes a top-level comment, otherwise it is
     * the id of the comment answered. Returns the new comment's id.
     */
    private static String comment(String text, String replyId) {
        Map<String, String> form = new HashMap<>();
        form.put("dramaId", "101");
        form.put("replyId", replyId);
        form.put("content", text);
        return JsonParser.parseString(BaseApiService.getInstance().post("/api/ex/v3/comment/add", new HashMap<>(), form)
                .blockingFirst()).getAsJsonObject().get("data").getAsString();
    }

    /** Job 30: another user's reply to the user's comment is counted and listed, with the comment it answers. */
    @Test
    public void commentRepliesListed() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("cmt5b");
        // Both accounts go through SignIn.as; the later call leaves cmt5a signed in to write the
        // first comment.
        SignIn.as("cmt5a");
        String mine = comment("第一集真好看", "0");
        logIn("cmt5b");
        // cmt5b answers cmt5a's comment, then cmt5a logs in again so its unread comment count
        // becomes 1.
        comment("同意，节奏很好", mine);
        logIn("cmt5a");
        EventBus.getDefault().post(new UserEvent(6));
        AppTestSupport.waitUntil(() -> main.getUnreadMsgInfo() != null && main.getUnreadMsgInfo().getCommentUnreadCount() == 1, 10000);
        MessageCenterActivity.Companion.start(main, main.getUnreadMsgInfo());
        MessageCenterActivity centre = (MessageCenterActivity) AppTestSupport.next(main);
        assertEquals("1", ((TextView) centre.findViewById(R.id.v_dot_common_msg)).getText().toString());
        centre.findViewById(R.id.tv_comment_msg).performClick();
        CommentReplyListActivity list = (CommentReplyListActivity) AppTestSupport.next(centre);
        // The list is ready once the reply text shows; its single card must also carry the comment
        // it answers.
        AppTestSupport.waitUntil(() -> Views.text(list, "同意，节奏很好") != null, 10000);
        List<View> cards = Views.all(list.getWindow().getDecorView(), v -> v instanceof CommentReplyCardImpl);
        assertEquals(1, cards.size());
        assertNotNull(Views.text(cards.get(0), "第一集真好看"));
    }

    /** Job 30: my feedback on the me tab lists the entries; one with a reply expands to show it, one without has nothing to expand. */
    @Test
    public void feedbackEntryExpandsReplies() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("fbx5");
        // One feedback gets a support reply and the other none, so the list shows one entry of
        // each kind.
        feedbackWithReply("闪退");
        Map<String, String> form = new HashMap<>();
        form.put("content", "建议加倍速");
        BaseApiService.getInstance().post("/api/ex/v3/feedback/add", new HashMap<>(), form).blockingFirst();
        Views.meTab(main).findViewById(R.id.layout_feedback).performClick();
        Activity host = AppTestSupport.next(main);
        AppTestSupport.waitUntil(() -> Views.all(host.getWindow().getDecorView(), v -> v instanceof FeedbackItemCardImpl).size() == 2, 10000);
        View answered = card(host, "闪退"), open = card(host, "建议加倍速");
        // An entry without a reply keeps its expand button GONE.
        assertEquals(View.GONE, open.findViewById(R.id.tv_btn_expend).getVisibility());
        View expand = answered.findViewById(R.id.tv_btn_expend);
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertNull(Views.text(answered, "已修复"));
        expand.performClick();
        AppTestSupport.waitUntil(() -> Views.text(answered, "已修复") != null, 10000);
        // Expanding loads the reply text into the card and hides the button.
        assertEquals(View.GONE, expand.getVisibility());
    }

    /**
     * Walks up from the view showing text to the FeedbackItemCardImpl around it; the text must sit
     * inside such a card.
     */
    private static View card(Activity a, String text) {
        View v = Views.text(a, text);
        while (!(v instanceof FeedbackItemCardImpl)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
