/*
 * Drives ScanActivity under Robolectric by drawing QR codes into PNG files, handing each file to
 * the screen's ZXingView and reading the dialog the screen answers with. The helpers scan and next
 * share one pattern: they note the latest dialog, trigger an action, then poll until a different,
 * showing dialog appears. Each step therefore has to answer the previous dialog before the next
 * one is read. The test covers plain text, a points-exchange code with a foreign token and then
 * the user's own, and a login code on a second screen.
 */
package com.galvivo.scan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.elneren.scan.zxing.ZXingView;
import com.galvivo.account.SignIn;
import com.galvivo.me.Views;
import com.galvivo.module.personal.ScanActivity;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.llkjixsjie.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /** Hands a QR image of the text to the scan view and returns the dialog the screen answers with. */
    private static Dialog scan(ScanActivity a, String text) throws Exception {
        // The 240 by 240 module matrix fills exactly the 57600 pixels allocated below.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        for (int i = 0; i < px.length; i++) {
            // Pixels are row-major, so index i maps to column i % 240 and row i / 240; for example
            // i = 241 is column 1, row 1. Set modules become opaque black and the rest opaque
            // white.
            px[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
        }
        // The same cache file is overwritten on every call.
        File f = new File(a.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Captured before decoding so the wait can tell a new dialog from the one already on
        // screen, which may be null on the first scan.
        Dialog before = ShadowDialog.getLatestDialog();
        ((ZXingView) a.findViewById(R.id.zxingview)).decodeQRCode(f.getPath());
        // Both conditions are needed: a new dialog that is not yet showing would otherwise be
        // returned. Gives up after 15000 ms.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same new-and-showing wait as scan, wrapped around any action such as tapping a dialog
     * button.
     */
    private static Dialog next(Runnable tap) {
        Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shows(Dialog d, String text) {
        // True when some view in the dialog's decor view shows the given text.
        return Views.text(d.getWindow().getDecorView(), text) != null;
    }

    /** Job 31: plain text is shown, a points code needs the user's own token and exchanges after confirming, a login code confirms a login. */
    @Test
    public void scanTextPointsExchangeAndLogin() throws Exception {
        AppTestSupport.startApp();
        SignIn.as("scan5");
        // The camera permission is granted before the activity is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertTrue(shows(scan(a, "hello t5"), "hello t5"));
        Views.answer(a.getString(R.string.btn_confim));

        // The token is left open, so appending another user's token gives the login-info error,
        // while appending the signed-in user's token gives the exchange hint.
        String exchange = "/navigate/scan/points-exchange?code=c5&goodsId=1&token=";
        assertTrue(shows(scan(a, exchange + "other"), a.getString(R.string.error_login_info_of_point_exchange)));
        Views.answer(a.getString(R.string.btn_retry));
        assertTrue(shows(scan(a, exchange + UserProvider.getInstance().getUserToken()), a.getString(R.string.points_exchange_hint)));
        // Confirming the exchange hint leads to the success dialog.
        assertTrue(shows(next(() -> Views.answer("确定")), a.getString(R.string.success_exchange)));

        ScanActivity b = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // A login code is scanned on a fresh screen b, whose finishing is checked at the end.
        assertTrue(shows(scan(b, "/navigate/scan/login?code=pc5"), b.getString(R.string.hint_auth_login)));
        Dialog done = next(() -> Views.answer("确定"));
        assertNotNull(Views.text(done.getWindow().getDecorView(), "授权登录成功！"));
        Views.answer(b.getString(R.string.btn_confim));
        // Confirming the login success dialog finishes the screen.
        assertTrue(b.isFinishing());
    }
}
