/*
 * Starts the app through BrowseTest's startApp and drives the search, web page, history and
 * favourite screens. Robolectric's shadow WebView only records the URLs it is asked to load, so
 * the tests check loads with getLastLoadedUrl. They call the WebViewClient by hand. Stored history
 * and favourites are read back through WebHistoryService and WebFavoriteService.
 */
package com.galvivo.web;

import static com.galvivo.browse.BrowseTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;


import com.galvivo.MainTabActivity;
import com.galvivo.browse.BrowseTest;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.me.Views;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchHost;
import com.galvivo.module.search.FragmentSearchWeb;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.views.DialogFavoriteAdd;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** Job 12: the engine tab opens its page for the keyword; media links are caught, plain pages load. */
    @Test
    public void engineTabLoadsKeywordPageAndDetectsMedia() throws Exception {
        startApp();
        // The keyword reaches the search screen through the "searchKey" extra.
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, new Intent().putExtra("searchKey", "少年")).setup().get();
        FragmentSearchHost host = (FragmentSearchHost) a.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        // The web engine page is a child fragment of the host fragment; orElseThrow fails the test
        // if it is absent.
        FragmentSearchWeb web = (FragmentSearchWeb) host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentSearchWeb).findFirst().orElseThrow();
        WebView view = web.getView().findViewById(R.id.web_view);
        String base = System.getProperty("galvivo.server");
        // The keyword is percent-encoded as UTF-8. 少 gives %E5%B0%91 and 年 gives %E5%B9%B4.
        assertEquals(base + "/page/search?q=%E5%B0%91%E5%B9%B4", shadowOf(view).getLastLoadedUrl());
        // true means the client handles the .m3u8 link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/media/103/line1/1.m3u8"));
        // false lets an ordinary page load in the WebView.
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
        // The shadow WebView runs no page events, so the test calls onPageFinished itself; the
        // history entry is written at this point.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(url, WebHistoryService.getAll().get(0).getUrl());

        ActivityWebHistory h = Robolectric.buildActivity(ActivityWebHistory.class).setup().get();
        h.findViewById(R.id.tv_btn_clear).performClick();
        // Answers the confirmation with 确定; the list is cleared only after that answer.
        Views.answer("确定");
        assertTrue(WebHistoryService.getAll().isEmpty());

        DialogFavoriteAdd dialog = new DialogFavoriteAdd(a);
        dialog.show();
        EditText edit = dialog.findViewById(R.id.edit_content);
        // The empty input and the ftp link are rejected. Only the http URL is saved, which the
        // count of 1 and the closed dialog below confirm.
        for (String input : new String[]{"", "ftp://files.example", url}) {
            edit.setText(input);
            dialog.findViewById(R.id.tv_btn_submit).performClick();
        }
        assertEquals(1, WebFavoriteService.getAll().size());
        assertEquals(url, WebFavoriteService.getAll().get(0).getUrl());
        assertFalse(dialog.isShowing());
    }

    /** Job 13 from the web tab (f4): its home page lists the visited pages, then the favourites too; the page's bar adds a favourite and opens the history, whose entry reopens a page. */
    @Test
    public void webTabHistoryAndFavourites() throws Exception {
        MainTabActivity main = startApp();
        String about = System.getProperty("galvivo.server") + "/page/about", bbs = System.getProperty("galvivo.server") + "/page/bbs";
        for (String url : new String[]{about, bbs}) {
            // Puts two visited pages in the history before the tab is created, so its home page
            // lists both.
            WebHistoryService.save(url, null);
        }
        FragmentWebHome tab = (FragmentWebHome) BrowseTest.tab(main, "f4");
        View home = tab.getView();
        WebView view = home.findViewById(R.id.web_view);
        // Finds the row that shows the about URL in the home page's list; clicking it loads the
        // page in the tab's web view.
        Views.entry(Views.layout(home.findViewById(R.id.recycler_view)), about).performClick();
        assertEquals(about, shadowOf(view).getLastLoadedUrl());

        // The favourite button opens an add dialog filled with the current page's URL.
        home.findViewById(R.id.tv_web_favorite).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(about, ((EditText) add.findViewById(R.id.edit_content)).getText().toString());
        add.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals(about, WebFavoriteService.getAll().get(0).getUrl());

        home.findViewById(R.id.tv_web_history).performClick();
        // The history button starts ActivityWebHistory from the main activity, and next() builds
        // it.
        ActivityWebHistory history = (ActivityWebHistory) AppTestSupport.next(main);
        // Choosing bbs finishes the history screen and loads bbs in the tab's own web view.
        Views.entry(Views.layout(history.findViewById(R.id.recycler_view)), bbs).performClick();
        assertTrue(history.isFinishing());
        assertEquals(bbs, shadowOf(view).getLastLoadedUrl());

        // true means the tab handled back itself by returning to its home page instead of leaving.
        assertTrue(tab.onBackPressed());
        assertEquals(View.VISIBLE, home.findViewById(R.id.web_home).getVisibility());
        // The favourites list now holds about; opening it hides the home page again.
        Views.entry(home.findViewById(R.id.web_favorites), about).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.web_home).getVisibility());
    }
}
