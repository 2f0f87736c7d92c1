package com.galvivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String submit(android.app.Activity a) {
        ShadowToast.reset();
        a.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing(), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 27: register checks its fields in order, then registers and logs in; login rejects a wrong password. */
    @Test
    public void registerThenLoginWithWrongAndRightPassword() throws Exception {
        AppTestSupport.startApp();
        ActivityRegister reg = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        String nameHint = ((EditText) reg.findViewById(R.id.edit_account)).getHint().toString();
        assertEquals(nameHint, submit(reg));
        type(reg, R.id.edit_account, "  reg5  ");
        type(reg, R.id.edit_pass, "12345");
        assertEquals("密码不能小于6位", submit(reg));
        type(reg, R.id.edit_pass, "1234567890123");
        assertEquals("密码不能大于12位", submit(reg));
        type(reg, R.id.edit_pass, "123456789012");
        type(reg, R.id.edit_reepass, "123456789013");
        assertEquals("两次密码不一致", submit(reg));
        type(reg, R.id.edit_reepass, " 123456789012 ");
        submit(reg);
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
}
