/*
 * Runs end-to-end Robolectric tests of the drama detail page against the stub server. They cover
 * episode playback, favourites and the follows list, player menus, resuming from history, comments
 * and bullet comments. Each test registers fake media durations with ShadowMediaPlayer so the
 * shadow player can prepare stub URLs. awaitPlaying then polls the shadow until it holds the
 * expected source and has started. Server state is checked with blocking calls: serverFavourite
 * reads the drama detail, and call posts form fields. Screens are found through Views and
 * AppTestSupport.next, and each step depends on state left by the one before it.
 */
package com.galvivo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galvivo.me.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.MainTabActivity;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.history.WatchHistoryTest;
import com.galvivo.module.player.MovieDetailPager;
import com.galvivo.module.player.MovieLivePager;
import com.galvivo.module.player.setting.PlayerSettingManager;
import com.galvivo.module.room.entity.UserRoomInfo;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.me.Views;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.danmu.DanmuManager;
import com.galvivo.testutil.AppTestSupport;
import com.google.gson.Gson;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailTest {

    private static void awaitPlaying(PlayDetailActvity a, String url) {
        // Reads the platform MediaPlayer behind the page's player, so its shadow can report the
        // data source and state.
        MediaPlayer mp = a.getPlayerView().getPlayer().mediaPlayer;
        // Passes only when the exact URL is loaded and playback has started, which allows for the
        // page switching sources first.
        AppTestSupport.waitUntil(() -> DataSource.toDataSource(url).equals(shadowOf(mp).getDataSource())
                && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED, 20000);
    }

    private static boolean serverFavourite(int dramaId) {
        // A drama counts as favourited on the server when its detail's user-favourite list is
        // non-empty.
        return !BirdApiService.getInstance().getDramaDetail(String.valueOf(dramaId), null).blockingFirst().getData().getUserFavorite().isEmpty();
    }

    /** Job 14: the detail page plays the first episode, then the chosen one; favourite on and off through the server; job 19: the follow keeps the episode watched, and deleting it drops the server's favourite. */
    @Test
    public void detailPlaysChosenEpisodeAndTogglesFavourite() throws Exception {
        // Every source reports 60000 ms of media with no preparation delay; without a registered
        // info the shadow player cannot prepare a source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        String base = System.getProperty("galvivo.server");
        // The favourite is checked on the server later, so the test signs in before opening the
        // page.
        WatchHistoryTest.login("fav1");
        PlayDetailActvity.start(main, null, 103, null);
        // start() only records an intent on main. Building from that intent gives the page drama
        // id 103 exactly as the app passes it.
        ActivityController<PlayDetailActvity> c = Robolectric.buildActivity(PlayDetailActvity.class, shadowOf(main).getNextStartedActivity()).setup();
        PlayDetailActvity a = c.get();
        awaitPlaying(a, base + "/media/103/line1/1.m3u8");
        View fav = a.findViewById(R.id.tv_favorite);
        fav.performClick();
        AppTestSupport.waitUntil(fav::isSelected, 10000);
        // Favouriting also creates a local follow record named after the drama.
        assertEquals("追光少年", VideoFollowService.getFollow(103).getName());

        // Posting a selection event switches episodes the way the episode picker does. Path
        // line2/103/3 must play as /media/103/line2/3.m3u8.
        DramaVideosBean ep3 = new Gson().fromJson("{\"source\":\"line2\",\"sourceCn\":\"L2\",\"path\":\"line2/103/3\",\"episode\":3}",
                DramaVideosBean.class);
        EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(ep3));
        awaitPlaying(a, base + "/media/103/line2/3.m3u8");
        // the recommend grid below the detail: other dramas, not this one
        MovieDetailPager detail = find(a.getWindow().getDecorView(), MovieDetailPager.class);
        // The recommend list fills asynchronously, so the test waits before checking that drama
        // 103 is absent from it.
        AppTestSupport.waitUntil(() -> !detail.listHelper.getDataList().isEmpty(), 10000);
        assertTrue(detail.listHelper.getDataList().stream().noneMatch(d -> ((DramaBean) d.data).getId() == 103));

        // leaving the page keeps the episode on the follow; the follows list shows it and opens the drama
        c.pause();
        // The page was paused first, so the watched episode is already stored when the follows
        // list reads it.
        FragmentFavorite.start(a);
        Activity list = AppTestSupport.next(a);
        FollowDramaCardImpl card = find(list.getWindow().getDecorView(), FollowDramaCardImpl.class);
        // The card's last-watched line must end with the episode-3 label chosen above.
        assertTrue(textStarting(card, "您上次看到").getText().toString().endsWith("第3集"));
        card.performClick();
        // The card opens the drama by an "id" extra; -1 marks a missing extra.
        assertEquals(103, shadowOf(list).getNextStartedActivity().getIntExtra("id", -1));
        // the server now holds it: a fresh detail page shows it collected, and removing it there clears it
        a.finish();
        PlayDetailActvity.start(main, null, 103, null);
        PlayDetailActvity b = (PlayDetailActvity) AppTestSupport.next(main);
        View fav2 = b.findViewById(R.id.tv_favorite);
        // The new page learns the favourite from the server, since it was started fresh.
        AppTestSupport.waitUntil(fav2::isSelected, 10000);
        fav2.performClick();
        AppTestSupport.waitUntil(() -> !fav2.isSelected(), 10000);
        // Unfavouriting on the page removes the local follow record too.
        assertNull(VideoFollowService.getFollow(103));

        // collected again, then deleted in the follows list: the server's favourite goes with it
        fav2.performClick();
        // The favourite is set again and must be on the server before the delete through the list
        // can be checked.
        AppTestSupport.waitUntil(() -> fav2.isSelected() && serverFavourite(103), 10000);
        FragmentFavorite.start(b);
        Activity again = AppTestSupport.next(b);
        FollowDramaCardImpl followed = find(again.getWindow().getDecorView(), FollowDramaCardImpl.class);
        // A long press enters edit mode, shown by the card's check switch becoming visible.
        followed.performLongClick();
        AppTestSupport.waitUntil(() -> followed.findViewById(R.id.switch_check).getVisibility() == View.VISIBLE, 10000);
        followed.performClick();
        // The clear button deletes the checked follow, and the server favourite must disappear
        // with it.
        again.findViewById(R.id.tv_btn_clear).performClick();
        AppTestSupport.waitUntil(() -> !serverFavourite(103), 10000);
    }

    /** Job 16: the detail player offers the room's menus: a speed and a play core chosen there are kept, and the player takes the drama's core. */
    @Test
    public void detailPlayerMenusSetSpeedAndCore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        String base = System.getProperty("galvivo.server");
        PlayDetailActvity.start(main, null, 102, null);
        PlayDetailActvity a = (PlayDetailActvity) AppTestSupport.next(main);
        awaitPlaying(a, base + "/media/102/line1/1.m3u8");
        View root = a.getWindow().getDecorView();
        // The skip head/tail menu entry is present on the detail player.
        assertTrue(Views.text(root, "片头片尾") != null);
        Views.text(root, "倍速").performClick();
        // The speed dialog may show asynchronously, so the test waits for its 1.5X option before
        // answering.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1.5X") != null, 10000);
        Views.answer("1.5X");
        // 1.5X in the dialog must land in the setting manager as 1.5, within 0.01.
        assertEquals(1.5f, PlayerSettingManager.getInstance().getPlaySpeed(), 0.01f);

        Views.text(root, "内核").performClick();
        Views.answer("兼容播放器");
        // The compatible-player option corresponds to core 2.
        assertEquals(2, a.getPlayerView().getPlayCore());
        a.finish();
        PlayDetailActvity.start(main, null, 102, null);
        PlayDetailActvity b = (PlayDetailActvity) AppTestSupport.next(main);
        awaitPlaying(b, base + "/media/102/line1/1.m3u8");
        // A fresh page for the same drama starts with core 2, so the choice was kept.
        assertEquals(2, b.getPlayerView().getPlayCore());
    }

    /** Jobs 18 and 14: a watch record listed in history opens the drama at its episode and position. */
    @Test
    public void historyRecordResumesEpisodeAndPosition() throws Exception {
        // Media of 600000 ms covers the saved position of 30 out of a length of 600.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        String base = System.getProperty("galvivo.server");
        DramaBean drama = new Gson().fromJson("{\"id\":106,\"name\":\"D\",\"videos\":[{\"path\":\"line1/106/4\",\"source\":\"line1\"}]}",
                DramaBean.class);
        // Saves a record at position 30 of 600 on episode 4, which the history list should offer.
        VideoRecordService.saveRecord(drama, "line1/106/4", 30f, 600f);
        AppTestSupport.waitUntil(() -> VideoRecordService.getRecord(106) != null, 10000);
        FragmentRecord.start(main);
        Activity list = AppTestSupport.next(main);
        AppTestSupport.waitUntil(() -> find(list.getWindow().getDecorView(), RecordVideoCardImpl.class) != null, 10000);
        find(list.getWindow().getDecorView(), RecordVideoCardImpl.class).performClick();
        PlayDetailActvity a = (PlayDetailActvity) AppTestSupport.next(list);
        awaitPlaying(a, base + "/media/106/line1/4.m3u8");
        long pos = a.getPlayerView().getPlayer().getCurrentPosition();
        // Allows up to 10 of further play after the seek, for example 30 to 39; the message shows
        // the actual value.
        assertTrue("position " + pos, pos >= 30 && pos < 40);
    }

    /** Job 19: in edit mode a tap checks a follow instead of opening it, and the button deletes the checked ones. */
    @Test
    public void followsEditModeDeletesCheckedOnly() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        // Two follows exist, but their order in the list is not fixed.
        VideoFollowService.setFollowed(101, true);
        VideoFollowService.setFollowed(102, true);
        FragmentFavorite.start(main);
        Activity list = AppTestSupport.next(main);
        View root = list.getWindow().getDecorView();
        AppTestSupport.waitUntil(() -> find(root, FollowDramaCardImpl.class) != null, 10000);
        FollowDramaCardImpl first = find(root, FollowDramaCardImpl.class);
        // The id of whichever card shows first is read, so the check on 553 can work out the other
        // id.
        int firstId = ((com.galvivo.db.VideoFollow) first.getItemData().data).getVideoId();
        first.performLongClick();
        AppTestSupport.waitUntil(() -> first.findViewById(R.id.switch_check).getVisibility() == View.VISIBLE, 10000);
        first.performClick();
        // In edit mode the tap must not start the drama screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(first.getItemData().isSelected());
        list.findViewById(R.id.tv_btn_clear).performClick();
        assertNull(VideoFollowService.getFollow(firstId));
        // The remaining card must be the other follow, for example 102 when 101 was deleted.
        AppTestSupport.waitUntil(() -> ((com.galvivo.db.VideoFollow) find(root, FollowDramaCardImpl.class).getItemData().data).getVideoId()
                == (firstId == 101 ? 102 : 101), 10000);
    }

    private static TextView textStarting(View v, String prefix) {
        List<View> hits = Views.all(v, t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith(prefix));
        return hits.isEmpty() ? null : (TextView) hits.get(0);
    }

    private static String call(String path, String... kv) {
        Map<String, String> form = new HashMap<>();
        // kv holds field, value pairs: ("dramaId","105","content","x") gives {dramaId=105,
        // content=x}. An odd count throws.
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        // Posts with empty headers and blocks for the first response body.
        return BaseApiService.getInstance().post(path, new HashMap<>(), form).blockingFirst();
    }

    /** Job 20: the discussion tab's title counts the drama's comments; the episode's bullet comments run over the player from their time, and one sent from the player's button is kept by the server and shown at once. */
    @Test
    public void commentCountAndBulletCommentsShownAndSent() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        String base = System.getProperty("galvivo.server");
        WatchHistoryTest.login("dm1");
        // Seeds two comments and one bullet comment at second 2 of episode 1 before the page
        // opens, so the page loads them.
        call("/api/ex/v3/comment/add", "dramaId", "105", "content", "好看");
        call("/api/ex/v3/comment/add", "dramaId", "105", "content", "再来一集");
        call(DanmuManager.PATH_DANMU_SEND, "dramaId", "105", "episode", "1", "time", "2", "text", "前方高能", "color", "#ff0000");
        PlayDetailActvity.start(main, null, 105, null);
        PlayDetailActvity a = (PlayDetailActvity) AppTestSupport.next(main);
        awaitPlaying(a, base + "/media/105/line1/1.m3u8");
        View root = a.getWindow().getDecorView();

        DanmuView danmu = find(root, DanmuView.class);
        List<String> drawn = new ArrayList<>();
        List<String> leftHalf = new ArrayList<>();
        // This canvas records drawText calls instead of painting. It notes which texts land in the
        // left half of the bullet view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                if (x < danmu.getWidth() / 2f) leftHalf.add(text);
            }
        };
        // it enters from the right and runs across
        AppTestSupport.waitUntil(() -> {
            // Clearing before each frame keeps only the current frame's positions, so reaching the
            // left half shows the text has moved across.
            leftHalf.clear();
            danmu.draw(canvas);
            return leftHalf.contains("前方高能");
        }, 20000);
        // The bullet comment timed at 2 must not appear before playback reaches 2.
        assertTrue("shown from second 2", a.getPlayerView().getPlayerAdapter().getCurrentPlayPosition() >= 2);

        // The bullet button opens an input dialog holding the text field and a send button.
        textStarting(root, "弹幕").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText("我也来一条");
        textStarting(input.getWindow().getDecorView(), "发送").performClick();
        // One frame right after sending must already draw the new text, without waiting for the
        // server.
        drawn.clear();
        danmu.draw(canvas);
        assertTrue(drawn.contains("我也来一条"));
        Map<String, String> episode = new HashMap<>();
        episode.put("dramaId", "105");
        episode.put("episode", "1");
        // The server's list for drama 105, episode 1 must also hold the sent text.
        AppTestSupport.waitUntil(() -> BaseApiService.getInstance().get(BirdApiService.PATH_DANMU_LIST, null, episode)
                .blockingFirst().contains("我也来一条"), 10000);

        // The tab title has no count before the discussion page is shown.
        assertEquals("讨论", textStarting(root, "讨论").getText().toString());
        // Moving to the second page loads the comments, and the title then shows the count of 2
        // seeded above.
        find(root, ViewPager.class).setCurrentItem(1);
        AppTestSupport.waitUntil(() -> "讨论 2".contentEquals(textStarting(root, "讨论").getText()), 10000);

        // a comment sent from the tab: an empty one is refused; one with text is kept by the server and shown at once
        MovieLivePager discussion = find(root, MovieLivePager.class);
        discussion.findViewById(R.id.iv_send).performClick();
        EditText comment = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        // Sending empty text is refused with a toast and adds no comment.
        assertEquals("您不能输入空字符", Views.toastAfter(() -> comment.onEditorAction(EditorInfo.IME_ACTION_SEND)));
        comment.setText("这集很紧张");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The accepted comment raises the count from 2 to 3.
        AppTestSupport.waitUntil(() -> "讨论 3".contentEquals(textStarting(root, "讨论").getText()), 10000);
        assertTrue(discussion.listHelper.getDataList().stream().anyMatch(d -> "这集很紧张".equals(((UserRoomInfo) d.data).content)));

        // the screen's window goes: the discussion tab leaves the event bus with it
        a.getWindowManager().removeViewImmediate(root);
        // Once its window is removed, the discussion page must no longer be registered on
        // EventBus.
        assertTrue(!EventBus.getDefault().isRegistered(discussion));
    }
}
