/*
 * Checks the watch-history service against the stub server for a freshly registered user. Progress
 * is saved locally, read back as seek positions and deleted. It is then pulled down again from the
 * server, paged by most recent play and finally deleted on both sides. The login helper chains
 * register, login and user-info calls and blocks until the chain ends or a step fails. Every
 * service call is asynchronous, so each step polls with AppTestSupport.waitUntil.
 */
package com.galvivo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    public static void login(String name) {
        // Holds either the failure's Throwable or "ok"; the wait ends on either, and
        // String.valueOf of a Throwable is not "ok", so the assert shows the error text.
        Object[] state = new Object[1];
        // The local abstract class shares one onFailure across all three steps, so each step only
        // writes its onSuccess.
        abstract class Step extends OnHttpListener {
            @Override
            public boolean onFailure(Throwable e) {
                state[0] = e;
                return true;
            }
        }
        // Each call is made from the previous one's onSuccess, so login runs only after register
        // succeeds and the user info only after login.
        UserProvider.getInstance().register(name, "pw123456", new Step() {
            @Override
            public void onSuccess(Object r) {
                UserProvider.getInstance().requestLoginByName(name, "pw123456", new Step() {
                    @Override
                    public void onSuccess(Object r) {
                        UserProvider.getInstance().updateUserInfo(new Step() {
                            @Override
                            public void onSuccess(Object r) {
                                state[0] = "ok";
                            }
                        });
                    }
                });
            }
        });
        AppTestSupport.waitUntil(() -> state[0] != null, 20000);
        assertEquals("ok", String.valueOf(state[0]));
    }

    /** Job 18: progress kept locally, synced up, restored from the server after a local delete, deleted both sides. */
    @Test
    public void recordSyncRestoreAndDelete() throws Exception {
        AppTestSupport.startApp();
        login("hist1");
        DramaBean drama = new Gson().fromJson("{\"id\":102,\"name\":\"D\",\"type\":1,\"videos\":[{\"path\":\"line1/102/1\","
                + "\"sourceCn\":\"L1\",\"episode\":1,\"season\":1},{\"path\":\"line1/102/2\",\"sourceCn\":\"L1\",\"episode\":2,\"season\":1}]}", DramaBean.class);
        // Saves 12.9 seconds of 100 on episode 2 of drama 102; the write is asynchronous, hence
        // the wait.
        VideoRecordService.saveRecord(drama, "line1/102/2", 12.9f, 100f);
        AppTestSupport.waitUntil(() -> VideoRecordService.getRecord(102) != null, 10000);
        VideoRecord local = VideoRecordService.getRecord(102);
        // The video id joins the episode's sourceCn and path with '|'.
        assertEquals("L1|line1/102/2", local.getVideoId());
        assertEquals(2, local.getVideoPart());
        // Seek positions come back as whole seconds, 12.9 giving 12; an episode with no saved
        // progress gives 0.
        assertEquals(12, VideoRecordService.getSeekTo(102, "line1/102/2"));
        assertEquals(0, VideoRecordService.getSeekTo(102, "line1/102/1"));

        ArrayList<Integer> ids = new ArrayList<>(List.of(102));
        Boolean[] deleted = new Boolean[1];
        // A Boolean array is used so null means the callback has not answered yet.
        VideoRecordService.deleteRecords(ids, ok -> deleted[0] = ok);
        AppTestSupport.waitUntil(() -> deleted[0] != null, 10000);
        assertNull(VideoRecordService.getRecord(102));

        // rule: the server's copy comes back down into the local store
        boolean[] fetched = new boolean[1];
        // The poll also drives the fetch: it asks the server once, and if that succeeds while the
        // record is still missing, the flag resets and the next poll asks again, for up to 15
        // seconds.
        AppTestSupport.waitUntil(() -> {
            if (VideoRecordService.getRecord(102) == null && !fetched[0]) {
                fetched[0] = true;
                VideoRecordService.fetchRemoteHistory("hist1", new OnHttpListener() {
                    @Override
                    public void onSuccess(Object r) {
                        fetched[0] = false;
                    }
                });
            }
            return VideoRecordService.getRecord(102) != null;
        }, 15000);
        // The record brought down from the server keeps the seek position of 12.
        assertEquals(12, VideoRecordService.getSeekTo(102, "line1/102/2"));
        List<VideoRecord>[] list = new List[1];
        VideoRecordService.loadRecordList(0, 10, l -> list[0] = l);
        AppTestSupport.waitUntil(() -> list[0] != null, 10000);
        assertEquals(1, list[0].size());

        // rule: a page holds the most recently played records
        VideoRecordService.saveRecord(new Gson().fromJson("{\"id\":103,\"name\":\"E\",\"type\":1,\"videos\":[{\"path\":\"line1/103/1\"}]}", DramaBean.class), "line1/103/1", 1f, 100f);
        AppTestSupport.waitUntil(() -> VideoRecordService.getRecord(103) != null, 10000);
        list[0] = null;
        VideoRecordService.loadRecordList(0, 1, l -> list[0] = l);
        AppTestSupport.waitUntil(() -> list[0] != null, 10000);
        assertEquals(103, list[0].get(0).getDramaId());

        deleted[0] = null;
        // Deleting by user name on the server also leaves no local record for 102.
        VideoRecordService.deleteRemoteRecords("hist1", ids, ok -> deleted[0] = ok);
        AppTestSupport.waitUntil(() -> deleted[0] != null, 10000);
        assertTrue(deleted[0]);
        assertNull(VideoRecordService.getRecord(102));
    }
}
