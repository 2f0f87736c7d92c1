package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.account.SignIn;
import com.galvivo.card.IntegralCenterCardImpl;
import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.IntegralDetailsCardImpl;
import com.galvivo.card.WithdrawRecordCardImpl;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.integral.IntegralDetailsListActivity;
import com.galvivo.module.personal.FragmentWithdrawRecord;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointsAndMineTest {

    /** Job 29: the me tab shows the signed-in user and points; redeem opens the points centre. */
    @Test
    public void meTabUserPointsAndMenu() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        SignIn.as("mine5");
        Views.all(main.findViewById(R.id.layout_tabs), v -> "f1".equals(v.getTag())).get(0).performClick();
        View mine = main.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        TextView points = mine.findViewById(R.id.mine_points_num);
        AppTestSupport.waitUntil(() -> "60".contentEquals(points.getText()), 10000);
        assertEquals("mine5", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        mine.findViewById(R.id.mine_points_redeem_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralCenterActivity.class.getName(), next.getComponent().getClassName());
    }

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
        MaxRightsManager.getInstance().getRights().clear();
        ActivityController<IntegralCenterActivity> c = Robolectric.buildActivity(IntegralCenterActivity.class).setup();
        IntegralCenterActivity a = c.get();
        TextView points = a.findViewById(R.id.integral_number);
        AppTestSupport.waitUntil(() -> "60".contentEquals(points.getText())
                && Views.all(a.getWindow().getDecorView(), v -> v instanceof IntegralCenterCardImpl).size() == 3, 10000);
        View dear = Views.text(a, "专属主题"), cheap = Views.text(a, "免广告1天");
        container(dear).performClick();
        assertEquals("积分不足", Views.toastAfter(() -> a.findViewById(R.id.integral_redeem).performClick()));
        container(cheap).performClick();
        assertEquals("兑换成功", Views.toastAfter(() -> a.findViewById(R.id.integral_redeem).performClick()));
        AppTestSupport.waitUntil(() -> "10".contentEquals(points.getText()) && MaxRightsManager.getInstance().hasRight(), 10000);

        a.findViewById(R.id.get_points).performClick();
        AppTestSupport.waitUntil(() -> {
            c.pause().resume();
            return "20".contentEquals(points.getText());
        }, 15000);
        assertFalse(a.isFinishing());
        assertTrue(MaxRightsManager.getInstance().hasRight());
    }

    private static List<View> rows(android.app.Activity a, Class<?> type) {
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
        AppTestSupport.waitUntil(() -> state.getState() == AbsStatefulLayout.State.EMPTY, 10000);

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
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(System.currentTimeMillis() - at) < 120_000);
        assertEquals(AbsStatefulLayout.State.CONTENT, ((AbsStatefulLayout) d.findViewById(R.id.layout_state)).getState());
    }

    /** Job 33: withdraw records in the app's fragment host: none for a new user; signed out, the server's message. */
    @Test
    public void withdrawRecords() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        com.galvivo.user.UserProvider.getInstance().logout();
        CommonFragmentActivity.start(main, FragmentWithdrawRecord.class);
        assertEquals("请先登录", Views.toastAfter(() -> AppTestSupport.next(main)));
        SignIn.as("wd5");
        CommonFragmentActivity.start(main, FragmentWithdrawRecord.class);
        android.app.Activity host = AppTestSupport.next(main);
        AbsStatefulLayout state = host.findViewById(R.id.layout_state);
        AppTestSupport.waitUntil(() -> state.getState() == AbsStatefulLayout.State.EMPTY, 10000);
        assertTrue(rows(host, WithdrawRecordCardImpl.class).isEmpty());
        host.findViewById(R.id.iv_add).performClick();
        assertEquals(BirdCommentDialog.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
