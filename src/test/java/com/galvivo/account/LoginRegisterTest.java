/*
 * Robolectric tests that drive the register and login screens through their views and check the
 * toasts and the signed-in user. submit clears the recorded toasts first, then waits until a new
 * toast appears or the screen finishes; this is how each check reads the screen's answer. The
 * second test moves between two accounts on one main screen and waits for the history list, the
 * unread marker and the rights state to follow each sign-in and sign-out.
 */
package com.galvivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.me.MessagesTest;
import com.galvivo.me.Views;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.data.DramaBean;
import com.google.gson.Gson;

import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.personal.ActivityRegister;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String submit(android.app.Activity a) {
        // Reset first so that an earlier toast with the same text cannot satisfy the wait or the
        // assert that follows.
        ShadowToast.reset();
        a.findViewById(R.id.btn_submit).performClick();
        // A screen that finishes without showing a toast makes this return null.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing(), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 27: register checks its fields in order, then registers and logs in; login rejects a wrong password. */
    @Test
    public void registerThenLoginWithWrongAndRightPassword() throws Exception {
        AppTestSupport.startApp();
        ActivityRegister reg = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        String nameHint = ((EditText) reg.findViewById(R.id.edit_account)).getHint().toString();
        // An empty form answers with the account field's hint, so the test compares against the
        // hint rather than a fixed string.
        assertEquals(nameHint, submit(reg));
        // Spaces around the name are expected to be trimmed, because the username checked later is
        // reg5.
        type(reg, R.id.edit_account, "  reg5  ");
        // The password checks run in order: shorter than 6, then longer than 12, then not matching
        // the repeated password.
        type(reg, R.id.edit_pass, "12345");
        assertEquals("密码不能小于6位", submit(reg));
        type(reg, R.id.edit_pass, "1234567890123");
        assertEquals("密码不能大于12位", submit(reg));
        type(reg, R.id.edit_pass, "123456789012");
        type(reg, R.id.edit_reepass, "123456789013");
        assertEquals("两次密码不一致", submit(reg));
        // The repeated password still matches with spaces around it, so registering succeeds here.
        type(reg, R.id.edit_reepass, " 123456789012 ");
        submit(reg);
        // submit may return on a toast before the screen finishes, so the test waits separately
        // for it to close.
        AppTestSupport.waitUntil(reg::isFinishing, 10000);
        assertTrue(UserProvider.getInstance().isLogin());
        assertEquals("reg5", UserProvider.getInstance().getUsername());

        UserProvider.getInstance().logout();
        ActivityLoginV2 login = Robolectric.buildActivity(ActivityLoginV2.class).setup().get();
        type(login, R.id.edit_account, "reg5");
        type(login, R.id.edit_pwd, "wrongpass");
        assertEquals("用户名或密码错误", submit(login));
        assertFalse(login.isFinishing());
        assertFalse(UserProvider.getInstance().isLogin());
        type(login, R.id.edit_pwd, "123456789012");
        submit(login);
        AppTestSupport.waitUntil(login::isFinishing, 10000);
        assertTrue(UserProvider.getInstance().isLogin());
    }

    /**
     * Opens settings from the me tab's gear icon and taps log out on the activity that opens next.
     */
    static void signOut(MainTabActivity main) {
        Views.meTab(main).findViewById(R.id.iv_setting).performClick();
        AppTestSupport.next(main).findViewById(R.id.tv_logout).performClick();
    }

    static ActivityLoginV2 loginScreen(MainTabActivity main) {
        Views.meTab(main).findViewById(R.id.layout_info).performClick();
        return (ActivityLoginV2) AppTestSupport.next(main);
    }

    /** Job 27: register from the login screen closes both; a sign-in syncs the me tab's history, shows the unread reply and brings the user's rights; logging out drops them. */
    @Test
    public void signInReachesTheApp() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        View mine = Views.meTab(main);
        RecyclerView history = mine.findViewById(R.id.history_recycle_view);
        // Signs in as back15 and gives that account a feedback reply, a redeemed ad-free right and
        // one watch record, all checked again after signing back in.
        SignIn.as("back15");
        MessagesTest.feedbackWithReply("卡顿");
        IntegralCenterActivity points = Robolectric.buildActivity(IntegralCenterActivity.class).setup().get();
        Views.entry(points.getWindow().getDecorView(), "免广告1天").performClick();
        assertEquals("兑换成功", Views.toastAfter(() -> points.findViewById(R.id.integral_redeem).performClick()));
        AppTestSupport.waitUntil(() -> MaxRightsManager.getInstance().hasRight(), 10000);
        DramaBean drama = new Gson().fromJson("{\"id\":102,\"name\":\"雾港\",\"type\":1,\"videos\":[{\"path\":\"line1/102/1\",\"episode\":1}]}", DramaBean.class);
        VideoRecordService.saveRecord(drama, "line1/102/1", 5f, 100f);
        // Waits until the server's history for back15 lists the saved drama, which shows the
        // record was uploaded before the local copy is deleted.
        AppTestSupport.waitUntil(() -> BaseApiService.getInstance().get("/api/ex/v3/history/list", null, Map.of("username", "back15"))
                .blockingFirst().contains("雾港"), 10000);
        Boolean[] deleted = new Boolean[1];
        // Deleting the local record means the single history item seen after the last sign-in must
        // come from the server.
        VideoRecordService.deleteRecords(new ArrayList<>(List.of(102)), ok -> deleted[0] = ok);
        AppTestSupport.waitUntil(() -> deleted[0] != null, 10000);

        signOut(main);
        assertFalse(MaxRightsManager.getInstance().hasRight());
        ActivityLoginV2 login = loginScreen(main);
        login.findViewById(R.id.btn_register).performClick();
        ActivityRegister reg = (ActivityRegister) AppTestSupport.next(login);
        type(reg, R.id.edit_account, "new15");
        type(reg, R.id.edit_pass, "secret15");
        type(reg, R.id.edit_reepass, "secret15");
        reg.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.waitUntil(() -> reg.isFinishing() && login.isFinishing(), 10000);
        assertEquals("new15", UserProvider.getInstance().getUsername());
        // A new account has no history, so the me tab hides the list.
        AppTestSupport.waitUntil(() -> history.getVisibility() == View.GONE, 10000);

        signOut(main);
        assertEquals(View.GONE, mine.findViewById(R.id.v_msg).getVisibility());
        ActivityLoginV2 again = loginScreen(main);
        type(again, R.id.edit_account, "back15");
        type(again, R.id.edit_pwd, "secret1");
        again.findViewById(R.id.btn_submit).performClick();
        // One wait covers every sign-in effect: the history reloaded with one item, the unread
        // reply marker and the restored rights.
        AppTestSupport.waitUntil(() -> again.isFinishing() && history.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() == 1
                && mine.findViewById(R.id.v_msg).getVisibility() == View.VISIBLE && MaxRightsManager.getInstance().hasRight(), 10000);
    }
}
