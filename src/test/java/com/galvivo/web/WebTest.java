package com.galvivo.web;

import static com.galvivo.browse.BrowseTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.me.Views;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchHost;
import com.galvivo.module.search.FragmentSearchWeb;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.views.DialogFavoriteAdd;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** Job 12: the engine tab opens its page for the keyword; media links are caught, plain pages load. */
    @Test
    public void engineTabLoadsKeywordPageAndDetectsMedia() throws Exception {
        startApp();
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, new Intent().putExtra("searchKey", "少年")).setup().get();
        FragmentSearchHost host = (FragmentSearchHost) a.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        FragmentSearchWeb web = (FragmentSearchWeb) host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentSearchWeb).findFirst().orElseThrow();
        WebView view = web.getView().findViewById(R.id.web_view);
        String base = System.getProperty("galvivo.server");
        assertEquals(base + "/page/search?q=%E5%B0%91%E5%B9%B4", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/media/103/line1/1.m3u8"));
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/page/about"));
    }

    /** Job 13: a web page is opened and kept in the history; the history is cleared after confirming; a favourite needs an http link. */
    @Test
    public void webPageHistoryAndFavourite() throws Exception {
        startApp();
        String url = System.getProperty("galvivo.server") + "/page/about";
        ActivityWeb a = Robolectric.buildActivity(ActivityWeb.class, new Intent().putExtra("url", url)).setup().get();
        WebView view = a.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(url, WebHistoryService.getAll().get(0).getUrl());

        ActivityWebHistory h = Robolectric.buildActivity(ActivityWebHistory.class).setup().get();
        h.findViewById(R.id.tv_btn_clear).performClick();
        Views.answer("确定");
        assertTrue(WebHistoryService.getAll().isEmpty());

        DialogFavoriteAdd dialog = new DialogFavoriteAdd(a);
        dialog.show();
        EditText edit = dialog.findViewById(R.id.edit_content);
        for (String input : new String[]{"", "ftp://files.example", url}) {
            edit.setText(input);
            dialog.findViewById(R.id.tv_btn_submit).performClick();
        }
        assertEquals(1, WebFavoriteService.getAll().size());
        assertEquals(url, WebFavoriteService.getAll().get(0).getUrl());
        assertFalse(dialog.isShowing());
    }
}
