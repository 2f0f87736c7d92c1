/*
 * Starts the app against StubServer and checks the network security layer: the key exchange
 * followed by an encoded drama-detail call, JWT refresh with its cookie sync, the AES, RSA and
 * signature helpers, and ad configuration. The interval checks write a last-show time into MMKV,
 * call the ad manager, and see whether that time was overwritten. The last test launches from
 * SplashActivity with the cached GlobalConfig cleared, follows the started intent into
 * MainTabActivity, and opens the history and downloads screens from there.
 */
package com.galvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.SplashActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.card.FlowAdvCardImpl;
import com.galvivo.me.Views;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.utils.DownloadPlayerCenter;
import com.llkjixsjie.android.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.StubServer;

import com.galvivo.utils.GlobalApp;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.feature.ads.RemoteAdConfig;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.MainTabActivity;
import com.galvivo.net.NetConfig;
import com.galvivo.net.safe.NetSecurityParamsHelper;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.encrypt.AESUtl;
import com.galvivo.utils.encrypt.RsaUtils;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.SignatureUtils;
import com.base.model.proto.ApiResultProto;

import android.webkit.CookieManager;

import com.galvivo.net.data.TokenModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.TokenHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.ConfigBbsSetting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** Jobs 1, 5, 37 and the protocol rules, from the started app against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SecuredStartTest {

    /** Key exchange at start (RSA key assembled by index) → a secured call encoded and its answer decoded. */
    @Test
    public void securedDramaDetail() throws Exception {
        AppTestSupport.startApp();
        NetSecurityParamsHelper helper = NetSecurityParamsHelper.getInstance();
        // Secured calls need the exchanged key, so the test waits until it exists.
        AppTestSupport.waitUntil(() -> helper.getEncryptedKey() != null, 10000);
        Map<String, String> params = new HashMap<>();
        params.put("id", "101");
        // blockingFirst blocks until the decoded answer arrives; its data is then parsed as a
        // DramaBean.
        ApiResultProto.ApiResult result = NetSecurityRequestManager.getInstance().requestDramaDetail(params).blockingFirst();
        assertEquals(200, result.getCode());
        assertEquals("星河彼岸", DataProcessUtil.parseDramaBean(result.getData()).getName());

        Map<String, String> headers = BirdFormatUtils.getRequestParam();
        assertEquals(com.galvivo.utils.MaxEncryptor.PLATFORM, headers.get("platform"));
        // No user is signed in within this test, and the common parameters then carry versionCode
        // but no token.
        assertTrue(headers.containsKey("versionCode") && !headers.containsKey("token"));
    }

    /** Token refresh (config's jwtEnabled): a signed-in user's JWT is kept, its URL-safe payload (a Chinese name) saved and its cookies synced. */
    @Test
    public void tokenRefresh() throws Exception {
        AppTestSupport.startApp();
        assertTrue(ConfigBbsSetting.load().getJwtEnabled());
        UserProvider users = UserProvider.getInstance();
        // The nanoTime suffix keeps the name unique, so registration does not collide with a name
        // saved by an earlier run.
        String name = "影迷小明" + System.nanoTime();
        // The callbacks write the result codes into the array. Login starts only after
        // registration succeeds, so a nonzero codes[1] means both calls have answered.
        int[] codes = new int[2];
        users.register(name, "pw123456", new OnHttpListener<BaseResult<UserModel>>() {
            public void onSuccess(BaseResult<UserModel> r) {
                codes[0] = r.getCode();
                users.requestLoginByName(name, "pw123456", new OnHttpListener<BaseResult<String>>() {
                    public void onSuccess(BaseResult<String> l) { codes[1] = l.getCode(); }
                });
            }
        });
        AppTestSupport.waitUntil(() -> codes[1] != 0, 10000);
        assertEquals(200, codes[1]);
        // Clearing the stored JWT lets the non-empty check below show that the refresh wrote a new
        // one.
        DefaultSPTools.getInstance().putString("JwtToken", "");
        new TokenHelper().refreshToken();
        AppTestSupport.waitUntil(() -> TokenModel.load() != null && !DefaultSPTools.getInstance().getString("JwtToken", "").isEmpty(), 10000);
        // A JWT has three dot-separated parts: header, payload and signature.
        assertEquals(3, DefaultSPTools.getInstance().getString("JwtToken", "").split("\\.").length);
        String cookie = CookieManager.getInstance().getCookie(ConfigBbsSetting.load().getUrl());
        assertTrue(cookie != null && cookie.contains("uid="));
        users.logout();
    }

    /** AES both ways (key as is / hashed), RSA against the stub's private key, the signature value. */
    @Test
    public void encryptionBothWays() throws Exception {
        String k16 = "0123456789abcdef";
        String c = AESUtl.encrypt(k16, "hello");
        assertEquals("hello", AESUtl.decrypt(k16, c));
        // "short" is not a 16-character key, so it is hashed first; its ciphertext differs from
        // that of the 16-character key, yet it still round-trips.
        assertNotEquals(c, AESUtl.encrypt("short", "hello"));
        assertEquals("hello", AESUtl.decrypt("short", AESUtl.encrypt("short", "hello")));

        // Reads the Base64 PKCS#8 private key from disk and strips whitespace before decoding.
        String pk8 = new String(Files.readAllBytes(Paths.get("stubs/server/stub-rsa-private.pk8.b64")), StandardCharsets.US_ASCII).replaceAll("\\s", "");
        // Uses the same transformation as RsaUtils, so the padding matches.
        Cipher rsa = Cipher.getInstance(RsaUtils.TRANSFORMATION);
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pk8))));
        String sealed = RsaUtils.encrypt(NetConfig.setting("rsa.public.key"), "12345abc");
        // Decrypting with the private key recovers the text sealed with the configured public key,
        // which shows the two keys form a pair.
        assertEquals("12345abc", new String(rsa.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8));

        Context ctx = GlobalApp.getContext();
        String info = SignatureUtils.getInstance().getSignatureInfo(ctx);
        assertTrue(info.endsWith("~~~~~~" + ctx.getPackageName()) && info.contains("######"));
        String uuid = "0123456789012345678901234567890123456789";
        // The first 32 characters of the 40-character uuid serve as the AES key that recovers the
        // signature info.
        assertEquals(info, AESUtl.decrypt(uuid.substring(0, 32), SignatureUtils.getInstance().encryptSignature(ctx, uuid)));
    }

    /** Ads: the config's "config.ad.setting" parsed into slots; an interstitial shown once, refused inside its interval. */
    @Test
    public void adConfigAndInterval() throws Exception {
        MainTabActivity main = AppTestSupport.startApp();
        RemoteAdConfig cfg = MaxAdsManager.getInstance().getAdConfig();
        assertEquals("stub-splash", cfg.getSplashId());
        assertEquals("stub-inter-rank", cfg.getInterstitial().rankingsInterstitial);
        assertEquals("stub-flow-play", cfg.getInfoFlow().playPage);
        // The points-reward interval is 60000 ms.
        assertEquals(60000L, MaxAdsManager.getInstance().getIntervalMap().get("pointsReward_show_interval"));

        MMKVTools kv = MMKVTools.getInstance();
        // A last-show time of 0 means never shown, so the call shows the ad and records a time
        // greater than 0.
        kv.putLong("rankings_interstitial_last_show_time", 0);
        MaxAdsManager.getInstance().loadOrShowRankingInterstitial(main);
        long shown = kv.getLong("rankings_interstitial_last_show_time", 0);
        assertTrue(shown > 0);
        // Moving the time back by 1 ms keeps it inside the interval, so the second call is refused
        // and leaves the value unchanged.
        kv.putLong("rankings_interstitial_last_show_time", shown - 1);
        MaxAdsManager.getInstance().loadOrShowRankingInterstitial(main);
        assertEquals(shown - 1, kv.getLong("rankings_interstitial_last_show_time", 0));
    }

    /** Job 37: ads where the config places them: the splash ad under the startup image, the cold-launch interstitial on the main screen, the app-resume one once the app comes back (not again inside its interval), the history and downloads pages' interstitials and feed cards. */
    @Test
    public void adsWhereConfigPlacesThem() throws Exception {
        String base = "http://localhost:" + AppTestSupport.server();
        // Enables a startup image served from the local server, with a duration of 3.
        StubServer.setConfig("app.config.starupPic", "{\"enabled\":true,\"imageInfo\":{\"url\":\"" + base + "/img/1E3A8A.png\",\"duration\":3}}");
        // a new process: no config in memory from an earlier start
        java.lang.reflect.Field config = GlobalConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ViewGroup ad = splash.get().findViewById(R.id.fl_ad_container);
        View image = splash.get().findViewById(R.id.iv_startup_image);
        AppTestSupport.waitUntil(() -> ad.getChildCount() > 0 && image.getVisibility() == View.VISIBLE, 10000);
        // The startup image comes later in the shared parent than the ad container, so it is drawn
        // over the ad.
        assertTrue(((ViewGroup) ad.getParent()).indexOfChild(image) > ((ViewGroup) ad.getParent()).indexOfChild(ad));
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the started intent; the wait lasts up to 20000
        // ms.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup();
        splash.pause().stop().destroy();
        MMKVTools kv = MMKVTools.getInstance();
        // Reaching the main screen recorded the cold-launch interstitial.
        assertTrue(kv.getLong("launch_complete_interstitial_last_show_time", 0) > 0);

        assertEquals(0, kv.getLong("application_resume_interstitial_last_show_time", 0));
        // The pause, stop, start and resume cycle brings the app back to the foreground, which
        // shows the app-resume interstitial.
        main.pause().stop().start().resume();
        long resumed = kv.getLong("application_resume_interstitial_last_show_time", 0);
        assertTrue(resumed > 0);
        // Set 1 ms back, inside the interval, so the second return must not show the ad again.
        kv.putLong("application_resume_interstitial_last_show_time", resumed - 1);
        main.pause().stop().start().resume();
        assertEquals(resumed - 1, kv.getLong("application_resume_interstitial_last_show_time", 0));

        FragmentRecord.start(main.get());
        // Fetches the screen that FragmentRecord.start launched; its interstitial time is then
        // checked, followed by a feed card showing "广告".
        Activity history = AppTestSupport.next(main.get());
        assertTrue(kv.getLong("history_page_interstitial_last_show_time", 0) > 0);
        AppTestSupport.waitUntil(() -> Views.text(Views.find(Views.layout(history.findViewById(R.id.recycler_view)), FlowAdvCardImpl.class), "广告") != null, 10000);
        DownloadPlayerCenter.openDownloads(main.get());
        // Same checks for the downloads screen.
        Activity downloads = AppTestSupport.next(main.get());
        assertTrue(kv.getLong("download_page_interstitial_last_show_time", 0) > 0);
        AppTestSupport.waitUntil(() -> Views.text(Views.find(Views.layout(downloads.findViewById(R.id.recycler_view)), FlowAdvCardImpl.class), "广告") != null, 10000);
    }
}
