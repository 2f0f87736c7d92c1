/*
 * Runs two features under Robolectric: the VIP purchase screen and the theme centre. The VIP test
 * waits for the product cards and checks that only one is selected at a time. It then confirms an
 * order and expects the success page. The theme tests reach the theme centre the way a user does,
 * through an entry on the me tab. They locate a card by its title prefix and measure the main
 * screen's selected-tab text colour and page background. This shows whether a skin really changed
 * the open main screen and whether the choice survives a fresh manager.
 */
package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneren.lib.skin.MaxSkinManager;
import com.galvivo.MainTabActivity;
import com.galvivo.card.ThemeCardImpl;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.module.theme.ThemeCenterActivity;
import com.galvivo.module.theme.ThemeCenterManager;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipAndThemeTest {

    /** Job 34: products from the server, first preselected, one selection at a time, order → success page. */
    @Test
    public void vipProductsAndOrder() throws Exception {
        AppTestSupport.startApp();
        ActivityJoinVip vip = Robolectric.buildActivity(ActivityJoinVip.class).setup().get();
        LinearLayout content = vip.findViewById(R.id.layout_content);
        // Products load asynchronously, so the test waits until three cards exist. The list is
        // then queried again, because the wait keeps no result.
        AppTestSupport.waitUntil(() -> Views.all(content, v -> v instanceof VipsItemCardImpl).size() == 3, 10000);
        List<View> cards = Views.all(content, v -> v instanceof VipsItemCardImpl);
        assertTrue(cards.get(0).isSelected());
        cards.get(2).performClick();
        // Selecting the third card must clear the first, since only one product stays selected.
        assertFalse(cards.get(0).isSelected());
        assertEquals(3, ((VipsItemCardImpl) cards.get(2)).getProductModel().getId());
        vip.findViewById(R.id.btn_submit).performClick();
        // The submit opens a confirm dialog. Answering it inside toastAfter means the order toast
        // is the first toast after the reset.
        assertEquals("创建订单成功,正在跳转支付页面…", Views.toastAfter(() -> Views.answer("确定")));
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(ActivitySuccess.class.getName(), next.getComponent().getClassName());
    }

    /** The theme centre as the app opens it: the me tab's configured entry. */
    private static ThemeCenterActivity themes(MainTabActivity main) {
        // meTab taps the tab tagged "f1"; entry waits for the label and climbs to its nearest
        // clickable ancestor.
        Views.entry(Views.meTab(main), "主题").performClick();
        ThemeCenterActivity a = (ThemeCenterActivity) AppTestSupport.next(main);
        // Theme cards arrive asynchronously; the test waits until all three are laid out.
        AppTestSupport.waitUntil(() -> Views.all(a.getWindow().getDecorView(), v -> v instanceof ThemeCardImpl).size() == 3, 10000);
        return a;
    }

    private static View card(ThemeCenterActivity a, String title) {
        // The match uses startsWith because the current theme's label carries an extra suffix.
        // get(0) throws if no label matches.
        View v = Views.all(a.getWindow().getDecorView(), t -> t instanceof TextView
                && ((TextView) t).getText().toString().startsWith(title)).get(0); // also "(使用中)"
        // Climbs from the matched label to the enclosing theme card, whose click applies the
        // theme.
        while (!(v instanceof ThemeCardImpl)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int selectedTabColor(MainTabActivity main) {
        // Only tab items carry a tag, so the selected tagged view is the active tab. Its first
        // TextView carries the skin colour.
        View tab = Views.all(main.findViewById(R.id.layout_tabs), v -> v.isSelected() && v.getTag() != null).get(0);
        return ((TextView) Views.all(tab, v -> v instanceof TextView).get(0)).getCurrentTextColor();
    }

    private static int pageColor(MainTabActivity main) {
        // The page background behind the tab bar must be a plain ColorDrawable; otherwise the cast
        // fails the test.
        return ((ColorDrawable) ((View) main.findViewById(R.id.layout_tabs).getParent()).getBackground()).getColor();
    }

    /** Job 35: a theme whose skin download fails is not taken as current; picking it again downloads and applies it. */
    @Test
    public void themeFailedDownloadPickedAgain() throws Exception {
        ThemeCenterActivity a = themes(AppTestSupport.startApp());
        // Arranges a single failure for the sakura skin file, so the first pick fails and the
        // second succeeds.
        StubServer.failNext("/skin/sakura.skin", 1);
        // The method reference looks up the card when it is built, before toastAfter resets toasts
        // and clicks.
        assertEquals("下载主题出错", Views.toastAfter(card(a, "樱花粉")::performClick));
        assertEquals("切换樱花粉主题成功", Views.toastAfter(card(a, "樱花粉")::performClick));
    }

    /** Job 35: pick a theme; its skin file downloads and recolours the open main screen (tab bar and skin-coloured page), it shows as current, a new manager still knows it; the default skin from assets undoes it. */
    @Test
    public void themePickApplyAndRemember() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        ThemeCenterActivity a = themes(main);
        // Before any pick, the default theme is marked as current.
        assertNotNull(Views.text(a, "默认 (使用中)"));
        assertEquals("切换深海蓝主题成功", Views.toastAfter(card(a, "深海蓝")::performClick));
        // Waits until the theme centre has closed and the skin manager resolves the tab colour to
        // the blue theme's #42A5F5.
        AppTestSupport.waitUntil(() -> a.isFinishing() && MaxSkinManager.getInstance()
                .getSkinColor(a, R.color.skin_tabbar_select_text_color) == Color.parseColor("#42A5F5"), 10000);
        // The already-open main screen must pick up the new colour without being recreated.
        AppTestSupport.waitUntil(() -> selectedTabColor(main) == Color.parseColor("#42A5F5"), 10000);
        assertEquals(Color.parseColor("#0B1E3F"), pageColor(main));

        // Nulling the static instance field throws away the manager object. The current-theme mark
        // checked on 257 therefore cannot come from that object's memory.
        java.lang.reflect.Field instance = ThemeCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ThemeCenterActivity b = themes(main);
        assertNotNull(Views.text(b, "深海蓝 (使用中)"));
        assertEquals("切换默认主题成功", Views.toastAfter(card(b, "默认")::performClick));
        // Returning to the default must give the selected tab the app's own resource colour again,
        // not the blue one.
        AppTestSupport.waitUntil(() -> b.isFinishing() && selectedTabColor(main) == main.getColor(R.color.skin_tabbar_select_text_color), 10000);
        assertEquals(main.getColor(R.color.skin_tabbar_page_bg_color), pageColor(main));
    }
}
