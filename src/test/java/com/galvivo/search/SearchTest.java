/*
 * Exercises ActivitySearch under Robolectric: opening with a "searchKey" extra, typing into the
 * search box, pick mode opened with "from" set to "room", and the history and hot-word cards. The
 * helpers reach the FragmentSearchHost by its container id, filter its child fragments by type to
 * get the tabs, and read each pager's listHelper as DramaBean names. Results arrive
 * asynchronously, so most checks poll with waitUntil for up to 10000 ms before asserting.
 */
package com.galvivo.search;

import static com.galvivo.browse.BrowseTest.startApp;
import static com.galvivo.testutil.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchRecommendCardImpl;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.me.Views;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchHost;
import com.galvivo.module.search.FragmentSearchPager;
import com.galvivo.module.search.FragmentSearchWeb;
import com.galvivo.net.data.DramaBean;
import com.galvivo.adapter.core.CardItemData;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static ActivitySearch open(Intent intent) throws Exception {
        startApp();
        return Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
    }

    private static FragmentSearchHost host(Activity a) {
        // The tabs are child fragments of this host, not of the activity, so they are looked up
        // through its child fragment manager.
        return (FragmentSearchHost) ((ActivitySearch) a).getSupportFragmentManager().findFragmentById(R.id.fragment_search);
    }

    private static <T extends Fragment> List<T> tabs(Activity a, Class<T> type) {
        // Keeps only fragments of the given class, in fragment manager order; the list is empty if
        // none match.
        return host(a).getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private static FragmentSearchPager tab(Activity a, String name) {
        // Matches on the pager tag's name. With no such tab, orElseThrow raises
        // NoSuchElementException.
        return tabs(a, FragmentSearchPager.class).stream().filter(f -> f.getPagerTag().name.equals(name)).findFirst().orElseThrow();
    }

    private static List<CardItemData> data(FragmentSearchPager p) {
        // listHelper stays null until the tab has loaded, so an empty list is returned instead,
        // letting waitUntil poll without a null check.
        return p.listHelper == null ? new ArrayList<>() : p.listHelper.getDataList();
    }

    private static List<String> names(FragmentSearchPager p) {
        List<String> out = new ArrayList<>();
        for (CardItemData d : data(p)) {
            // Every card item is assumed to wrap a DramaBean; any other data type would throw
            // ClassCastException.
            out.add(((DramaBean) d.getData()).getName());
        }
        return out;
    }

    /**
     * Sets the text, then clicks the search button, following the same path as a user.
     */
    private static void type(Activity a, String text) {
        EditText edit = a.findViewById(R.id.edit_search);
        edit.setText(text);
        a.findViewById(R.id.tv_btn_search).performClick();
    }

    /** Job 10: a keyword from the box is searched in every tab (web engine, all, categories); one that finds nothing; an empty box. */
    @Test
    public void keywordSearchFillsTabs() throws Exception {
        ActivitySearch a = open(new Intent().putExtra("searchKey", "侦探"));
        assertEquals("站内网页", tabs(a, FragmentSearchWeb.class).get(0).getPagerTag().name);
        FragmentSearchPager all = tab(a, "全部");
        // Waits for the first results before comparing names.
        waitUntil(() -> !data(all).isEmpty(), 10000);
        assertEquals(List.of("雨夜侦探"), names(all));

        type(a, "短剧");
        // The same "all" fragment is reused for the new keyword, so the wait is for its list to
        // change to exactly two entries.
        waitUntil(() -> names(all).size() == 2, 10000);
        assertTrue(names(all).containsAll(List.of("一分钟厨房", "逆风而行")));
        FragmentSearchPager film = tab(a, "电影");
        // The film tab only has to have loaded, so the check is just that its listHelper is set.
        waitUntil(() -> film.listHelper != null, 10000);

        type(a, "无此剧名zz");
        waitUntil(() -> data(all).isEmpty(), 10000);

        // A box of spaces disables the search button.
        type(a, "   ");
        assertFalse(a.findViewById(R.id.tv_btn_search).isEnabled());
        // Only the three real keywords are saved, so the spaces are not recorded. They are listed
        // newest first.
        assertEquals(List.of("无此剧名zz", "短剧", "侦探"),
                SearchRecordService.getAll().stream().map(r -> r.getKeyword()).collect(Collectors.toList()));
    }

    /** Job 10 from a context that is no screen (the application): the search screen opens with the keyword. */
    @Test
    public void startWithKeyFromApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An application context is passed rather than a screen, so the started intent is read
        // from the application's shadow.
        ActivitySearch.startWithKey(app, "侦探");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), started.getComponent().getClassName());
        assertEquals("侦探", started.getStringExtra("searchKey"));
    }

    /** Job 10 pick mode: all dramas listed, a tapped drama goes back to the caller under "data". */
    @Test
    public void pickModeReturnsDrama() throws Exception {
        ActivitySearch a = open(new Intent().putExtra("from", "room"));
        FragmentSearchPager all = tab(a, "全部");
        // Pick mode with no keyword lists seven dramas.
        waitUntil(() -> data(all).size() == 7, 10000);
        View first = ((androidx.recyclerview.widget.RecyclerView) all.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        first.performClick();
        // Idles the main looper so work posted by the click runs, such as setting the result and
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The drama returned under "data" is the first one listed, the one whose row was clicked.
        assertEquals(names(all).get(0), ((DramaBean) shadowOf(a).getResultIntent().getSerializableExtra("data")).getName());
    }

    /** Job 10 pick mode: back leaves the screen. */
    @Test
    public void pickModeBackLeaves() throws Exception {
        ActivitySearch a = open(new Intent().putExtra("from", "room"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Job 11: saved keywords collapsed to 12, expand, tap to search, hot words, clear with confirm. */
    @Test
    public void historyAndHotWords() throws Exception {
        startApp();
        // Saves 14 keywords. The 2 ms sleep puts each save in a different millisecond, keeping
        // their times distinct for the newest-first order checked below.
        for (int i = 1; i <= 14; i++) {
            SearchRecordService.save("词" + i);
            Thread.sleep(2);
        }
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, new Intent()).setup().get();
        SearchHistoryCardImpl card = a.findViewById(R.id.search_history_card);
        ViewGroup flow = card.findViewById(R.id.flow_layout);
        // Collapsed, the card shows 12 of the 14 saved keywords.
        waitUntil(() -> flow.getChildCount() == 12, 10000);
        card.findViewById(R.id.tv_open).performClick();
        // Expanding shows all 14 at once, newest ("词14") first.
        assertEquals(14, flow.getChildCount());
        assertEquals("词14", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        SearchRecommendCardImpl hot = a.findViewById(R.id.search_recommend_card);
        ViewGroup tags = hot.findViewById(R.id.flow_view);
        assertEquals(4, tags.getChildCount());
        // Tapping the first hot word fills the box with "星河" and searches it.
        tags.getChildAt(0).performClick();
        assertEquals("星河", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());
        FragmentSearchPager all = tab(a, "全部");
        waitUntil(() -> names(all).equals(List.of("星河彼岸")), 10000);

        // After the "星河" search, that keyword is now the newest record, so index 1 is "词14";
        // tapping it puts "词14" in the box and empties the results.
        flow.getChildAt(1).performClick();
        assertEquals("词14", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());
        waitUntil(() -> data(all).isEmpty(), 10000);

        // Cancelling the confirm keeps the records; confirming clears them, and the flow layout
        // then empties asynchronously.
        card.findViewById(R.id.tv_delete).performClick();
        Views.answer("取消");
        assertFalse(SearchRecordService.getAll().isEmpty());
        card.findViewById(R.id.tv_delete).performClick();
        Views.answer("确定");
        assertTrue(SearchRecordService.getAll().isEmpty());
        waitUntil(() -> flow.getChildCount() == 0, 10000);
    }
}
