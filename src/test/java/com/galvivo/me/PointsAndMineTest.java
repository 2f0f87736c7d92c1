/*
 * Exercises the me tab and the points features, each test with its own user. It covers the daily
 * sign and balance, EventBus registration when the tab's view is made again and redeeming and
 * earning in the points centre along with the rights that follow. It also covers the rights
 * check's single answer, clearing caches, the privacy links, the share card's QR, save and share,
 * the points history and the withdraw records. Screens update asynchronously, so results are
 * polled with AppTestSupport.waitUntil, and toasts are caught with Views.toastAfter.
 */
package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.account.SignIn;
import com.galvivo.card.IntegralCenterCardImpl;
import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.IntegralDetailsCardImpl;
import com.galvivo.card.WithdrawRecordCardImpl;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.integral.IntegralDetailsListActivity;
import com.galvivo.module.personal.FragmentWithdrawRecord;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.views.DialogQrcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointsAndMineTest {

    /** Job 29: the me tab shows the signed-in user and points; the daily sign, in the entry that is tapped, signs once a day (not when cancelled); share opens the share page; redeem opens the points centre. */
    @Test
    public void meTabUserPointsAndMenu() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("mine5");
        View mine = Views.meTab(main);
        TextView points = mine.findViewById(R.id.mine_points_num);
        // A new user shows 60 points once the tab has loaded them.
        AppTestSupport.waitUntil(() -> "60".contentEquals(points.getText()), 10000);
        assertEquals("mine5", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        TextView signName = mine.findViewById(R.id.tv_sign_name), balance = mine.findViewById(R.id.tv_balance);
        View sign = mine.findViewById(R.id.layout_tab_2);
        assertEquals("签到领金币", signName.getText().toString());
        // Both the sign label and tv_sign sit directly in layout_tab_2, the entry that is tapped.
        assertTrue(signName.getParent() == sign && mine.findViewById(R.id.tv_sign).getParent() == sign);
        sign.performClick();
        // Cancelling the confirm dialog leaves the label unchanged; confirming signs, turning it
        // into the signed text with a balance of 10.
        Views.answer("取消");
        assertEquals("签到领金币", signName.getText().toString());
        sign.performClick();
        Views.answer("签到");
        assertEquals("已签到", signName.getText().toString());
        assertEquals("10", balance.getText().toString());
        // A second tap on the same day only shows the already-signed toast.
        assertEquals("您今天已签到！", Views.toastAfter(sign::performClick));
        BirdVipControl.sign();
        // A direct sign call on the same day leaves the balance at 10.
        assertEquals(10, BirdVipControl.getBalance());
        // Drains any activity started earlier so the next read sees the share page.
        shadowOf(main).getNextStartedActivity();
        mine.findViewById(R.id.iv_share).performClick();
        assertEquals(ActivityShare.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.mine_points_redeem_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job 29: the me tab's view made again (detached, then attached) registers for message events anew. */
    @Test
    public void meTabViewMadeAgain() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        Views.meTab(main);
        // The me tab's fragment is found by the tag "f1" after meTab has shown it.
        androidx.fragment.app.Fragment mine = main.getSupportFragmentManager().findFragmentByTag("f1");
        // commitNow applies the change at once; detaching destroys the view and must unregister,
        // and attaching builds it again and must register again.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(mine));
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(mine) && mine.requireView().isShown());
    }

    /**
     * Walks up to the integral_container holding an item's text; the text must sit inside one,
     * since clicking that container selects the item.
     */
    private static View container(View v) {
        while (v.getId() != R.id.integral_container) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Job 32: redeem with too few points, then a redeem that lands (rights follow); a rewarded ad earns the task's points. */
    @Test
    public void pointsCentreRedeemAndEarn() throws Exception {
        AppTestSupport.startApp();
        SignIn.as("pts5");
        // Rights are cleared so that hasRight turning true can only come from the redeem.
        MaxRightsManager.getInstance().getRights().clear();
        ActivityController<IntegralCenterActivity> c = Robolectric.buildActivity(IntegralCenterActivity.class).setup();
        IntegralCenterActivity a = c.get();
        TextView points = a.findViewById(R.id.integral_number);
        AppTestSupport.waitUntil(() -> "60".contentEquals(points.getText())
                && Views.all(a.getWindow().getDecorView(), v -> v instanceof IntegralCenterCardImpl).size() == 3, 10000);
        // The dear item costs more than 60; the cheap one costs 50, taking 60 to 10, as the
        // history's -50 later shows.
        View dear = Views.text(a, "专属主题"), cheap = Views.text(a, "免广告1天");
        container(dear).performClick();
        assertEquals("积分不足", Views.toastAfter(() -> a.findViewById(R.id.integral_redeem).performClick()));
        container(cheap).performClick();
        assertEquals("兑换成功", Views.toastAfter(() -> a.findViewById(R.id.integral_redeem).performClick()));
        AppTestSupport.waitUntil(() -> "10".contentEquals(points.getText()) && MaxRightsManager.getInstance().hasRight(), 10000);

        // Each poll pauses and resumes the centre, as when coming back from the ad screen, until
        // the balance reaches 20, that is 10 plus the task's 10.
        a.findViewById(R.id.get_points).performClick();
        AppTestSupport.waitUntil(() -> {
            c.pause().resume();
            return "20".contentEquals(points.getText());
        }, 15000);
        assertFalse(a.isFinishing());
        // Earning points must not remove the right won by the redeem.
        assertTrue(MaxRightsManager.getInstance().hasRight());
    }

    /** Job 32: with no rights cached, the rights check answers once, also when the answer comes after its three seconds. */
    @Test
    public void rightsCheckAnswersOnce() throws Exception {
        AppTestSupport.startApp();
        MaxRightsManager.getInstance().getRights().clear();
        int[] calls = new int[1];
        IntegralTaskManager.Companion.getOrCreateInstance().getUserPowerList(() -> calls[0]++);
        // Moving the clock 3 seconds passes the check's time limit; the wait then watches up to 2
        // more real seconds for a late second answer, and exactly one call must be counted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        long end = System.currentTimeMillis() + 2000;
        AppTestSupport.waitUntil(() -> calls[0] > 1 || System.currentTimeMillis() > end, 5000);
        assertEquals(1, calls[0]);
    }

    /** Job 29: clear cache on the me tab, once confirmed, empties the cache folders and the cached pages. */
    @Test
    public void clearCacheEmptiesCaches() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        View clear = Views.meTab(main).findViewById(R.id.layout_clear);
        File video = new File(BaseConst.getVideoCacheDir(), "1.ts");
        File image = new File(BaseConst.getImageCacheDir(), "c.png");
        // The file contents do not matter; 64 and 32 zero bytes give the folders something to
        // empty.
        Files.write(video.toPath(), new byte[64]);
        Files.write(image.toPath(), new byte[32]);
        // A cached page entry is added as well, and clearing must remove it.
        PageCacheManager.INSTANCE.put("room_list_1", "{}");
        assertTrue(clear.isShown());
        clear.performClick();
        Views.answer("确认清理");
        AppTestSupport.waitUntil(() -> "清理成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(video.exists() || image.exists());
        assertNull(PageCacheManager.INSTANCE.get("room_list_1"));
    }

    /** Job 28: the settings page opened from the me tab shows the privacy links; each opens its page in the web screen. */
    @Test
    public void settingsPrivacyLinksOpenPages() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        Views.meTab(main).findViewById(R.id.iv_setting).performClick();
        Activity setting = AppTestSupport.next(main);
        View privacy = setting.findViewById(R.id.tv_privacy);
        assertTrue(privacy.isShown());
        String base = "http://localhost:" + AppTestSupport.server() + "/page/";
        String name = "?name=" + setting.getString(R.string.app_label);
        privacy.performClick();
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "privacy" + name, web.getStringExtra("url"));
        setting.findViewById(R.id.tv_agreement).performClick();
        assertEquals(base + "agreement" + name, shadowOf(setting).getNextStartedActivity().getStringExtra("url"));
    }

    /** Job 31: share on the me tab opens the share card; its QR holds the configured link, a long press saves the card to the gallery, share hands the image on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCardQrSaveAndShare() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        Views.meTab(main).findViewById(R.id.layout_qrcode).performClick();
        Activity share = AppTestSupport.next(main);
        Views.text(share, "更多").performClick();
        DialogQrcode card = (DialogQrcode) AppTestSupport.next(share);
        ImageView qr = card.findViewById(R.id.iv_qrcode);
        AppTestSupport.waitUntil(() -> qr.getDrawable() != null, 10000);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            // Alpha is the top 8 bits, so >>> 24 == 0 picks fully transparent pixels: 0x00000000
            // becomes 0xFFFFFFFF, while 0xFF000000 stays black.
            px[i] = px[i] >>> 24 == 0 ? 0xFFFFFFFF : px[i]; // the card behind the QR is white
        }
        // HybridBinarizer turns the pixels' luminance into black and white for QRCodeReader, and
        // the decoded text must be the about page link.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("http://localhost:" + AppTestSupport.server() + "/page/about", text);
        assertEquals("扫码下载\n一起追剧", ((TextView) card.findViewById(R.id.tv_intro)).getText().toString());

        // A long press saves the card; besides the toast, an insert into MediaStore's external
        // images must have been recorded.
        assertEquals("保存成功！", Views.toastAfter(() -> card.findViewById(R.id.layout_main).performLongClick()));
        ShadowContentResolver resolver = shadowOf(card.getContentResolver());
        assertTrue(resolver.getInsertStatements().stream().anyMatch(st -> st.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));

        card.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser from the application; the wrapped ACTION_SEND intent carries
        // the image as a URI of the app's file provider.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.llkjixsjie.android.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(ActivityShare.isShareSuccess());
    }

    private static List<View> rows(android.app.Activity a, Class<?> type) {
        // Collects every view of the given type under the activity's decor view.
        return Views.all(a.getWindow().getDecorView(), type::isInstance);
    }

    /** Job 33: the history opened from the points centre: an empty page first, then the redeem and the task, newest first. */
    @Test
    public void pointsHistoryPages() throws Exception {
        AppTestSupport.startApp();
        SignIn.as("hist5");
        ActivityController<IntegralCenterActivity> c = Robolectric.buildActivity(IntegralCenterActivity.class).setup();
        IntegralCenterActivity a = c.get();
        TextView points = a.findViewById(R.id.integral_number);
        AppTestSupport.waitUntil(() -> "60".contentEquals(points.getText()) && rows(a, IntegralCenterCardImpl.class).size() == 3, 10000);
        a.findViewById(R.id.tv_title_more).performClick();
        IntegralDetailsListActivity empty = (IntegralDetailsListActivity) AppTestSupport.next(a);
        AbsStatefulLayout state = empty.findViewById(R.id.layout_state);
        // A new user's history reaches EMPTY before any redeem.
        AppTestSupport.waitUntil(() -> state.getState() == AbsStatefulLayout.State.EMPTY, 10000);

        // A redeem of 50 and then a task of 10 follow, so the history lists +10 first and -50
        // second.
        container(Views.text(a, "免广告1天")).performClick();
        assertEquals("兑换成功", Views.toastAfter(() -> a.findViewById(R.id.integral_redeem).performClick()));
        a.findViewById(R.id.get_points).performClick();
        AppTestSupport.waitUntil(() -> {
            c.pause().resume();
            return "20".contentEquals(points.getText());
        }, 15000);
        a.findViewById(R.id.tv_title_more).performClick();
        IntegralDetailsListActivity d = (IntegralDetailsListActivity) AppTestSupport.next(a);
        AppTestSupport.waitUntil(() -> rows(d, IntegralDetailsCardImpl.class).size() == 2, 10000);
        List<View> r = rows(d, IntegralDetailsCardImpl.class);
        assertEquals("+10", ((TextView) r.get(0).findViewById(R.id.details)).getText().toString());
        assertEquals("-50", ((TextView) r.get(1).findViewById(R.id.details)).getText().toString());
        assertEquals("兑换 免广告1天", ((TextView) r.get(1).findViewById(R.id.title)).getText().toString());
        String time = ((TextView) r.get(1).findViewById(R.id.time)).getText().toString();
        // The row's time is parsed in the shown pattern and must lie within two minutes of now.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(System.currentTimeMillis() - at) < 120_000);
        assertEquals(AbsStatefulLayout.State.CONTENT, ((AbsStatefulLayout) d.findViewById(R.id.layout_state)).getState());
    }

    /** Job 33: withdraw records, from the points centre: none for a new user; signed out, the server's message. */
    @Test
    public void withdrawRecords() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        // Signed out, opening the withdraw records shows the server's sign-in message while the
        // screen is built.
        com.galvivo.user.UserProvider.getInstance().logout();
        CommonFragmentActivity.start(main, FragmentWithdrawRecord.class);
        assertEquals("请先登录", Views.toastAfter(() -> AppTestSupport.next(main)));
        SignIn.as("wd5");
        IntegralCenterActivity centre = Robolectric.buildActivity(IntegralCenterActivity.class).setup().get();
        centre.findViewById(R.id.integral_withdraw).performClick();
        android.app.Activity host = AppTestSupport.next(centre);
        assertTrue(((CommonFragmentActivity) host).getSupportFragmentManager().getFragments().get(0) instanceof FragmentWithdrawRecord);
        AbsStatefulLayout state = host.findViewById(R.id.layout_state);
        AppTestSupport.waitUntil(() -> state.getState() == AbsStatefulLayout.State.EMPTY, 10000);
        assertTrue(rows(host, WithdrawRecordCardImpl.class).isEmpty());
        host.findViewById(R.id.iv_add).performClick();
        // The add button starts BirdCommentDialog for a result.
        ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BirdCommentDialog.class.getName(), add.intent.getComponent().getClassName());
        StubServer.failNext("/api/withdraw/getMyList", 1); // the reload after the add screen shows by failing
        // Delivering RESULT_OK triggers the list's reload; with that request failing, the layout
        // must switch to ERROR.
        shadowOf(host).receiveResult(add.intent, Activity.RESULT_OK, null);
        AppTestSupport.waitUntil(() -> state.getState() == AbsStatefulLayout.State.ERROR, 10000);
    }
}
