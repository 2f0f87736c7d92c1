/*
 * Tests episode address parsing and the per-video player settings. VideoParser turns episode beans
 * into play URLs on the stub server and follows addresses that redirect. A failed entry comes back
 * as null. The callback result is polled through a one-slot array, because a lambda can only write
 * into an effectively final holder. PlayerSettingManager is switched between video ids, and the
 * test checks that speed follows the video while the play core follows the source. Skip values are
 * read back from MMKV storage under keys suffixed with "##" and the video id.
 */
package com.galvivo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.setting.PlayerSettingManager;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.global.MMKVTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseAndSettingsTest {

    private static DramaVideosBean episode(String source, String path) {
        // Builds the bean from JSON holding only source, then sets the path through its setter.
        DramaVideosBean v = new Gson().fromJson("{\"source\":\"" + source + "\"}", DramaVideosBean.class);
        v.setPath(path);
        return v;
    }

    /** Job 15: episodes' play addresses through the secured call; a redirecting address is followed; a bad one fails. */
    @Test
    public void parsesEpisodeListAndFollowsRedirect() throws Exception {
        AppTestSupport.startApp();
        // The stub server's base URL comes from a system property. Expected play URLs are built
        // from it.
        String base = System.getProperty("galvivo.server");
        // Three cases: a plain line1 path for drama 102, an absolute "/go/" address that redirects
        // to drama 103's media, and drama 999, which has no media and should fail.
        List<DramaVideosBean> list = new ArrayList<>(List.of(episode("line1", "line1/102/2"),
                episode("line2", base + "/go/media/103/line2/5.m3u8"), episode("line1", "line1/999/1")));
        List<ParseVideoBean>[] out = new List[1];
        VideoParser.parseVideoList(list, r -> out[0] = r);
        AppTestSupport.waitUntil(() -> out[0] != null, 20000);
        // Each input yields one slot, and a failed parse leaves a null in its slot instead of
        // shrinking the list.
        assertEquals(3, out[0].size());
        List<String> urls = new ArrayList<>();
        for (ParseVideoBean b : out[0]) {
            urls.add(b == null ? null : b.getPlayUrl());
        }
        // The result order is not relied on. Sorting with nullsFirst puts the failure at index 0,
        // then ".../102/..." before ".../103/..." by natural order.
        urls.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
        assertNull(urls.get(0));
        assertEquals(base + "/media/102/line1/2.m3u8", urls.get(1));
        assertEquals(base + "/media/103/line2/5.m3u8", urls.get(2));
    }

    /** Job 15: a redirect check that cannot reach its address reports a failure. */
    @Test
    public void unreachableRedirectFails() throws Exception {
        AppTestSupport.startApp();
        ParseVideoBean bean = new ParseVideoBean();
        // Nothing is expected to listen on localhost port 1, so the redirect check cannot connect.
        bean.setPlayUrl("http://localhost:1/go/media/103/line2/5.m3u8");
        boolean[] failed = new boolean[1];
        VideoParser.dealWithUrlRedirect(bean, new OnParseVideoCallback() {
            public void onSuccess(ParseVideoBean result) { }
            public void onFailed() { failed[0] = true; }
        });
        // Only onFailed sets the flag, so the wait ends only through the failure path.
        AppTestSupport.waitUntil(() -> failed[0], 10000);
    }

    /** Job 16: speed, skip head/tail per video and play core per source, kept across the manager's memory. */
    @Test
    public void settingsPerVideoAndKept() throws Exception {
        AppTestSupport.startApp();
        PlayerSettingManager m = PlayerSettingManager.getInstance();
        // Video 102 on source line1 becomes the context for every set call that follows.
        m.setVideoId("102");
        m.setSourceCn("线路一", "line1");
        m.setPlaySpeed(1.5f);
        m.setSkipHead(30);
        m.setSkipTail(45);
        m.setPlayCore(2, true);
        m.setVideoId("103");
        // Video 103 starts at the default speed 1.0, so the 1.5 set for 102 stays with 102.
        assertEquals(1.0f, m.getPlaySpeed(), 0f);
        // Same source, so the core set while on 102 still applies to 103.
        assertEquals(2, m.getPlayCore());
        m.setPlayCore(1, false);
        // The call with false leaves the reported core at 2.
        assertEquals(2, m.getPlayCore());
        m.setVideoId("102");
        // Returning to 102 brings back its own speed of 1.5.
        assertEquals(1.5f, m.getPlaySpeed(), 0f);
        // rule: skip values live in storage under per-video keys, so they outlast the in-memory setting
        MMKVTools.getInstance().putInt(PlayerSettingManager.skipHeadDurationKey + "##102", 12);
        assertEquals(12, m.getSkipHead());
        // setSkipTail(45) on video 102 was written to storage under that video's key.
        assertEquals(45, MMKVTools.getInstance().getInt(PlayerSettingManager.skipTailDurationKey + "##102", -1));
        m.setVideoId("104");
        // Video 104 reads its own key, so it never sees the 12 stored for 102.
        assertTrue(m.getSkipHead() != 12);
    }
}
