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
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
}
