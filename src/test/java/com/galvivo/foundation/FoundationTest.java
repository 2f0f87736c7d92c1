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
        AppTestSupport.startApp();
        GlobalConfig config = GlobalConfig.getInstance();
        assertTrue(!config.isConfigEmpty());
        assertTrue(config.getString("config.ad.setting", null).startsWith("{"));
        assertEquals("stub-app", config.getConfig("config.ad.setting", RemoteAdConfig.class, null).getAppId());
        assertEquals(4, config.getList("config.home.tabs", Object.class, null).size());
        assertEquals("def", config.getString("no.such.key", "def"));
        List<Object> none = new ArrayList<>();
        assertEquals(none, config.getList("no.such.key", Object.class, none));
        assertNull(config.getConfig("config.home.tabs", RemoteAdConfig.class, null));
    }

    /** MMKVTools: typed values, objects, named stores, removal. */
    @Test
    public void keyValueStore() {
        MMKVTools kv = MMKVTools.getInstance();
        kv.putString("s", "v");
        kv.putInt("i", 7);
        kv.putObject(new int[]{1, 2}, "o");
        assertEquals("v", kv.getString("s", null));
        assertEquals(7, kv.getInt("i", 0));
        assertEquals(2, kv.getObject(int[].class, "o")[1]);
        kv.put(true, "b", "other");
        kv.put(5L, "l", "other");
        assertEquals(Boolean.TRUE, kv.get(Boolean.class, "b", "other"));
        assertEquals(Long.valueOf(5), kv.get(Long.class, "l", "other"));
        assertNull(kv.get(String.class, "s", "other"));
        kv.put(null, "b", "other");
        assertNull(kv.get(Boolean.class, "b", "other"));
        kv.remove("s");
        assertEquals("d", kv.getString("s", "d"));
    }

    /** Card type numbers map to their cards; an unknown number gets an empty card. */
    @Test
    public void cardTypes() {
        Context ctx = GlobalApp.getContext();
        CardFactoryImpl f = CardFactoryImpl.getInstance();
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
        layout.showLoading();
        assertEquals(AbsStatefulLayout.State.PROGRESS, layout.getState());
        assertEquals(View.VISIBLE, content.getVisibility());
        layout.showEmpty();
        assertEquals(View.INVISIBLE, content.getVisibility());
        int[] retries = new int[1];
        layout.showError(v -> retries[0]++);
        layout.findViewById(R.id.z).performClick();
        assertEquals(1, retries[0]);
        layout.hideLoading();
        assertEquals(AbsStatefulLayout.State.ERROR, layout.getState());
        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.z).getVisibility());
    }
}
