/*
 * Starts the app against the stub server, opens the translate dialog on the main screen and waits
 * for the translated text to appear.
 */
package com.galvivo.translate;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.module.translate.TranslateDialog;
import com.galvivo.testutil.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateDialogTest {

    /** Job 36: the dialog shows the text and its translation into the device language (English here). */
    @Test
    public void translatesIntoDeviceLanguage() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        // setText returns the dialog, so the text is set before show().
        TranslateDialog dialog = new TranslateDialog(main).setText("大家晚上好");
        dialog.show();
        TextView origin = dialog.findViewById(com.galvivo.bird.R.id.J);
        TextView result = dialog.findViewById(com.galvivo.bird.R.id.I);
        // The original text is shown at once, before any translation has arrived.
        assertEquals("大家晚上好", origin.getText().toString());
        // The translation arrives later, so the test polls for up to 15 s; contentEquals compares
        // the view's CharSequence directly.
        AppTestSupport.waitUntil(() -> "everyone good evening".contentEquals(result.getText()), 15000);
    }
}
