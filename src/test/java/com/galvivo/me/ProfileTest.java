/*
 * Drives the profile screen under Robolectric after signing in a test account. It first checks
 * that the nickname shows the account name. It then opens the nickname editor and submits three
 * times: empty, 11 characters and 10 characters. Each submit's toast is read through
 * Views.toastAfter, which clears earlier toasts before the tap. It ends by checking that the
 * avatar row starts an avatar selector screen.
 */
package com.galvivo.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.account.SignIn;
import com.galvivo.module.personal.ActivityMiniEditor;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Job 28: the profile shows the account; the nickname editor refuses empty and over 10 characters, then saves; avatars open their list. */
    @Test
    public void profileNicknameAndAvatarList() throws Exception {
        AppTestSupport.startApp();
        SignIn.as("prof5");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView nick = info.findViewById(R.id.tv_nickname);
        assertEquals("prof5", nick.getText().toString());
        nick.performClick();
        // The nickname tap must have started the mini editor; the cast makes the test fail if
        // another screen opened.
        ActivityMiniEditor editor = (ActivityMiniEditor) AppTestSupport.next(info);
        EditText text = editor.findViewById(R.id.edit_text);
        // Nothing has been typed yet, so this submit tests the empty-input refusal.
        assertEquals("请输入后再试", Views.toastAfter(() -> editor.findViewById(R.id.btn_submit).performClick()));
        // Eleven characters, one over the limit of 10, so the submit is refused with the length
        // toast.
        text.setText("一二三四五六七八九十十");
        assertEquals("昵称不能超过10个字符!", Views.toastAfter(() -> editor.findViewById(R.id.btn_submit).performClick()));
        // Exactly 10 characters sits on the limit and is accepted.
        text.setText("一二三四五六七八九十");
        assertEquals("修改成功！", Views.toastAfter(() -> editor.findViewById(R.id.btn_submit).performClick()));
        // The save shows on the still-open profile screen and in the in-memory user, not only in
        // the editor.
        assertEquals("一二三四五六七八九十", nick.getText().toString());
        assertEquals("一二三四五六七八九十", UserProvider.getInstance().getUser().getNickName());

        info.findViewById(R.id.ll_avatar).performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it
        // before it is read.
        AppTestSupport.waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null, 10000);
        // The regex drops everything up to the last dot, so "x.y.AvatarSelectorActivity" and
        // ".y.AvatarSelectorActivity" both reduce to the bare class name.
        assertEquals("AvatarSelectorActivity", shadowOf(info).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
