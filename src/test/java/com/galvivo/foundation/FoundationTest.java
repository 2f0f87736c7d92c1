/*
 * Exercises foundation pieces of the app. It covers config reads by key and type, the key-value
 * store with named stores, the card factory's mapping from type numbers to views, and the stateful
 * layout's visibility rules. It also drives the paged list helper against the stub server. The
 * config and paging tests start the app first and then wait on counters that the list's callbacks
 * bump.
 */
package com.galvivo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.feature.ads.RemoteAdConfig;
import com.galvivo.global.GlobalConfig;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.llkjixsjie.android.R;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 3: the config lookups, the key-value store, card types and the state layout. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /** GlobalConfig from the started app: a value as text, an object, a list, a missing key. */
    @Test
    public void globalConfigLookups() throws Exception {
        // The assertions below rely on the config being filled once the app has started.
        AppTestSupport.startApp();
        GlobalConfig config = GlobalConfig.getInstance();
        assertTrue(!config.isConfigEmpty());
        // The ad setting is kept as JSON text: getString returns the raw object, while getConfig
        // on the next line parses the same key into RemoteAdConfig.
        assertTrue(config.getString("config.ad.setting", null).startsWith("{"));
        assertEquals("stub-app", config.getConfig("config.ad.setting", RemoteAdConfig.class, null).getAppId());
        // The home tabs key holds a six-entry list, read here without a concrete element type.
        assertEquals(6, config.getList("config.home.tabs", Object.class, null).size());
        assertEquals("def", config.getString("no.such.key", "def"));
        List<Object> none = new ArrayList<>();
        // For a missing key the given default comes back; the check is by equality, not identity.
        assertEquals(none, config.getList("no.such.key", Object.class, none));
        // Asking for an object from a key that holds a list yields the null default rather than an
        // exception.
        assertNull(config.getConfig("config.home.tabs", RemoteAdConfig.class, null));
    }

    /** MMKVTools: typed values, objects, named stores, removal. */
    @Test
    public void keyValueStore() {
        MMKVTools kv = MMKVTools.getInstance();
        kv.putString("s", "v");
        kv.putInt("i", 7);
        // putObject takes the value first and the key second, unlike putString; the array is read
        // back by its type, and element 1 is 2.
        kv.putObject(new int[]{1, 2}, "o");
        assertEquals("v", kv.getString("s", null));
        assertEquals(7, kv.getInt("i", 0));
        assertEquals(2, kv.getObject(int[].class, "o")[1]);
        // The third argument picks the named store "other"; "s" was written only to the default
        // store, so reading it from "other" gives null.
        kv.put(true, "b", "other");
        kv.put(5L, "l", "other");
        assertEquals(Boolean.TRUE, kv.get(Boolean.class, "b", "other"));
        assertEquals(Long.valueOf(5), kv.get(Long.class, "l", "other"));
        assertNull(kv.get(String.class, "s", "other"));
        // Putting null under a key leaves nothing to read back, as the next check shows.
        kv.put(null, "b", "other");
        assertNull(kv.get(Boolean.class, "b", "other"));
        kv.remove("s");
        // After remove, the read falls back to the given default "d".
        assertEquals("d", kv.getString("s", "d"));
    }

    /** Card type numbers map to their cards; an unknown number gets an empty card. */
    @Test
    public void cardTypes() {
        Context ctx = GlobalApp.getContext();
        CardFactoryImpl f = CardFactoryImpl.getInstance();
        // Each known type number yields its own card class; 12345 has no mapping and gets the
        // empty card.
        assertEquals("FindMovieItemCardImpl", f.createCardView(ctx, 43).getClass().getSimpleName());
        assertEquals("MovieItemCardOfPortraitImpl", f.createCardView(ctx, 800).getClass().getSimpleName());
        assertEquals("RoomIdCardImpl", f.createCardView(ctx, 65).getClass().getSimpleName());
        assertEquals("EmptyCardView", f.createCardView(ctx, 12345).getClass().getSimpleName());
    }

    /** StatefulLayout: loading keeps content, empty/error hide it, retry reaches the listener, content restores. */
    @Test
    public void statefulLayoutStates() {
        StatefulLayout layout = new StatefulLayout(GlobalApp.getContext());
        TextView content = new TextView(GlobalApp.getContext());
        layout.addView(content);
        // Loading overlays the content and leaves it VISIBLE, while empty and error set it
        // INVISIBLE rather than GONE.
        layout.showLoading();
        assertEquals(AbsStatefulLayout.State.PROGRESS, layout.getState());
        assertEquals(View.VISIBLE, content.getVisibility());
        layout.showEmpty();
        assertEquals(View.INVISIBLE, content.getVisibility());
        int[] retries = new int[1];
        // The listener passed to showError is bound to the view with id z, so one click on it
        // makes the count 1.
        layout.showError(v -> retries[0]++);
        layout.findViewById(R.id.z).performClick();
        assertEquals(1, retries[0]);
        // hideLoading only ends a loading state, so the layout stays in ERROR.
        layout.hideLoading();
        assertEquals(AbsStatefulLayout.State.ERROR, layout.getState());
        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Showing content again hides the error's retry view as GONE.
        assertEquals(View.GONE, layout.findViewById(R.id.z).getVisibility());
    }

    /** BaseListHelper: pages of 3 over 7 dramas, the short page ends paging, refresh replaces, a failing first load shows the error. */
    @Test
    public void pagedList() throws Exception {
        AppTestSupport.startApp();
        // One-element arrays let the anonymous list read later changes, such as the URL switch
        // further down, and let the callbacks write counts, since captured locals must be
        // effectively final.
        String[] url = {"/api/v3/drama/list"};
        int[] finished = new int[1], errors = new int[1];
        BaseListInterface list = new BaseListInterface() {
            public String getRequestUrl() { return url[0]; }
            public int getPageSize() { return 3; }
            public CardFactoryImpl getCardFactory() { return CardFactoryImpl.getInstance(); }
            public List<CardItemData> parseListData(String response) {
                List<CardItemData> items = new ArrayList<>();
                for (Object o : new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data").getAsJsonArray("list")) {
                    // Every element of data.list becomes a card of type 800, the portrait movie
                    // card.
                    items.add(new CardItemData(800, o));
                }
                return items;
            }
            public void onLoadFinished() { finished[0]++; }
            // Storing 10 plus the type keeps the value non-zero even when the type is 0, which the
            // error wait relies on.
            public void onLoadError(int type, Throwable e) { errors[0] = 10 + type; }
        };
        Context ctx = GlobalApp.getContext();
        BaseListHelper helper = new BaseListHelper(ctx, list);
        StatefulLayout state = new StatefulLayout(ctx);
        // The null argument is passed through as is; the helper reports its states through the
        // given StatefulLayout.
        helper.init(new RecyclerView(ctx), null, state);
        helper.loadPage(1, false);
        // Each round waits for page n to finish before asking for the next: 7 dramas in pages of 3
        // give 3, 3 and 1. The short third page ends paging, so the loop's last loadNextPage adds
        // no fourth finish.
        for (int n = 1; n <= 3; n++) {
            int want = n;
            AppTestSupport.waitUntil(() -> finished[0] == want, 10000);
            helper.loadNextPage();
        }
        assertEquals(7, helper.getDataList().size());
        assertEquals(3, helper.getCurrentPage());
        assertEquals(3, finished[0]);
        // Refresh loads page 1 again and replaces the list, so 7 items drop to 3 and the finish
        // count reaches 4.
        helper.onRefresh();
        AppTestSupport.waitUntil(() -> finished[0] == 4, 10000);
        assertEquals(3, helper.getDataList().size());

        // An unknown path makes the first load fail; the helper reports it with type LOAD_FIRST
        // and puts its layout into ERROR.
        url[0] = "/api/no/such/path";
        BaseListHelper failing = new BaseListHelper(ctx, list);
        // A fresh layout is assigned to state so the final check reads the failing helper's
        // layout, not the first one.
        failing.init(new RecyclerView(ctx), null, state = new StatefulLayout(ctx));
        failing.loadPage(1, false);
        AppTestSupport.waitUntil(() -> errors[0] != 0, 10000);
        assertEquals(10 + BaseListHelper.LOAD_FIRST, errors[0]);
        assertEquals(AbsStatefulLayout.State.ERROR, state.getState());
    }
}
