/*
 * Robolectric tests of episode downloads run by the Aria library against the stub server. They
 * cover picking an episode from the detail page's selector dialog, playing a finished file from
 * the downloads list, clearing the list, and stopping, resuming, retrying and deleting single
 * tasks. Downloads finish on other threads, so the tests poll Aria's task list and the views with
 * waitUntil. Two helpers find a task by its URL and the list card bound to a given DownloadEntity.
 * The server base address comes from the galvivo.server system property.
 */
package com.galvivo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galvivo.me.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.browse.BrowseTest;
import com.galvivo.card.DownloadAriaMovieCardImpl;
import com.galvivo.card.DownloadVideoCardImpl;
import com.galvivo.me.Views;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.global.MMKVTools;
import com.google.gson.Gson;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Job 17: the selector lists each line's episodes on its own cards; a picked episode downloads from the server, a second pick of it is not added again; the list plays the finished file. */
    @Test
    public void pickedEpisodeDownloadsAndPlaysWhenDone() throws Exception {
        // Robolectric's media player reports every source as 60000 ms long with no preparation
        // delay, so the detail page's episode can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        // Opens the detail of drama 104, whose lines and episodes the stub server supplies.
        PlayDetailActvity.start(main, null, 104, null);
        PlayDetailActvity a = (PlayDetailActvity) AppTestSupport.next(main);
        View download = a.findViewById(R.id.tv_download);
        // the icon is opaque by default: wait until the detail has come and its episode is being played
        AppTestSupport.waitUntil(() -> a.getPlayerView().getCurrentPlayUrl() != null && download.getAlpha() == 1f, 20000);
        download.performClick();
        ScrollView[] rows = new ScrollView[1];
        // Scans the shown dialogs for one holding a ScrollView, the episode selector; the array
        // carries the match out of the lambda.
        AppTestSupport.waitUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), ScrollView.class) != null) {
                    rows[0] = find(d.getWindow().getDecorView(), ScrollView.class);
                }
            }
            return rows[0] != null;
        }, 10000);
        List<DownloadVideoCardImpl> cards = Views.all(rows[0], DownloadVideoCardImpl.class);
        // Ten episode cards across both lines; each line's first card starts with the line name
        // and its first episode number. Card 1 is episode 2 of line one, and card 5 is episode 1
        // of line two.
        assertEquals(10, cards.size());
        assertEquals(List.of("线路一", "2"), BrowseTest.texts(cards.get(1)).subList(0, 2));
        assertEquals(List.of("线路二", "1"), BrowseTest.texts(cards.get(5)).subList(0, 2));
        // toastAfter runs the click and returns the text of the toast it shows.
        assertEquals("小狐狸历险记 已加入下载！", Views.toastAfter(() -> cards.get(1).findViewById(R.id.y).performClick()));
        List<DownloadEntity>[] tasks = new List[1];
        // The list is stored inside the lambda, so after the wait it is the one that held exactly
        // one completed task.
        AppTestSupport.waitUntil(() -> (tasks[0] = Aria.download(a).getTaskList()).size() == 1 && tasks[0].get(0).isComplete(), 20000);
        DownloadEntity done = tasks[0].get(0);
        // Episode 2 on line one of drama 104 matches the card picked.
        assertTrue(done.getUrl().endsWith("/media/104/line1/2.m3u8"));
        assertTrue(new File(done.getFilePath()).length() > 0);
        // the pre-download reward came before it, and not again inside its interval
        long rewarded = MMKVTools.getInstance().getLong("preDownloadReward_last_show_time", 0);
        assertTrue(rewarded > 0);
        assertEquals("小狐狸历险记 已在下载列表中！", Views.toastAfter(() -> cards.get(1).findViewById(R.id.y).performClick()));
        assertEquals(1, Aria.download(a).getTaskList().size());
        assertEquals(rewarded, MMKVTools.getInstance().getLong("preDownloadReward_last_show_time", 0));

        DownloadPlayerCenter.openDownloads(a);
        Activity list = AppTestSupport.next(a);
        AppTestSupport.waitUntil(() -> find(list.getWindow().getDecorView(), DownloadAriaMovieCardImpl.class) != null, 10000);
        // Tapping the finished card starts the player with the drama id and the local file path,
        // not the server URL.
        find(list.getWindow().getDecorView(), DownloadAriaMovieCardImpl.class).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(104, play.getIntExtra("id", -1));
        assertEquals(done.getFilePath(), play.getStringExtra("path"));

        // rule: clearing the list asks first, then drops the tasks with their files
        list.findViewById(R.id.tv_btn_clear).performClick();
        // Views.answer presses the dialog button labelled 确定; clearing removes nothing before
        // that.
        Views.answer("确定");
        assertTrue(Aria.download(a).getTaskList().isEmpty());
        assertTrue(!new File(done.getFilePath()).exists());
    }

    /** A finished task stored without its drama cannot open the player: a tap says so instead of failing. */
    @Test
    public void finishedTaskWithoutDramaTellsInsteadOfPlaying() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        DownloadPlayerCenter.openDownloads(main);
        Activity list = AppTestSupport.next(main);
        String url = System.getProperty("galvivo.server") + "/media/104/line1/1.m3u8";
        // Creates a task straight through Aria, without the drama that startDownload attaches, so
        // its card has no drama to play.
        Aria.download(main).load(url).setFilePath(new File(main.getFilesDir(), "bare.m3u8").getPath()).create();
        View root = list.getWindow().getDecorView();
        // Waits for both the completed download and a card bound to that entity, because the list
        // adds the card asynchronously.
        AppTestSupport.waitUntil(() -> task(url).isComplete() && card(root, task(url)) != null, 20000);
        assertEquals("视频数据异常！", Views.toastAfter(() -> card(root, task(url)).performClick()));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // Removes every task together with its file, so later tests begin with an empty list.
        Aria.download(main).removeAllTask(true);
    }

    /**
     * Depth-first search for the card whose item data is this very entity object. The comparison
     * is by identity, so an equal but distinct object does not match.
     */
    private static DownloadAriaMovieCardImpl card(View v, DownloadEntity entity) {
        if (v instanceof DownloadAriaMovieCardImpl && ((AbsCardItemView) v).getItemData() != null
                && ((AbsCardItemView) v).getItemData().data == entity) return (DownloadAriaMovieCardImpl) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DownloadAriaMovieCardImpl c = card(((ViewGroup) v).getChildAt(i), entity);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Exact URL match against Aria's task list; returns null when no task has it, and callers
     * dereference the result.
     */
    private static DownloadEntity task(String url) {
        for (DownloadEntity e : Aria.download(DownloadTest.class).getTaskList()) {
            if (e.getUrl().equals(url)) return e;
        }
        return null;
    }

    /** Rules of the list: a tap stops a running task and resumes it from its bytes, retries a failed one; delete drops one task with its file. */
    @Test
    public void tapStopsResumesAndRetriesAndDeleteDropsOneTask() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        String base = System.getProperty("galvivo.server");
        DramaBean drama = new Gson().fromJson("{\"id\":105,\"name\":\"D5\",\"videos\":[{\"id\":1,\"path\":\"line1/105/1\",\"source\":\"line1\"}]}",
                DramaBean.class);
        DownloadPlayerCenter.openDownloads(main);
        Activity list = AppTestSupport.next(main);
        // Both tasks use the same drama and video. The slow server path keeps big.mp4 running long
        // enough to stop it halfway.
        DownloadPlayerCenter.startDownload(main, drama, drama.getVideos().get(0), base + "/slow/big.mp4", null);
        // Only the first request to fail.mp4 fails, so the later retry succeeds.
        StubServer.failNext("/slow/fail.mp4", 1);
        DownloadPlayerCenter.startDownload(main, drama, drama.getVideos().get(0), base + "/slow/fail.mp4", null);
        DownloadEntity big = task(base + "/slow/big.mp4");
        DownloadEntity bad = task(base + "/slow/fail.mp4");
        View root = list.getWindow().getDecorView();
        AppTestSupport.waitUntil(() -> big.getState() == DownloadEntity.STATE_RUNNING && big.getCurrentProgress() > 0
                && card(root, big) != null, 20000);
        card(root, big).performClick();
        assertEquals(DownloadEntity.STATE_STOP, big.getState());
        AppTestSupport.waitUntil(() -> bad.getState() == DownloadEntity.STATE_FAIL, 20000);
        // Gives any write still in flight time to finish before the kept size is measured.
        Thread.sleep(300);
        long kept = new File(big.getFilePath()).length();
        // The stopped file holds part of the data: more than 0 and less than 524288 bytes.
        assertTrue("kept " + kept, kept > 0 && kept < 512 * 1024);

        // Tapping a stopped task resumes it, and tapping a failed one retries it.
        card(root, big).performClick();
        card(root, bad).performClick();
        AppTestSupport.waitUntil(() -> big.isComplete() && bad.isComplete(), 30000);
        byte[] whole;
        try (InputStream in = new URL(base + "/slow/big.mp4").openStream()) {
            whole = in.readAllBytes();
        }
        // The resumed file must match the server's bytes exactly, so the resumed part joins the
        // kept bytes with none duplicated or missing.
        assertTrue(Arrays.equals(whole, Files.readAllBytes(new File(big.getFilePath()).toPath())));
        assertEquals(512 * 1024, new File(bad.getFilePath()).length());

        card(root, bad).findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList(big), Aria.download(list).getTaskList());
        assertTrue(!new File(bad.getFilePath()).exists());
        // The card leaves the list asynchronously after the delete, so the test waits before
        // deleting big the same way.
        AppTestSupport.waitUntil(() -> card(root, bad) == null, 10000);
        card(root, big).findViewById(R.id.tv_delete).performClick();
        assertTrue(Aria.download(list).getTaskList().isEmpty());
    }
}
