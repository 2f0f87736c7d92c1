/*
 * Checks helpers behind several screens: the discover page's function tiles and where a tile
 * leads, the relative-time text on a watch-history row, the process-name lookup when the system
 * returns no process list, and preferences kept per store name. Tests that need the app running
 * start it through AppTestSupport and read results from views or returned values.
 */
package com.galvivo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoRecord;
import com.galvivo.me.Views;
import com.galvivo.module.FragmentDiscover;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.utils.PreferencesUtils;
import com.galvivo.utils.utils.ProcessUtils;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** Job 38: the discover page lists the shown function entries of the config; a tile opens its tab's page. */
    @Test
    public void discoverEntriesOpenTheirPage() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        CommonFragmentActivity.start(main, FragmentDiscover.class);
        // The discover screen is started from main; next returns the activity that main asked to
        // start.
        Activity discover = AppTestSupport.next(main);
        // Tiles are filled after the config arrives, so the count is taken only once at least one
        // tile exists.
        AppTestSupport.waitUntil(() -> !Views.all(discover.getWindow().getDecorView(), v -> v instanceof FunctionEnterItemCardImpl).isEmpty(), 10000);
        List<View> tiles = Views.all(discover.getWindow().getDecorView(), v -> v instanceof FunctionEnterItemCardImpl);
        assertEquals(1, tiles.size());
        assertEquals("大家都在看", ((TextView) tiles.get(0).findViewById(R.id.tv_des)).getText().toString());
        tiles.get(0).performClick();
        Intent next = shadowOf(discover).getNextStartedActivity();
        // The started intent names the target page through its "fragment_class" extra.
        assertEquals(FragmentRankPagerHost.class.getName(), next.getStringExtra("fragment_class"));
    }

    /**
     * Binds a record updated agoMs before now (negative means in the future) and returns the
     * tv_info text before the "  上次看到" marker. The part after the marker, built from the 75 set as
     * the current time, is cut off, so only the relative date is compared.
     */
    private static String info(RecordVideoCardImpl card, long agoMs) {
        VideoRecord r = new VideoRecord();
        r.setVideoName("x");
        r.setCurrTime(75);
        r.setUpdateTime(new Date(System.currentTimeMillis() - agoMs));
        card.bindData(new CardItemData(r));
        String text = ((TextView) card.findViewById(R.id.tv_info)).getText().toString();
        return text.substring(0, text.indexOf("  上次看到"));
    }

    /** Job 38: a history row tells how long ago it was watched, by RelativeDateFormat's ranges. */
    @Test
    public void historyRowRelativeDates() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        RecordVideoCardImpl card = new RecordVideoCardImpl(main);
        long s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        // A time five minutes ahead still reads as one second ago.
        assertEquals("1秒前", info(card, -5 * m));
        assertEquals("30秒前", info(card, 30 * s));
        assertEquals("44分钟前", info(card, 44 * m + 30 * s));
        // 44 minutes 30 seconds still reads in minutes, while 50 minutes is shown as one hour.
        assertEquals("1小时前", info(card, 50 * m));
        assertEquals("23小时前", info(card, 23 * h + 59 * m));
        // Past 24 hours, 47 hours reads as yesterday and three and a half days as three days.
        assertEquals("昨天", info(card, 47 * h));
        assertEquals("3天前", info(card, 3 * d + 12 * h));
        assertEquals("11月前", info(card, 335 * d));
        // 335 days still counts in months, while 340 days already reads as one year.
        assertEquals("1年前", info(card, 340 * d));
        assertEquals("2年前", info(card, 800 * d));
    }

    /** Job 38: with no process list from the system, the process name is the first argument of the process's command line. */
    @Test
    public void processNameFromCommandLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty process list leaves the command line as the only source of the name.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        String name = ProcessUtils.getProcessName(context);
        // The message is the name itself, so a failure prints it; no NUL character means the first
        // argument was cut at the separator.
        assertTrue(name, !name.isEmpty() && name.indexOf('\0') < 0);
    }

    /** Job 38: preferences are kept per store name and read back in the type asked for. */
    @Test
    public void preferencesPerStore() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        PreferencesUtils.put(main, "k", 7, "a");
        PreferencesUtils.put(main, "s", "v", "a");
        assertEquals(Integer.valueOf(7), PreferencesUtils.get(main, "k", Integer.class, "a"));
        assertEquals("v", PreferencesUtils.get(main, "s", String.class, "a"));
        // The same key in store "b" was never written, so nothing comes back.
        assertNull(PreferencesUtils.get(main, "k", Integer.class, "b"));
        PreferencesUtils.put(main, "k", null, "a");
        // Writing null for a key clears it; reading it again gives null.
        assertNull(PreferencesUtils.get(main, "k", Integer.class, "a"));
    }
}
