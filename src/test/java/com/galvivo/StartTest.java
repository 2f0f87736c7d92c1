package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Jobs 1, 2, 4: splash → main screen with the config's tabs; the integrity check's dialog stands over it. */
    @Test
    public void startReachesMainScreenBehindIntegrityDialog() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        LinearLayout tabs = main.findViewById(R.id.layout_tabs);
        assertEquals(6, tabs.getChildCount());
        assertEquals("f0", tabs.getChildAt(0).getTag());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("f0"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        // a tab with its own layout shows its icon: red on the selected tab, grey on the others, following a switch
        assertEquals(0xFFFF3B30, iconColor(tabs.findViewWithTag("f0")));
        assertEquals(0xFF999999, iconColor(tabs.findViewWithTag("f1")));
        tabs.findViewWithTag("f1").performClick();
        assertEquals(0xFF999999, iconColor(tabs.findViewWithTag("f0")));
        assertEquals(0xFFFF3B30, iconColor(tabs.findViewWithTag("f1")));
    }

    private static int iconColor(View tab) {
        ImageView icon = tab.findViewById(R.id.tab_icon);
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }
}
