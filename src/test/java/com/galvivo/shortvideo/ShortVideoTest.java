/*
 * Opens the main screen and checks its short-video tab, tagged "f5", reusing BrowseTest's helpers
 * to start the app and find the tab's fragment. The feed's listHelper items are read as DramaBean
 * names. The test checks the first page of 20 dramas, the short controller placed in the list with
 * its ShortPlayerProgress seek bar, and that a fling near the end of the list loads one more
 * drama.
 */
package com.galvivo.shortvideo;

import static com.galvivo.browse.BrowseTest.startApp;
import static com.galvivo.browse.BrowseTest.tab;
import static com.galvivo.browse.BrowseTest.texts;
import static com.galvivo.testutil.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.me.Views;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.shortvideo.ShortPlayerController;
import com.galvivo.module.shortvideo.ShortPlayerProgress;
import com.galvivo.net.data.DramaBean;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    static List<String> names(FragmentListPlayer feed) {
        // Requires listHelper to be set, which the test waits for before calling this.
        return feed.listHelper.getDataList().stream().map(CardItemData::getData)
                .map(d -> ((DramaBean) d).getName()).collect(Collectors.toList());
    }

    /** Job 9: the short video tab (f5) of the main screen loads the vertical feed of short videos, played under the short controller; a fling to the card 8 from the end asks the next page. */
    @Test
    public void feedListsShortDramas() throws Exception {
        MainTabActivity main = startApp();
        // The tab view tagged "f5" holds the single text "短视频".
        assertEquals(List.of("短视频"), texts(((ViewGroup) main.findViewById(R.id.layout_tabs)).findViewWithTag("f5")));
        FragmentListPlayer feed = (FragmentListPlayer) tab(main, "f5");
        // The first page holds 20 items.
        waitUntil(() -> feed.listHelper != null && feed.listHelper.getDataList().size() == 20, 10000);
        assertEquals(List.of("一分钟厨房", "逆风而行", "晨跑"), names(feed).subList(0, 3));

        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> Views.find(list, ShortPlayerController.class) != null, 10000);
        ShortPlayerController controller = Views.find(list, ShortPlayerController.class);
        assertTrue(controller.layoutHolder.seekBar instanceof ShortPlayerProgress);
        // The seek bar's grandparent is the controller itself.
        assertEquals(controller, controller.layoutHolder.seekBar.getParent().getParent());
        // Both the top and bottom bars start hidden.
        assertEquals(List.of(View.GONE, View.GONE), List.of(controller.layoutHolder.topBar.getVisibility(), controller.layoutHolder.bottomBar.getVisibility()));
        // Index 11 sits 8 places before the last index, 19, of the 20-item page.
        list.scrollToPosition(11);
        waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null, 10000);
        list.scrollBy(0, list.getHeight() / 3);
        // The partial scroll followed by a fling moves the list past index 11, which triggers the
        // next-page request.
        list.fling(0, 8000);
        // The next page adds a single drama, bringing the total to 21; its name is checked below.
        waitUntil(() -> feed.listHelper.getDataList().size() == 21, 10000);
        assertEquals("萤火", names(feed).get(20));
    }
}
