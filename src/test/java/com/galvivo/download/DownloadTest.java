package com.galvivo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.MainTabActivity;
import com.galvivo.card.DownloadAriaMovieCardImpl;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.DownloadPlayerCenter;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Job 17: an episode picked on the detail page downloads from the server; the list plays the finished file. */
    @Test
    public void pickedEpisodeDownloadsAndPlaysWhenDone() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainTabActivity main = AppTestSupport.startApp();
        PlayDetailActvity.start(main, null, 104, null);
        PlayDetailActvity a = (PlayDetailActvity) AppTestSupport.next(main);
        View download = a.findViewById(R.id.tv_download);
        AppTestSupport.waitUntil(() -> download.getAlpha() == 1f, 20000);
        download.performClick();
        ScrollView rows = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), ScrollView.class) != null) {
                rows = find(d.getWindow().getDecorView(), ScrollView.class);
            }
        }
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        List<DownloadEntity>[] tasks = new List[1];
        AppTestSupport.waitUntil(() -> (tasks[0] = Aria.download(a).getTaskList()).size() == 1 && tasks[0].get(0).isComplete(), 20000);
        DownloadEntity done = tasks[0].get(0);
        assertTrue(done.getUrl().endsWith("/media/104/line1/2.m3u8"));
        assertTrue(new File(done.getFilePath()).length() > 0);

        DownloadPlayerCenter.openDownloads(a);
        Activity list = AppTestSupport.next(a);
        AppTestSupport.waitUntil(() -> find(list.getWindow().getDecorView(), DownloadAriaMovieCardImpl.class) != null, 5000);
        find(list.getWindow().getDecorView(), DownloadAriaMovieCardImpl.class).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(104, play.getIntExtra("id", -1));
        assertEquals(done.getFilePath(), play.getStringExtra("path"));

        // rule: clearing the list asks first, then drops the tasks with their files
        list.findViewById(R.id.tv_btn_clear).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, "确定");
        assertTrue(Aria.download(a).getTaskList().isEmpty());
        assertTrue(!new File(done.getFilePath()).exists());
    }
}
