package com.galvivo.shortvideo;

import static com.galvivo.browse.BrowseTest.startApp;
import static com.galvivo.testutil.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.net.data.DramaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /** Job 9: the short video tab (f5) loads the vertical feed of short dramas only. */
    @Test
    public void feedListsShortDramas() throws Exception {
        MainTabActivity main = startApp();
        FragmentListPlayer feed = new FragmentListPlayer();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed, "f5").commitNow();
        waitUntil(() -> feed.listHelper != null && !feed.listHelper.getDataList().isEmpty(), 10000);
        List<String> names = feed.listHelper.getDataList().stream().map(CardItemData::getData)
                .map(d -> ((DramaBean) d).getName()).collect(Collectors.toList());
        assertEquals(List.of("一分钟厨房", "逆风而行"), names);
    }
}
