/*
 * Robolectric tests of browsing against the stub server: the home category pager and its feed
 * sections, the channel grid, and the rankings with their cache and paging. Every test starts the
 * app through startApp, which first resets two singletons so that state left by an earlier test is
 * not reused. The tests then click views and poll with waitUntil until asynchronous loads land,
 * and only then assert. Small helpers read the payloads a PagerListFragment's listHelper holds and
 * gather the text of view trees; DownloadTest reuses texts. Error-path tests arm
 * StubServer.failNext before starting, so the first requests fail.
 */
package com.galvivo.browse;

import static com.galvivo.testutil.AppTestSupport.next;
import static com.galvivo.testutil.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.FindMovieItemCardImpl;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.me.Views;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.module.home.ActivityChannels;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.rank.FragmentRankingPagerList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespCategory;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.PreloadManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.google.gson.Gson;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** startApp() as a new process would run it: UrlManager keeps the first server address for the process's life. */
    public static MainTabActivity startApp() throws Exception {
        // The static UrlManager instance is set back to null so that the next start builds it
        // again with the current server address.
        java.lang.reflect.Field f = com.galvivo.net.url.UrlManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The PreloadManager singleton lives on across tests in the same JVM, so its loaded field
        // is nulled to make each start begin without what an earlier test left there.
        f = PreloadManager.class.getDeclaredField("loaded");
        f.setAccessible(true);
        f.set(PreloadManager.INSTANCE, null);
        return com.galvivo.testutil.AppTestSupport.startApp();
    }

    /**
     * Clicks the tab view carrying the tag id inside layout_tabs, then waits up to 10 s for a
     * fragment with that same tag to be added. The tests use "f0" for home and "f7" for rankings.
     */
    public static Fragment tab(MainTabActivity main, String id) {
        ((ViewGroup) main.findViewById(R.id.layout_tabs)).findViewWithTag(id).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(id) != null, 10000);
        return main.getSupportFragmentManager().findFragmentByTag(id);
    }

    /**
     * Lists only the child fragments currently added, so the result is empty until the pager has
     * created the pages; callers therefore poll it.
     */
    static <T> List<T> children(Fragment host, Class<T> type) {
        return host.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Returns the raw payloads of the list's items, or an empty list while listHelper is not set
     * yet, so it can be polled before the fragment has built its list.
     */
    static List<Object> data(PagerListFragment f) {
        List<Object> out = new ArrayList<>();
        if (f.listHelper != null) {
            for (CardItemData d : f.listHelper.getDataList()) {
                out.add(d.getData());
            }
        }
        return out;
    }

    /**
     * Casts every payload to DramaBean, so it fits only lists whose items are dramas; any other
     * payload throws ClassCastException.
     */
    static List<String> dramaNames(PagerListFragment f) {
        return data(f).stream().map(d -> ((DramaBean) d).getName()).collect(Collectors.toList());
    }

    /** Job 6: home tabs per category; the regular tag's page shows its feed sections in their card styles. */
    @Test
    public void homeShowsCategoryPagesAndSections() throws Exception {
        MainTabActivity main = startApp();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("f0");
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        // Waits for five category pages; page index 4 is the regular-tag feed whose sections are
        // checked next.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5, 10000);
        pager.setCurrentItem(4, false);
        waitUntil(() -> !children(home, FragmentRegularTag.class).isEmpty(), 10000);
        FragmentRegularTag feed = children(home, FragmentRegularTag.class).get(0);
        // The stub feed has four sections, one per card style 1, 3, 5 and 7, in the order the
        // server sends them.
        waitUntil(() -> data(feed).size() == 4, 10000);
        List<Integer> styles = data(feed).stream().map(d -> ((SectionsCardInfo) d).getCardStyle()).collect(Collectors.toList());
        assertEquals(List.of(1, 3, 5, 7), styles);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // The RecyclerView gets no children until it is measured and laid out, so getChildAt(0)
        // depends on this step.
        Views.layout(list);
        // The first section has style 1, so it is drawn by a MovieDynamicCardImpl showing the 电影
        // title, its "more" text and its dramas.
        MovieDynamicCardImpl first = (MovieDynamicCardImpl) list.getChildAt(0);
        assertEquals("电影", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("更多电影", ((TextView) first.findViewById(R.id.tv_more_2)).getText().toString());
        assertTrue(texts(first).containsAll(List.of("星河彼岸", "雨夜侦探")));

        // title colours: the page with theme colours (推荐) turns the titles colourful, a category page back to the skin's
        assertEquals(List.of(main.getColor(R.color.color_f5f5f5), main.getColor(R.color.color_e6e6e6)), titleColors(home, 4, 0));
        // titleColors lists the current page first. With page 4 showing, both titles use the light
        // colours; once page 0 is current, its title takes the skin focus colour and page 4's
        // turns dark grey.
        pager.setCurrentItem(0, false);
        assertEquals(List.of(main.getColor(R.color.skin_home_focous_text_color), main.getColor(R.color.color_333333)), titleColors(home, 0, 4));

        // the history and download buttons open their pages
        home.getView().findViewById(R.id.iv_history).performClick();
        // next gives the activity that main started, and shown waits until that activity has a
        // fragment.
        assertTrue(shown(next(main)) instanceof FragmentRecord);
        home.getView().findViewById(R.id.iv_download).performClick();
        assertTrue(shown(next(main)) instanceof DownloadPlayerCenter.DownloadsFragment);
    }

    /** Job 6: the home tab's view made again (detached, then attached) registers for its events anew instead of throwing. */
    @Test
    public void homeViewMadeAgain() throws Exception {
        MainTabActivity main = startApp();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("f0");
        // commitNow runs at once, so the view is destroyed and made again before the assertion.
        // EventBus throws when an object already registered registers again.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(home) && home.requireView().isShown());
    }

    /** Job 6: a section card bound again, as the list does when it recycles it, holds one grid, not one per bind. */
    @Test
    public void reboundSectionCardHoldsOneGrid() throws Exception {
        MainTabActivity main = startApp();
        MovieDynamicCardImpl card = new MovieDynamicCardImpl(main);
        CardItemData section = new CardItemData(new Gson().fromJson("{\"cardStyle\":1,\"maxRow\":1,\"sectionName\":\"电影\","
                + "\"vodList\":[{\"id\":101,\"name\":\"星河彼岸\"}]}", SectionsCardInfo.class));
        // Binding the same data twice copies what the list does on recycling; the grid count must
        // stay 1 rather than grow to 2.
        card.bindData(section);
        card.bindData(section);
        assertEquals(1, Views.all(card, CustomGridView.class).size());
    }

    static List<Integer> titleColors(Fragment home, int... positions) {
        // The first child of title_view holds one tab view per category page, in page order. Its
        // tv_title colour is read for each position given.
        ViewGroup titles = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.title_view)).getChildAt(0);
        List<Integer> out = new ArrayList<>();
        for (int p : positions) {
            out.add(((TextView) titles.getChildAt(p).findViewById(R.id.tv_title)).getCurrentTextColor());
        }
        return out;
    }

    static Fragment shown(Activity a) {
        // Waits until the started activity has any fragment and returns the first one; the cast
        // assumes a FragmentActivity.
        waitUntil(() -> !((FragmentActivity) a).getSupportFragmentManager().getFragments().isEmpty(), 10000);
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    /** Counts the home category loads that failed. */
    public static class LoadEvents {
        final AtomicInteger failed = new AtomicInteger();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onLoad(HomeTagDataLoadEvent event) {
            if (!event.success) {
                failed.incrementAndGet();
            }
        }
    }

    /** Job 6 error paths: failed category loads show the retry view and a retry shows the tabs; a category page that failed retries its dramas. */
    @Test
    public void homeRetriesFailedLoads() throws Exception {
        LoadEvents events = new LoadEvents();
        // Registered before startApp, so failures during the very first category load are counted
        // too.
        EventBus.getDefault().register(events);
        // Both endpoints fail their next 10 requests. The category list fails until the error
        // state shows, and the category pages fail their drama lists.
        StubServer.failNext(PreloadManager.PATH_CATE_LIST, 10);
        StubServer.failNext("/api/v3/drama/list", 10);
        MainTabActivity main = startApp();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("f0");
        StatefulLayout state = home.getView().findViewById(R.id.layout_host_content);
        waitUntil(() -> state.getState() == AbsStatefulLayout.State.ERROR, 10000);
        // failNext with 0 returns the failures still left and leaves none, so 10 minus that is the
        // number of requests that failed. For example, 7 left means 3 failed, and 3 failure events
        // are expected.
        int failed = 10 - StubServer.failNext(PreloadManager.PATH_CATE_LIST, 0);
        waitUntil(() -> events.failed.get() == failed, 10000);
        EventBus.getDefault().unregister(events);
        // With the failures cleared, the click is expected to load the categories again: five
        // pages and the CONTENT state.
        state.findViewById(com.galvivo.views.R.id.z).performClick();
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5, 10000);
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());

        waitUntil(() -> children(home, FragmentMoviesCategory.class).stream().anyMatch(p -> "电影".equals(p.getPagerTag().name)), 10000);
        FragmentMoviesCategory films = children(home, FragmentMoviesCategory.class).stream().filter(p -> "电影".equals(p.getPagerTag().name)).findFirst().get();
        StatefulLayout page = films.getView().findViewById(R.id.layout_state);
        // The 电影 page made its drama request while drama/list was still failing, so it shows its
        // own error state even though the tabs loaded.
        waitUntil(() -> page.getState() == AbsStatefulLayout.State.ERROR, 10000);
        // Clears the drama-list failures before the page's click, so the reload gets the two
        // dramas.
        StubServer.failNext("/api/v3/drama/list", 0);
        page.findViewById(com.galvivo.views.R.id.z).performClick();
        waitUntil(() -> dramaNames(films).size() == 2, 10000);
        assertEquals(List.of("星河彼岸", "雨夜侦探"), dramaNames(films));
        assertEquals(AbsStatefulLayout.State.CONTENT, page.getState());
    }

    /**
     * Depth-first, children in index order. This order is what lets callers check a card's leading
     * texts with subList. Button and other TextView subclasses count as text.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Job 7: the channel grid, opened from the me tab's configured entry, lists the categories that have dramas, with their counts; a category opens its dramas. */
    @Test
    public void channelsListCategories() throws Exception {
        MainTabActivity main = startApp();
        // The channel page is opened from the me tab's entry labelled 频道, not from a tab.
        Views.entry(Views.meTab(main), "频道").performClick();
        ActivityChannels a = (ActivityChannels) next(main);
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 4, 10000);
        List<String> names = new ArrayList<>();
        for (CardItemData d : a.listHelper.getDataList()) {
            // Name and count are joined with no separator, so 电影 with 2 dramas becomes "电影2".
            names.add(((RespCategory) d.getData()).getName() + ((RespCategory) d.getData()).getCount());
        }
        assertEquals(List.of("电影2", "电视剧2", "动漫1", "短剧2"), names);

        // a tap lists the category's dramas on the list page of the home feed's "more"
        Views.layout(grid);
        // Each row gives the grid cell's label as drawn (name, newline, count with 部), the title
        // expected on the list page, and its two dramas in order.
        for (String[] c : new String[][]{{"短剧\n2部", "短剧", "一分钟厨房", "逆风而行"}, {"电影\n2部", "电影", "星河彼岸", "雨夜侦探"}}) {
            Views.entry(grid, c[0]).performClick();
            // next(a) gives the activity that the channel page started, here the home feed's
            // "more" list page.
            ActivityMoreMovieList more = (ActivityMoreMovieList) next(a);
            assertEquals(c[1], ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
            waitUntil(() -> more.listHelper.getDataList().size() == 2, 10000);
            assertEquals(List.of(c[2], c[3]), more.listHelper.getDataList().stream().map(d -> ((DramaBean) d.getData()).getName()).collect(Collectors.toList()));
        }
    }

    /** Job 8: ranking tabs from the server in sort order, dramas per ranking by hits, a row opens its drama; cached tabs first, the reply then cached. */
    @Test
    public void rankingsFromServerAndCache() throws Exception {
        MainTabActivity main = startApp();
        Fragment host = tab(main, "f7");
        waitUntil(() -> children(host, FragmentRankingPagerList.class).size() >= 2, 10000);
        FragmentRankingPagerList hot = children(host, FragmentRankingPagerList.class).get(0);
        assertEquals("热播榜", hot.getPagerTag().name);
        // The hot ranking holds seven dramas, listed in order of hits.
        waitUntil(() -> dramaNames(hot).size() == 7, 10000);
        assertEquals(List.of("追光少年", "星河彼岸", "山城旧事", "逆风而行", "雨夜侦探", "小狐狸历险记", "一分钟厨房"), dramaNames(hot));
        FragmentRankingPagerList film = children(host, FragmentRankingPagerList.class).get(1);
        waitUntil(() -> !dramaNames(film).isEmpty(), 10000);
        assertEquals(List.of("星河彼岸", "雨夜侦探"), dramaNames(film));
        // The server's ranking reply is saved to the cache, so it holds the 剧集榜 tab name.
        assertTrue(PageCacheManager.INSTANCE.getRankConfig().contains("剧集榜"));

        // a ranked drama opens its detail; its row counts episodes, not the entries of both lines
        View row = openRow(main, hot, "山城旧事");
        assertEquals("王海, 陈露 · 6集", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        openRow(main, film, "雨夜侦探");

        // cache first: a cached list gives the tabs; the server's reply only refreshes the cache
        main = startApp();
        // Saved after the new start but before the ranking tab opens, so the tab is built from
        // this one-entry cache.
        PageCacheManager.INSTANCE.saveRankConfig("[{\"id\":3,\"name\":\"缓存榜\",\"sort\":1}]");
        Fragment cached = tab(main, "f7");
        // The server's reply replaces the cache afterwards, yet the page still shows only the
        // single cached tab.
        waitUntil(() -> PageCacheManager.INSTANCE.getRankConfig().contains("热播榜"), 10000);
        List<FragmentRankingPagerList> pages = children(cached, FragmentRankingPagerList.class);
        assertEquals(1, pages.size());
        assertEquals("缓存榜", pages.get(0).getPagerTag().name);
        waitUntil(() -> dramaNames(pages.get(0)).size() == 2, 10000);
        assertEquals("追光少年", dramaNames(pages.get(0)).get(0));
    }

    /** Job 8: a failed ranking request with nothing cached shows the retry view, and a retry shows the tabs. */
    @Test
    public void rankingFailureShowsRetry() throws Exception {
        // Only the first ranking request fails. The error view shows with nothing cached, and the
        // click's request succeeds.
        StubServer.failNext("/api/ex/v3/ranking/rankList", 1);
        MainTabActivity main = startApp();
        Fragment host = tab(main, "f7");
        StatefulLayout state = host.getView().findViewById(R.id.fragment_prank_root);
        waitUntil(() -> state.getState() == AbsStatefulLayout.State.ERROR, 10000);
        state.findViewById(com.galvivo.views.R.id.z).performClick();
        waitUntil(() -> children(host, FragmentRankingPagerList.class).size() >= 2, 10000);
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
    }

    static View openRow(MainTabActivity main, FragmentRankingPagerList page, String name) {
        // Lays out the list so its rows exist before a row is looked up by its text.
        Views.layout(page.getView().findViewById(R.id.recycler_view));
        View row = Views.entry(page.getView(), name);
        row.performClick();
        // Climbs from the matched text view to the card holding it; the clicked view might be a
        // child of the card.
        while (!(row instanceof FindMovieItemCardImpl)) {
            row = (View) row.getParent();
        }
        // The detail activity is only recorded by the shadow, not run, so its intent is checked
        // for the class and the drama extra.
        android.content.Intent detail = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((DramaBean) detail.getSerializableExtra("drama")).getName());
        return row;
    }

    /** Job 8 paging: a ranking longer than a page asks its next page on scrolling to the end, and no more once the server has none. */
    @Test
    public void rankingPagesOnScroll() throws Exception {
        MainTabActivity main = startApp();
        Fragment host = tab(main, "f7");
        ViewPager pager = host.getView().findViewById(R.id.view_pager);
        // Four ranking pages; index 3 is 短剧榜, whose list is longer than one page.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10000);
        pager.setCurrentItem(3);
        waitUntil(() -> children(host, FragmentRankingPagerList.class).stream().anyMatch(p -> "短剧榜".equals(p.getPagerTag().name)), 10000);
        FragmentRankingPagerList shorts = children(host, FragmentRankingPagerList.class).stream().filter(p -> "短剧榜".equals(p.getPagerTag().name)).findFirst().get();
        // The first page gives 20 dramas. Scrolling to the end asks for page 2, which adds one
        // more, 萤火, for 21.
        waitUntil(() -> dramaNames(shorts).size() == 20, 10000);
        assertEquals(List.of("逆风而行", "一分钟厨房", "晨跑"), dramaNames(shorts).subList(0, 3));
        RecyclerView list = shorts.getView().findViewById(R.id.recycler_view);
        scrollToEnd(list);
        waitUntil(() -> dramaNames(shorts).size() == 21, 10000);
        assertEquals("萤火", dramaNames(shorts).get(20));
        // A second scroll must not ask again: the page counter stays at 2 and the size at 21,
        // because the server has no more.
        scrollToEnd(list);
        assertEquals(2, shorts.listHelper.getCurrentPage());
        assertEquals(21, dramaNames(shorts).size());
    }

    /**
     * Lays out first so the scroll has rows to move. 1000000 px is far past the content, so the
     * list stops at its end.
     */
    static void scrollToEnd(RecyclerView list) {
        Views.layout(list);
        list.scrollBy(0, 1000000);
    }
}
