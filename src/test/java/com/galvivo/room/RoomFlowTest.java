package com.galvivo.room;

import static com.galvivo.testutil.AppTestSupport.next;
import static com.galvivo.testutil.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvivo.MainTabActivity;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.net.OnHttpListener;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONObject;
import com.base.model.proto.ChatRoomProto;
import java.util.ArrayList;
import androidx.fragment.app.FragmentActivity;
import com.galvivo.module.player.RoomDetailFragment;
import com.galvivo.module.room.detail.RoomEditActivity;
import java.lang.reflect.Field;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import com.base.model.proto.UserProto;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.module.room.detail.RoomDetailChatLayout;
import android.view.View;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.google.gson.Gson;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomFlowTest {

    static void login(String name) {
        boolean[] done = new boolean[1];
        UserProvider u = UserProvider.getInstance();
        u.register(name, "pw12345", listener(done));
        waitUntil(() -> done[0], 10000);
        done[0] = false;
        u.requestLoginByName(name, "pw12345", listener(done));
        waitUntil(() -> done[0], 10000);
        done[0] = false;
        u.updateUserInfo(listener(done));
        waitUntil(() -> done[0] && u.isLogin(), 10000);
    }

    static <T> OnHttpListener<T> listener(boolean[] done) {
        return new OnHttpListener<T>() {
            @Override
            public void onSuccess(T data) {
                done[0] = true;
            }

            @Override
            public boolean onFailure(Throwable e) {
                done[0] = true;
                return true;
            }
        };
    }

    /** Job 22: the form keeps a short password back and hands title, drama and password to the loading screen. */
    @Test
    public void createFormChecksPasswordAndStartsLoading() throws Exception {
        AppTestSupport.startApp();
        login("alice");
        DramaBean drama = new Gson().fromJson("{\"id\":101,\"name\":\"星河彼岸\",\"coverImage\":{\"thumbnailPath\":\"c.png\"}}", DramaBean.class);
        RoomCreateActivity form = Robolectric.buildActivity(RoomCreateActivity.class,
                new Intent().putExtra("data", drama)).setup().get();
        ((EditText) form.findViewById(R.id.et_pwd)).setText("abc");
        form.findViewById(R.id.tv_create_room).performClick();
        waitUntil(() -> "您不能输入小于6个字符的密码".equals(ShadowToast.getTextOfLatestToast()), 2000);
        assertNull(shadowOf(form).peekNextStartedActivity());
        ((EditText) form.findViewById(R.id.et_pwd)).setText("secret1");
        form.findViewById(R.id.tv_create_room).performClick();
        Intent loading = shadowOf(form).getNextStartedActivity();
        assertEquals("星河彼岸", loading.getStringExtra("title"));
        assertEquals(101L, loading.getLongExtra("roomid", 0));
        assertEquals("secret1", loading.getStringExtra("pwd"));
        assertEquals(UserProvider.getInstance().getUser().getUserId(), loading.getLongExtra("userid", 0));
    }

    /** Jobs 23 and 24 (member): the password prompt's rules, a wrong password refused by the socket, then the creator's control applied. */
    @Test
    public void memberJoinsWithPasswordAndFollowsCreator() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("erin");
        long erin = UserProvider.getInstance().getUser().getUserId();
        String[] ids = createRoom(main, "secret1");
        UserProvider.getInstance().logout();
        login("frank");
        PlayerDetailManager.getInstance().chatRoom = null;
        RoomEditActivity.start(main, ids[0], ids[1], false);
        Activity prompt = next(main);
        EditText pwd = prompt.findViewById(R.id.edit_password);
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您不能输入空密码".equals(ShadowToast.getTextOfLatestToast()), 2000);
        pwd.setText("12345");
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您不能输入小于6个字符的密码".equals(ShadowToast.getTextOfLatestToast()), 2000);
        pwd.setText("wrong12");
        prompt.findViewById(R.id.btn_submit).performClick();
        Activity refused = next(prompt);
        waitUntil(refused::isFinishing, 15000);

        RoomEditActivity.start(main, ids[0], ids[1], false);
        prompt = next(main);
        ((EditText) prompt.findViewById(R.id.edit_password)).setText("secret1");
        prompt.findViewById(R.id.btn_submit).performClick();
        Activity room = next(prompt);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        assertTrue(PlayerDetailManager.getInstance().isAudience());
        Peer creator = new Peer();
        creator.send("client_bind", "roomId", ids[1], "uid", String.valueOf(erin), "userName", "erin");
        creator.await("reply", "client_bind");
        creator.send("video_control", "uid", String.valueOf(erin), "roomId", ids[1], "videoId", ids[0],
                "videoAdjustTime", "0", "videoProgress", "900.0", "pause", "1", "videoNum", "1", "playSource", "0");
        RoomDetailFragment player = (RoomDetailFragment) ((FragmentActivity) room).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RoomDetailFragment).findFirst().get();
        Field saved = RoomDetailFragment.class.getDeclaredField("savedProgress");
        saved.setAccessible(true);
        waitUntil(() -> {
            try {
                return saved.getInt(player) == 900;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }, 5000);
    }

    /** Job 26: the creator renames the room (2-20 characters) and dissolves it; the member is told. */
    @Test
    public void creatorRenamesAndDissolves() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("gina");
        PlayerDetailManager.getInstance().chatRoom = null;
        String[] ids = createRoom(main, "");
        RoomDetailActvity.launchWithPlayUrl(main, ids[0], ids[1], true, "");
        Activity room = next(main);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        Peer bob = new Peer();
        bob.send("client_bind", "roomId", ids[1], "uid", "78", "userName", "bob");
        bob.await("reply", "client_bind");
        room.findViewById(R.id.iv_room_setting).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_change) != null, 5000);
        Dialog selector = ShadowDialog.getLatestDialog();
        selector.findViewById(R.id.rl_change).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null, 5000);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_name)).setText("a");
        save.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "房间名小于两个个字符".equals(ShadowToast.getTextOfLatestToast()), 2000);
        ((EditText) save.findViewById(R.id.et_name)).setText("周末放映厅");
        save.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "房间名修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ChatRoomProto.ChatRoomVO[] vo = new ChatRoomProto.ChatRoomVO[1];
        VideoRecordService.queryRoom(main, Long.parseLong(ids[1]), (ok, r) -> vo[0] = r);
        waitUntil(() -> vo[0] != null, 5000);
        assertEquals("周末放映厅", vo[0].getRoomName());

        selector.findViewById(R.id.bt_disolve).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确认解散", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(confirm.size() - 1).performClick();
        bob.await("message", "dissolve");
        assertTrue(room.isFinishing());
    }

    /** A plain TCP member speaking the CIM stand-in's line protocol; a thread collects its lines. */
    static class Peer {
        final Socket socket;
        final Writer out;
        final List<JSONObject> lines = new CopyOnWriteArrayList<>();

        Peer() throws Exception {
            socket = new Socket("localhost", StubServer.socketPort());
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        lines.add(new JSONObject(l));
                    }
                } catch (Exception ignored) {
                }
            }).start();
        }

        void send(String key, String... kv) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                data.put(kv[i], kv[i + 1]);
            }
            out.write(new JSONObject().put("type", "sent").put("key", key).put("data", data) + "\n");
            out.flush();
        }

        /** Waits (running the main looper) for a line of that type ("reply" or "message") and key or action, and takes it. */
        JSONObject await(String type, String key) {
            JSONObject[] found = new JSONObject[1];
            waitUntil(() -> {
                for (JSONObject o : lines) {
                    if (type.equals(o.optString("type")) && key.equals(o.optString("reply".equals(type) ? "key" : "action"))) {
                        lines.remove(o);
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            }, 10000);
            return found[0];
        }
    }

    static String[] createRoom(Activity ctx, String pwd) {
        String[] ids = new String[2];
        VideoRecordService.createRoom(ctx, "星河夜", "一起看", 101, "c.png", "src1", pwd, (ok, videoId, roomId) -> {
            ids[0] = videoId;
            ids[1] = roomId;
        });
        waitUntil(() -> ids[1] != null, 10000);
        return ids;
    }

    /** Job 24 (creator) and 25: the room screen binds over the socket; a newcomer, chat and exit of a member reach it. */
    @Test
    public void creatorSeesMemberJoinChatAndLeave() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("carol");
        PlayerDetailManager.getInstance().chatRoom = null;
        String[] ids = createRoom(main, "");
        RoomDetailActvity.launchWithPlayUrl(main, ids[0], ids[1], true, "");
        Activity room = next(main);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        Peer bob = new Peer();
        bob.send("client_bind", "roomId", ids[1], "uid", "77", "userName", "bob", "userHeadImg", "h.png");
        assertEquals("200", bob.await("reply", "client_bind").getString("code"));
        bob.send("newcomer", "uid", "77", "roomId", ids[1], "userName", "bob", "userHeadImg", "h.png", "onlineNumber", "1");
        JSONObject state = new JSONObject(bob.await("message", "video_control").getString("extra"));
        assertEquals(ids[1], state.getString("roomId"));
        RecyclerListAdapter heads = (RecyclerListAdapter) ((RecyclerView) room.findViewById(R.id.recycler_view_online)).getAdapter();
        waitUntil(() -> heads.getItemCount() == 2, 5000);
        assertEquals(77L, ((UserProto.UserVO) heads.getDataList().get(1).getData()).getUserId());

        // chat: bob's text arrives as a card of another member; carol's text and emoji reach bob, a second send too soon does not
        View chatLayout = room.findViewById(R.id.head_top);
        while (!(chatLayout instanceof RoomDetailChatLayout)) {
            chatLayout = (View) chatLayout.getParent();
        }
        RecyclerListAdapter chat = (RecyclerListAdapter) ((RecyclerView) chatLayout.findViewById(R.id.recycler_view)).getAdapter();
        bob.send("chat_room_message", "uid", "77", "roomId", ids[1], "username", "bob", "format", "0", "content", "你好");
        waitUntil(() -> chat.getDataList().stream().anyMatch(d -> d.type == 67), 5000);
        room.findViewById(R.id.edit_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = input.findViewById(R.id.edit_content);
        text.setText("x".repeat(301));
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        text.setText("一起看吧");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("一起看吧", bob.await("message", "chat_room_message").getString("content"));
        waitUntil(() -> chat.getDataList().stream().anyMatch(d -> d.type == 64), 5000);
        room.findViewById(R.id.edit_container).performClick();
        EditText again = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        again.setText("太快");
        again.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "您发送频率过快，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 2000);

        bob.send("user_exit", "uid", "77", "roomId", ids[1], "onlineNumber", "2");
        waitUntil(() -> heads.getItemCount() == 1, 5000);
    }
}
