package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipAndThemeTest {

    /** Job 34: products from the server, first preselected, one selection at a time, order → success page. */
    @Test
    public void vipProductsAndOrder() throws Exception {
        AppTestSupport.startApp();
        ActivityJoinVip vip = Robolectric.buildActivity(ActivityJoinVip.class).setup().get();
        LinearLayout content = vip.findViewById(R.id.layout_content);
        AppTestSupport.waitUntil(() -> Views.all(content, v -> v instanceof VipsItemCardImpl).size() == 3, 10000);
        List<View> cards = Views.all(content, v -> v instanceof VipsItemCardImpl);
        assertTrue(cards.get(0).isSelected());
        cards.get(2).performClick();
        assertFalse(cards.get(0).isSelected());
        assertEquals(3, ((VipsItemCardImpl) cards.get(2)).getProductModel().getId());
        vip.findViewById(R.id.btn_submit).performClick();
        assertEquals("创建订单成功,正在跳转支付页面…", Views.toastAfter(() -> Views.answer("确定")));
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(ActivitySuccess.class.getName(), next.getComponent().getClassName());
    }
}
