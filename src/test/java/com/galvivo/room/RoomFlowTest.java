/*
 * Robolectric tests that drive the room features end to end: logging in through UserProvider,
 * creating rooms through VideoRecordService, opening the room screens and exchanging JSON lines on
 * the room socket through Peer, a second plain TCP client. Each flow first logs a user in, then
 * creates rooms whose returned [videoId, roomId] pair feeds both the launch calls and Peer's
 * messages. Peer must send client_bind and await its reply before its other messages reach the
 * room. State shared between tests lives in singletons: CIMListenerManager's static listener list
 * is emptied before each test, and PlayerDetailManager's chatRoom is set to null so a later wait
 * can see the new room bind. Room wraps a room activity built from the intent the previous screen
 * started and counts its video loads, so a test can wait until the player is settled before
 * sending controls.
 */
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
import android.content.ClipboardManager;
import android.view.MotionEvent;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.CommentLeftRoomCardImpl;
import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.player.views.LayoutProgress;
import com.galvivo.player.views.PlayerControllerImpl;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvivo.card.RoomIdCardImpl;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.room.center.FragmentRoomPagerList;
import com.galvivo.module.room.detail.RoomMoreListLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import java.util.stream.Collectors;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.galvivo.MainTabActivity;
import com.galvivo.me.Views;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.net.OnHttpListener;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONObject;
import com.base.model.proto.ChatRoomProto;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import java.util.ArrayList;
import androidx.fragment.app.FragmentActivity;
import com.galvivo.module.player.RoomDetailFragment;
import com.galvivo.module.room.detail.RoomEditActivity;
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
import java.util.concurrent.atomic.AtomicInteger;
import android.text.Editable;
import android.text.TextWatcher;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoomFlowTest {

    /** Room screens that earlier tests left open (never destroyed, so never detached) stop listening to the socket. */
    @org.junit.Before
    public void dropLeftoverSocketListeners() throws Exception {
        socketListeners().clear();
    }

    /**
     * Reads the private static field "listeners" by reflection; get(null) works because the field
     * is static. The returned object is the manager's own list, so clear() and contains() act on
     * the real listeners.
     */
    static List<?> socketListeners() throws Exception {
        java.lang.reflect.Field listeners = CIMListenerManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(null);
    }

    /**
     * Three steps in a fixed order, all with the same password: register, log in by name, then
     * fetch the user info. Each step waits up to 10 s for its callback, and a failure also ends
     * the wait. So a name already registered by an earlier test still goes on to the login step.
     */
    static void login(String name) {
        boolean[] done = new boolean[1];
        UserProvider u = UserProvider.getInstance();
        u.register(name, "pw12345", listener(done));
        waitUntil(() -> done[0], 10000);
        // Reset between steps so the next wait cannot pass on the previous callback.
        done[0] = false;
        u.requestLoginByName(name, "pw12345", listener(done));
        waitUntil(() -> done[0], 10000);
        done[0] = false;
        u.updateUserInfo(listener(done));
        // Only this last wait also needs isLogin(), so the method returns once the session is
        // actually set, not merely once the request ended.
        waitUntil(() -> done[0] && u.isLogin(), 10000);
    }

    /**
     * Both callbacks set the same flag, so the flag only means "the request finished", never "it
     * succeeded"; callers check success some other way.
     */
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

    /**
     * Maps the list helper's items, in list order, to room names; every item's data is cast to
     * ChatRoomVO.
     */
    static List<String> roomNames(FragmentRoomPagerList page) {
        return page.listHelper.getDataList().stream().map(d -> ((ChatRoomProto.ChatRoomVO) d.getData()).getRoomName()).collect(Collectors.toList());
    }

    /** The tile of that room in the list, scrolled into view. */
    static RoomIdCardImpl tile(FragmentRoomPagerList page, String name) {
        // The scroll makes the RecyclerView bind the tile at that room's index. The wait then
        // looks among the bound RoomIdCardImpl views for the one whose room has that name.
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(roomNames(page).indexOf(name));
        RoomIdCardImpl[] found = new RoomIdCardImpl[1];
        // The lambda stores the match in found[0] as a side effect of the null check; tiles with
        // no room bound yet are skipped.
        waitUntil(() -> (found[0] = Views.all(list, RoomIdCardImpl.class).stream()
                .filter(c -> c.room != null && name.equals(c.room.getRoomName())).findFirst().orElse(null)) != null, 10000);
        return found[0];
    }

    /** Job 21: the rooms tab lists all rooms and the user's own, 10 a page and more on scrolling, an empty page as empty; a tile opens its room, another's locked room through its password. */
    @Test
    public void roomsTabListsAllAndMineAndOpensRooms() throws Exception {
        // hana creates a password room for drama 103 and logs out. ivan then logs in, so for ivan
        // that room is another user's locked room.
        MainTabActivity main = AppTestSupport.startApp();
        login("hana");
        createRoom(main, "secret1", 103, "哈娜的房间");
        UserProvider.getInstance().logout();
        login("ivan");
        ((ViewGroup) main.findViewById(R.id.layout_tabs)).findViewWithTag("f13").performClick();
        // The tab click only adds the fragment later, so the host is looked up by its tag once the
        // wait passes.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("f13") != null, 10000);
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("f13");
        List<FragmentRoomPagerList> pages = new ArrayList<>();
        // The list is cleared on each poll so repeated polls do not add the same pages twice. The
        // wait needs both pager pages and a created view on the second.
        waitUntil(() -> {
            pages.clear();
            host.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentRoomPagerList)
                    .forEach(f -> pages.add((FragmentRoomPagerList) f));
            return pages.size() == 2 && pages.get(1).getView() != null;
        }, 10000);
        // The pages are told apart by their tag name rather than their order; the page named 全部 is
        // taken as the all-rooms list.
        FragmentRoomPagerList all = pages.get(0).getPagerTag().name.equals("全部") ? pages.get(0) : pages.get(1);
        FragmentRoomPagerList mine = all == pages.get(0) ? pages.get(1) : pages.get(0);
        StatefulLayout mineState = mine.getView().findViewById(R.id.layout_state);
        // ivan owns no rooms yet, so his list must reach the EMPTY state first.
        waitUntil(() -> mineState.getState() == AbsStatefulLayout.State.EMPTY, 10000);
        waitUntil(() -> roomNames(all).contains("哈娜的房间"), 10000);

        // Creates eleven rooms, 伊万1 to 伊万11; only the eleventh gets a password.
        for (int i = 1; i <= 11; i++) {
            createRoom(main, i == 11 ? "secret2" : "", 101, "伊万" + i);
        }
        // The page loaded before these rooms existed, so it is refreshed.
        mine.onRefresh();
        // Worked numbers: 11 rooms at 10 per page, newest first, give 伊万11 at index 0 and 伊万2 at
        // index 9 on page one; 伊万1 waits for page two.
        waitUntil(() -> roomNames(mine).size() == 10, 10000);
        assertEquals("伊万11", roomNames(mine).get(0));
        assertEquals("伊万2", roomNames(mine).get(9));
        RecyclerView mineList = mine.getView().findViewById(R.id.recycler_view);
        // Scrolling past the end loads the next page, which takes the list from 10 to 11 rows.
        mineList.scrollBy(0, 100000);
        waitUntil(() -> roomNames(mine).size() == 11, 10000);
        assertEquals("伊万1", roomNames(mine).get(10));
        all.onRefresh();
        // After the refresh the all-rooms list also starts with the newest room.
        waitUntil(() -> roomNames(all).size() >= 10 && "伊万11".equals(roomNames(all).get(0)), 10000);

        // tiles: the own locked room opens directly, another's locked room asks its password, logged out goes to login
        RoomIdCardImpl own = tile(mine, "伊万11");
        // The tile shows the room name in quotes followed by 房间.
        assertEquals("\"伊万11\"房间", ((TextView) own.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_lock).getVisibility());
        own.performClick();
        // Clicking the user's own locked room starts the room screen directly, with no prompt in
        // between.
        assertEquals(RoomDetailActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView allList = all.getView().findViewById(R.id.recycler_view);
        // hana's room is older than ivan's eleven, so each poll scrolls again to load one more
        // page until it appears.
        waitUntil(() -> {
            allList.scrollBy(0, 100000);
            return roomNames(all).contains("哈娜的房间");
        }, 10000);
        tile(all, "哈娜的房间").performClick();
        // Another user's locked room starts RoomEditActivity instead of the room screen.
        assertEquals(RoomEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserProvider.getInstance().logout();
        // Logged out, a tile click starts an activity whose class name contains "Login".
        tile(mine, "伊万1").performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }

    /** Job 21: the detail page's room button lists that drama's rooms and offers to create one for it. */
    @Test
    public void detailRoomButtonListsDramaRooms() throws Exception {
        // Every data source reports a 600000 ms duration, so the detail page's player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        login("jill");
        // Two rooms on different dramas; the detail page opened for 103 must list only the first.
        createRoom(main, "", 103, "追光一号");
        createRoom(main, "", 101, "别的剧");
        PlayDetailActvity.start(main, null, 103, null);
        Activity detail = next(main);
        detail.findViewById(R.id.tv_room).performClick();
        RoomMoreListLayout[] rooms = new RoomMoreListLayout[1];
        // The room list sits in a dialog, so the wait needs both a latest dialog and a
        // RoomMoreListLayout inside its decor view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && (rooms[0] = Views.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RoomMoreListLayout.class)
                .stream().findFirst().orElse(null)) != null, 10000);
        assertEquals("【追光少年】的公开房间", ((TextView) rooms[0].findViewById(R.id.tv_room_name)).getText().toString());
        RecyclerListAdapter list = (RecyclerListAdapter) ((RecyclerView) rooms[0].findViewById(R.id.recycler_view_room)).getAdapter();
        waitUntil(() -> list.getItemCount() > 0, 10000);
        List<String> names = list.getDataList().stream()
                .map(d -> ((ChatRoomProto.ChatRoomVO) d.getData()).getRoomName()).collect(Collectors.toList());
        // names.toString() is the failure message, so a wrong list is printed.
        assertTrue(names.toString(), names.contains("追光一号") && !names.contains("别的剧"));
        rooms[0].findViewById(R.id.tv_create_room).performClick();
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(RoomCreateActivity.class.getName(), create.getComponent().getClassName());
        // The create form receives the drama as a serializable "data" extra carrying id 103.
        assertEquals(103, ((DramaBean) create.getSerializableExtra("data")).getId());
    }

    /** Job 22: the form keeps a short password back, the loading screen creates the room, the room screen binds it over the socket. */
    @Test
    public void createFormChecksPasswordAndStartsLoading() throws Exception {
        AppTestSupport.startApp();
        login("alice");
        // Cleared so the wait near the end only passes once this test's room is bound.
        PlayerDetailManager.getInstance().chatRoom = null;
        // The drama comes from JSON with id 101, name 星河彼岸 and a cover thumbnail path.
        DramaBean drama = new Gson().fromJson("{\"id\":101,\"name\":\"星河彼岸\",\"coverImage\":{\"thumbnailPath\":\"c.png\"}}", DramaBean.class);
        RoomCreateActivity form = Robolectric.buildActivity(RoomCreateActivity.class,
                new Intent().putExtra("data", drama)).setup().get();
        ((EditText) form.findViewById(R.id.et_pwd)).setText("abc");
        form.findViewById(R.id.tv_create_room).performClick();
        waitUntil(() -> "您不能输入小于6个字符的密码".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // peekNextStartedActivity() leaves the queue as it is, unlike getNextStartedActivity().
        assertNull(shadowOf(form).peekNextStartedActivity());
        ((EditText) form.findViewById(R.id.et_pwd)).setText("secret1");
        form.findViewById(R.id.tv_create_room).performClick();
        // With a 7-character password the form starts the loading screen. The title defaults to
        // the drama name and "roomid" carries the drama id 101, not a room id.
        Intent loading = shadowOf(form).getNextStartedActivity();
        assertEquals("星河彼岸", loading.getStringExtra("title"));
        assertEquals(101L, loading.getLongExtra("roomid", 0));
        assertEquals("secret1", loading.getStringExtra("pwd"));
        assertEquals(UserProvider.getInstance().getUser().getUserId(), loading.getLongExtra("userid", 0));
        ((EditText) form.findViewById(R.id.et_title)).setText("周五一起看");
        // The second click, now with a typed title, queues a new intent that next(form) opens.
        form.findViewById(R.id.tv_create_room).performClick();
        Activity load = next(form);
        // The loading screen starts the room screen within 15 s and finishes itself.
        waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null, 15000);
        assertTrue(load.isFinishing());
        next(load);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        ChatRoomProto.ChatRoomVO room = PlayerDetailManager.getInstance().chatRoom;
        // The bound room takes the typed title rather than the drama name, has a password and
        // counts the creator as its one online member.
        assertEquals("周五一起看", room.getRoomName());
        assertEquals(101L, room.getVideoId());
        assertTrue(room.getHavePwd());
        assertEquals(UserProvider.getInstance().getUser().getUserId(), room.getCreatorId());
        assertEquals(1, room.getOnlineNumber());
    }

    /** Jobs 23 and 24 (member): the password prompt's rules, a wrong password refused by the socket, the greeting naming the offline creator, then the creator's control applied. */
    @Test
    public void memberJoinsWithPasswordAndFollowsCreator() throws Exception {
        // A one-hour duration (3600000 ms) so a position of 900 lies inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        login("erin");
        long erin = UserProvider.getInstance().getUser().getUserId();
        // erin creates the locked room and logs out, and frank joins it as a member.
        String[] ids = createRoom(main, "secret1", 103, "星河夜");
        UserProvider.getInstance().logout();
        login("frank");
        PlayerDetailManager.getInstance().chatRoom = null;
        RoomEditActivity.start(main, ids[0], ids[1], false);
        Activity prompt = next(main);
        EditText pwd = prompt.findViewById(R.id.edit_password);
        // Empty field: the first toast.
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您不能输入空密码".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // "12345" has 5 characters: the short-password toast.
        pwd.setText("12345");
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您不能输入小于6个字符的密码".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // "wrong12" passes both length checks, so the prompt starts the room screen. The socket
        // then refuses the bind and that screen finishes itself.
        pwd.setText("wrong12");
        prompt.findViewById(R.id.btn_submit).performClick();
        ActivityController<RoomDetailActvity> refused = Robolectric.buildActivity(RoomDetailActvity.class,
                shadowOf(prompt).getNextStartedActivity()).setup();
        waitUntil(refused.get()::isFinishing, 15000);
        // Destroying the refused screen ends its lifecycle, so only the next room screen remains
        // for this room.
        refused.pause().stop().destroy();

        RoomEditActivity.start(main, ids[0], ids[1], false);
        prompt = next(main);
        ((EditText) prompt.findViewById(R.id.edit_password)).setText("secret1");
        prompt.findViewById(R.id.btn_submit).performClick();
        // Built from the prompt's started intent, this time with the right password.
        Room screen = new Room(prompt);
        Activity room = screen.activity;
        RoomDetailFragment player = screen.player;
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        // frank did not create the room, so he joins as audience.
        assertTrue(PlayerDetailManager.getInstance().isAudience());
        // the greeting names the creator, who is not online
        View chatLayout = room.findViewById(R.id.head_top);
        // Walks up from the head view until it reaches the enclosing RoomDetailChatLayout.
        while (!(chatLayout instanceof RoomDetailChatLayout)) {
            chatLayout = (View) chatLayout.getParent();
        }
        RecyclerView chat = chatLayout.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            // The greeting names erin, the creator, although only frank is online.
            return Views.text(Views.layout(chat), "erin 欢迎你来到 星河夜") != null;
        }, 10000);
        PlayerControllerImpl controls = (PlayerControllerImpl) player.getPlayerView().controller;
        // Controls are sent only after both loads, so a later load cannot overwrite the position
        // they set.
        waitUntil(screen::bothLoadedAndPlaying, 20000);
        // the creator's pause with its position (sent as a double), then an episode change, then a source change
        Peer creator = new Peer();
        // The peer binds as erin with erin's user id and the room password, so the room takes its
        // controls as the creator's.
        creator.send("client_bind", "roomId", ids[1], "uid", String.valueOf(erin), "userName", "erin", "roomPwd", "secret1");
        creator.await("reply", "client_bind");
        // pause "1" with a progress of "900.0". The player must stop within 1 of 900, in whatever
        // unit getCurrentPosition() returns here.
        creator.send("video_control", "uid", String.valueOf(erin), "roomId", ids[1], "videoId", ids[0],
                "videoAdjustTime", "0", "videoProgress", "900.0", "pause", "1");
        waitUntil(() -> !player.getPlayerView().isPlaying(), 10000);
        long at = player.getPlayerView().getPlayer().getCurrentPosition();
        assertTrue("position " + at, at >= 899 && at <= 901);
        // videoNum "3" switches to episode 3; the controller's duration shows the new episode was
        // prepared.
        creator.send("video_control", "uid", String.valueOf(erin), "roomId", ids[1], "videoId", ids[0],
                "videoAdjustTime", "0", "videoProgress", "0", "videoNum", "3");
        waitUntil(() -> player.getCurrentVideo().getEpisode() == 3 && controls.duration > 0, 10000);
        // playSource "1" with episode 3 gives the path line2/103/3: the second line, drama 103,
        // episode 3.
        creator.send("video_control", "uid", String.valueOf(erin), "roomId", ids[1], "videoId", ids[0],
                "videoAdjustTime", "0", "videoProgress", "0", "videoNum", "3", "playSource", "1");
        waitUntil(() -> "line2/103/3".equals(player.getCurrentVideo().getPath()), 10000);
    }

    /** Job 26: the creator renames the room from its rename row (2-20 characters) and dissolves it; the member is told. */
    @Test
    public void creatorRenamesAndDissolves() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("gina");
        PlayerDetailManager.getInstance().chatRoom = null;
        // A room with no password on drama 101, titled 星河夜.
        String[] ids = createRoom(main, "");
        RoomDetailActvity.launchRoom(main, ids[0], ids[1], true, "");
        Activity room = next(main);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        Peer bob = new Peer();
        // No roomPwd is sent, since this room has none.
        bob.send("client_bind", "roomId", ids[1], "uid", "78", "userName", "bob");
        bob.await("reply", "client_bind");
        room.findViewById(R.id.iv_room_setting).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_change) != null, 10000);
        Dialog selector = ShadowDialog.getLatestDialog();
        // The settings dialog's rename row shows its label as its first child.
        assertEquals("修改房间名", ((TextView) ((ViewGroup) selector.findViewById(R.id.rl_change)).getChildAt(0)).getText().toString());
        selector.findViewById(R.id.rl_change).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null, 10000);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_name)).setText("a");
        save.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "房间名小于两个个字符".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) save.findViewById(R.id.et_name)).setText("周末放映厅");
        save.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "房间名修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ChatRoomProto.ChatRoomVO[] vo = new ChatRoomProto.ChatRoomVO[1];
        // Queries the server to confirm the new name was stored and is not just shown on screen.
        VideoRecordService.queryRoom(main, Long.parseLong(ids[1]), (ok, r) -> vo[0] = r);
        waitUntil(() -> vo[0] != null, 10000);
        assertEquals("周末放映厅", vo[0].getRoomName());

        selector.findViewById(R.id.bt_disolve).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        // Collects the views in the confirm dialog that contain the text; the last match is
        // clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确认解散", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(confirm.size() - 1).performClick();
        // The member receives a "dissolve" message, and the creator's screen finishes.
        bob.await("message", "dissolve");
        assertTrue(room.isFinishing());
    }

    /** Job 24 (creator) and 25: the creator's pause, seek, play, episode and source choice reach a member; an emoji goes out; a chat line's long press copies and translates it. */
    @Test
    public void creatorControlsReachMemberAndLineMenu() throws Exception {
        // One hour, so half the seek bar is 1800: 3600000 ms / 2 = 1800000 ms, sent as 1800.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        login("kate");
        PlayerDetailManager.getInstance().chatRoom = null;
        String[] ids = createRoom(main, "", 103, "凯特的房间");
        RoomDetailActvity.launchRoom(main, ids[0], ids[1], true, "");
        // Room takes the intent main just started, so it must be built before any other start.
        Room screen = new Room(main);
        Activity room = screen.activity;
        RoomDetailFragment player = screen.player;
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        Peer bob = new Peer();
        bob.send("client_bind", "roomId", ids[1], "uid", "80", "userName", "bob");
        bob.await("reply", "client_bind");
        PlayerControllerImpl controls = (PlayerControllerImpl) player.getPlayerView().controller;
        waitUntil(screen::bothLoadedAndPlaying, 20000);

        ((ViewGroup) controls.layoutHolder.bottomBar).getChildAt(0).performClick();
        JSONObject pause = new JSONObject(bob.await("message", "video_control").getString("extra"));
        assertEquals("1", pause.getString("pause"));
        assertEquals(ids[1], pause.getString("roomId"));
        LayoutProgress bar = controls.layoutHolder.seekBar;
        // A press and release at half the bar's width; the progress sent must be 1800 give or take
        // 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        JSONObject seek = new JSONObject(bob.await("message", "video_control").getString("extra"));
        // The seek's progress is parsed as a long, while the play message below is parsed as a
        // double.
        long seekTo = Long.parseLong(seek.getString("videoProgress"));
        assertTrue("seek " + seek, Math.abs(seekTo - 1800) <= 2);
        ((ViewGroup) controls.layoutHolder.bottomBar).getChildAt(0).performClick();
        JSONObject play = new JSONObject(bob.await("message", "video_control").getString("extra"));
        assertEquals("0", play.getString("pause"));
        assertTrue("play " + play, Math.abs(Double.parseDouble(play.getString("videoProgress")) - 1800) <= 2);

        room.findViewById(R.id.tv_episode).performClick();
        RecyclerView episodes = Views.all(Views.all(room.getWindow().getDecorView(), MoreEpisodeCardImpl.class).get(0), RecyclerView.class).get(0);
        // Waits until the episode list has bound position 2.
        waitUntil(() -> episodes.findViewHolderForAdapterPosition(2) != null, 10000);
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        JSONObject episode = new JSONObject(bob.await("message", "video_control").getString("extra"));
        // Position 2 goes out as videoNum "3", starting at progress "0".
        assertEquals("3", episode.getString("videoNum"));
        assertEquals("0", episode.getString("videoProgress"));
        // a source change from the player's source selector goes out as the source's index, with the episode
        player.getPlayerView().findViewById(R.id.btn_change_source).performClick();
        ArrayList<View> line2 = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(line2, "线路二", View.FIND_VIEWS_WITH_TEXT);
        // 线路二 sits at source index 1, and that index goes out as playSource together with the
        // episode.
        line2.get(0).performClick();
        JSONObject source = new JSONObject(bob.await("message", "video_control").getString("extra"));
        assertEquals("1", source.getString("playSource"));
        assertEquals("3", source.getString("videoNum"));
        assertEquals("line2/103/3", player.getCurrentVideo().getPath());

        // an emoji from the grid goes out as its index
        room.findViewById(R.id.tv_btn_send).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        RecyclerView grid = input.findViewById(R.id.recycler_view_chat);
        // The grid needs more than two bound children before child 2 is clicked.
        waitUntil(() -> grid.getChildCount() > 2, 10000);
        grid.getChildAt(2).findViewById(R.id.iv_thumb).performClick();
        JSONObject emoji = bob.await("message", "chat_room_message");
        assertEquals("1", new JSONObject(emoji.getString("extra")).getString("format"));
        // Emoji child 2 goes out with content "2" and format "1", while text lines use format "0".
        assertEquals("2", emoji.getString("content"));

        // a member's line: long press, copy, then translate
        bob.send("chat_room_message", "uid", "80", "roomId", ids[1], "username", "bob", "format", "0", "content", "晚上好");
        CommentLeftRoomCardImpl[] line = new CommentLeftRoomCardImpl[1];
        // The member's line shows up as a CommentLeftRoomCardImpl in the room window.
        waitUntil(() -> (line[0] = Views.all(room.getWindow().getDecorView(), CommentLeftRoomCardImpl.class).stream().findFirst().orElse(null)) != null, 10000);
        // A long press opens a popup window, where menuItem finds the entry by its text.
        line[0].performLongClick();
        menuItem("复制").performClick();
        ClipboardManager clip = (ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy action puts the line's text as the first clip item.
        assertEquals("晚上好", clip.getPrimaryClip().getItemAt(0).getText().toString());
        line[0].performLongClick();
        menuItem("翻译").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TranslateDialogGoogle);
    }

    /** Job 25: after the room socket drops and the screen's timer connects again, the own line still reaches the chat. */
    @Test
    public void ownLineShownAfterReconnect() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("lena");
        PlayerDetailManager.getInstance().chatRoom = null;
        String[] ids = createRoom(main, "");
        RoomDetailActvity.launchRoom(main, ids[0], ids[1], true, "");
        Activity room = next(main);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        // CIMPushManager keeps its socket in a static field read by reflection. Closing it drops
        // the connection under the room screen.
        java.lang.reflect.Field socket = CIMPushManager.class.getDeclaredField("socket");
        socket.setAccessible(true);
        Socket dropped = (Socket) socket.get(null);
        dropped.close();
        // Passes once the field holds a different, non-null socket. The checked
        // IllegalAccessException is rethrown as an AssertionError because the lambda cannot throw
        // it.
        waitUntil(() -> {
            try {
                return socket.get(null) != null && socket.get(null) != dropped;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        room.findViewById(R.id.edit_container).performClick();
        EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        text.setText("又连上了");
        // The send action on the input field's editor stands in for the keyboard's send key.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RoomDetailChatLayout chat = Views.find(room.getWindow().getDecorView(), RoomDetailChatLayout.class);
        RecyclerListAdapter lines = (RecyclerListAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        // A row of type 64 must appear after the reconnect.
        waitUntil(() -> lines.getDataList().stream().anyMatch(d -> d.type == 64), 10000);

        // the room screen's window goes: its chat leaves the socket's listeners
        room.getWindowManager().removeViewImmediate(room.getWindow().getDecorView());
        assertTrue(!socketListeners().contains(chat));
    }

    /** Job 24: a room screen opened from another finishes it; the old screen's end leaves the new one's socket open. */
    @Test
    public void newRoomScreenKeepsSocketWhenOldEnds() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("mia");
        String[] first = createRoom(main, "", 101, "第一间");
        String[] second = createRoom(main, "", 103, "第二间");
        RoomDetailActvity.launchRoom(main, first[0], first[1], true, "");
        // The first room screen is built and set up from the intent main started.
        ActivityController<RoomDetailActvity> old = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The second room is launched from the first screen, which is then paused as when another
        // activity comes on top.
        RoomDetailActvity.launchRoom(old.get(), second[0], second[1], true, "");
        old.pause();
        Activity room = next(old.get());
        // Waits until the new screen's socket is connected before the old screen is stopped and
        // destroyed.
        waitUntil(() -> CIMPushManager.isConnected(room), 10000);
        old.stop().destroy();
        // Ending the old screen must leave the new screen's connection up.
        assertTrue(old.get().isFinishing() && CIMPushManager.isConnected(room));
    }

    /**
     * Returns the first RoomDetailFragment among the activity's fragments; get() throws if there
     * is none.
     */
    static RoomDetailFragment roomPage(Activity room) {
        return (RoomDetailFragment) ((FragmentActivity) room).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RoomDetailFragment).findFirst().get();
    }

    /**
     * The room screen the activity asked for, with its video loads counted from its creation: each
     * sets the player's title, and the player starting after the last of them is noted.
     */
    static class Room {
        final RoomDetailActvity activity;
        final RoomDetailFragment player;
        /**
         * Starts at 1 if creation already set a title; each later title change adds 1.
         */
        final AtomicInteger loads = new AtomicInteger();
        /**
         * Volatile because the player's status callback and the test's polling both touch it. A
         * title change clears it and status 4 sets it.
         */
        volatile boolean startedSinceLast;

        /**
         * Only create() runs at first, so the watcher and status listener are in place before
         * start and resume can trigger any load or status.
         */
        Room(Activity from) {
            ActivityController<RoomDetailActvity> screen = Robolectric.buildActivity(RoomDetailActvity.class,
                    shadowOf(from).getNextStartedActivity()).create();
            activity = screen.get();
            player = roomPage(activity);
            // The title is the first child of the controller's top bar; its text changes once per
            // load.
            TextView title = (TextView) ((ViewGroup) ((PlayerControllerImpl) player.getPlayerView().controller).layoutHolder.topBar).getChildAt(0);
            loads.set(title.length() > 0 ? 1 : 0);
            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    loads.incrementAndGet();
                    startedSinceLast = false;
                }
            });
            // This listener replaces the player's own, so it forwards each status to
            // onPlayerStatusChanged to keep the fragment's behavior.
            player.getPlayerView().setOnPlayerStatusListener((status, extra) -> {
                // |= keeps the flag true until the next title change clears it.
                startedSinceLast |= status == 4;
                player.onPlayerStatusChanged(status, extra);
            });
            screen.start().postCreate(null).resume().visible();
        }

        /** Both loads (the opener's drama, then the room's state after the bind) done, and the player started after them. */
        boolean bothLoadedAndPlaying() {
            PlayerControllerImpl controls = (PlayerControllerImpl) player.getPlayerView().controller;
            // Needs exactly two loads, so a third load makes it false. Example: the drama loads
            // (1), the bind loads the room state (2), status 4 arrives, then the duration is set
            // and the player is playing.
            return loads.get() == 2 && startedSinceLast && controls.duration > 0 && player.getPlayerView().isPlaying();
        }
    }

    /**
     * Searches the application's latest popup window and returns the first view with that text; it
     * throws if none matches.
     */
    static View menuItem(String text) {
        ArrayList<View> found = new ArrayList<>();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A plain TCP member speaking the CIM stand-in's line protocol; a thread collects its lines. */
    static class Peer {
        final Socket socket;
        final Writer out;
        /**
         * A copy-on-write list, so await can scan and remove on the main thread while the reader
         * thread appends.
         */
        final List<JSONObject> lines = new CopyOnWriteArrayList<>();

        Peer() throws Exception {
            // Connects to the socket port StubServer reports on localhost.
            socket = new Socket("localhost", StubServer.socketPort());
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Each incoming line is parsed as one JSON object. A closed socket or an unparsable
            // line ends the reader silently.
            new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        lines.add(new JSONObject(l));
                    }
                } catch (Exception ignored) {
                }
            }).start();
        }

        /**
         * kv alternates names and values. For example send("user_exit", "uid", "77") writes one
         * line whose "type" is "sent", whose "key" is user_exit and whose "data" is {"uid":"77"}.
         */
        void send(String key, String... kv) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                data.put(kv[i], kv[i + 1]);
            }
            out.write(new JSONObject().put("type", "sent").put("key", key).put("data", data) + "\n");
            // Flushed after each line, so the server gets it before the test waits for an answer.
            out.flush();
        }

        /** Waits (running the main looper) for a line of that type ("reply" or "message") and key or action, and takes it. */
        JSONObject await(String type, String key) {
            JSONObject[] found = new JSONObject[1];
            waitUntil(() -> {
                for (JSONObject o : lines) {
                    // Replies are matched by their "key" field, messages by their "action" field.
                    // Lines are scanned oldest first, so two messages with the same action are
                    // taken in arrival order.
                    if (type.equals(o.optString("type")) && key.equals(o.optString("reply".equals(type) ? "key" : "action"))) {
                        // Removed so a later await for the same key takes the next line, not this
                        // one again.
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
        // Uses drama 101 and the title 星河夜.
        return createRoom(ctx, pwd, 101, "星河夜");
    }

    static String[] createRoom(Activity ctx, String pwd, long drama, String title) {
        String[] ids = new String[2];
        // Passes the title, 一起看, the drama id, cover "c.png", "src1" and the password. The
        // callback fills [videoId, roomId], and the wait watches roomId.
        VideoRecordService.createRoom(ctx, title, "一起看", drama, "c.png", "src1", pwd, (ok, videoId, roomId) -> {
            ids[0] = videoId;
            ids[1] = roomId;
        });
        waitUntil(() -> ids[1] != null, 10000);
        return ids;
    }

    /** Job 24 (creator) and 25: the room screen binds over the socket; a newcomer, chat and exit of a member reach it; the drama's page beneath shows the chat in its own rows. */
    @Test
    public void creatorSeesMemberJoinChatAndLeave() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        login("carol");
        PlayerDetailManager.getInstance().chatRoom = null;
        // The drama's detail page is opened first, so it stays beneath the room screen and can
        // show the room's chat.
        PlayDetailActvity.start(main, null, 101, null);
        PlayDetailActvity detail = (PlayDetailActvity) next(main);
        String[] ids = createRoom(main, "");
        RoomDetailActvity.launchRoom(main, ids[0], ids[1], true, "");
        Activity room = next(main);
        waitUntil(() -> PlayerDetailManager.getInstance().chatRoom != null, 15000);
        Peer bob = new Peer();
        bob.send("client_bind", "roomId", ids[1], "uid", "77", "userName", "bob", "userHeadImg", "h.png");
        // The bind answer carries code "200".
        assertEquals("200", bob.await("reply", "client_bind").getString("code"));
        bob.send("newcomer", "uid", "77", "roomId", ids[1], "userName", "bob", "userHeadImg", "h.png", "onlineNumber", "1");
        // A newcomer makes the creator's screen send its video state, tagged with the room id.
        JSONObject state = new JSONObject(bob.await("message", "video_control").getString("extra"));
        assertEquals(ids[1], state.getString("roomId"));
        RecyclerListAdapter heads = (RecyclerListAdapter) ((RecyclerView) room.findViewById(R.id.recycler_view_online)).getAdapter();
        // Two heads: carol at index 0, bob (uid 77) at index 1.
        waitUntil(() -> heads.getItemCount() == 2, 10000);
        assertEquals(77L, ((UserProto.UserVO) heads.getDataList().get(1).getData()).getUserId());

        // chat: bob's text arrives as a card of another member; carol's text and emoji reach bob, a second send too soon does not
        View chatLayout = room.findViewById(R.id.head_top);
        while (!(chatLayout instanceof RoomDetailChatLayout)) {
            chatLayout = (View) chatLayout.getParent();
        }
        RecyclerListAdapter chat = (RecyclerListAdapter) ((RecyclerView) chatLayout.findViewById(R.id.recycler_view)).getAdapter();
        bob.send("chat_room_message", "uid", "77", "roomId", ids[1], "username", "bob", "format", "0", "content", "你好");
        // bob's text becomes a row of type 67 in the room chat and also shows in the detail page's
        // MovieLivePager.
        waitUntil(() -> chat.getDataList().stream().anyMatch(d -> d.type == 67), 10000);
        RecyclerView discussion = Views.find(detail.getWindow().getDecorView(), com.galvivo.module.player.MovieLivePager.class).findViewById(R.id.recycler_view);
        assertTrue(Views.text(Views.layout(discussion), "你好") != null);
        room.findViewById(R.id.edit_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = input.findViewById(R.id.edit_content);
        // A 301-character line is not sent. The first chat message bob receives must therefore be
        // the next line.
        text.setText("x".repeat(301));
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        text.setText("一起看吧");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("一起看吧", bob.await("message", "chat_room_message").getString("content"));
        waitUntil(() -> chat.getDataList().stream().anyMatch(d -> d.type == 64), 10000);
        room.findViewById(R.id.edit_container).performClick();
        EditText again = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        // A second line sent right after the first is refused with the rate-limit toast.
        again.setText("太快");
        again.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "您发送频率过快，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // bob's exit takes the head list back to carol alone.
        bob.send("user_exit", "uid", "77", "roomId", ids[1], "onlineNumber", "2");
        waitUntil(() -> heads.getItemCount() == 1, 10000);
    }
}
