/*
 * Camera QR scanner screen that routes each decoded text by its prefix: a login code leads to a
 * confirm dialog and an auth-login request, a points-exchange code leads to a token check, an
 * exchange request and a second confirmation, and any other text is shown as it is. ZXingView
 * reports results and brightness changes through the QRCodeView.Delegate methods. The
 * permissionGranted and scanEnabled flags tie the lifecycle to scanning: onResume restarts the
 * camera only when both are true, and a decoded result clears scanEnabled until a dialog button
 * calls restartScanning or finish. Camera permission is explained in a TipDialog before the system
 * request, and a denial or cancel closes the screen.
 */
package com.galvivo.module.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseActivity;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserApi;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomBaseDialog;
import com.galvivo.views.widgets.TipDialog;
import com.llkjixsjie.android.R;
import com.elneren.scan.core.QRCodeView;
import com.elneren.scan.zxing.ZXingView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private StatefulLayout stateLayout;
    private PermissionsChecker permissionsChecker;
    private ZXingView zxingView;
    private ImageView lightView;

    /**
     * Set in initView from the current camera permission and set to true once the runtime request
     * is granted; nothing sets it back to false.
     */
    private boolean permissionGranted;
    /**
     * False from a result until restartScanning, so onResume leaves the result's dialog alone.
     */
    private boolean scanEnabled = true;

    /**
     * Sends the scanned code through UserProvider, and both outcomes end in a one-button tip whose
     * button calls onAuthResult. A failed request passes an empty message, which showAuthResultTip
     * replaces with its fixed failure text, and its retry button rescans. A reply that is not a
     * success shows the server's message instead.
     */
    private void authLogin(String code) {
        UserProvider.getInstance().requestAuthLogin(code, new OnHttpListener<String>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                showAuthResultTip(false, "", R.string.btn_retry);
                return super.onFailure(throwable);
            }

            @Override
            public void onSuccess(String result) throws Throwable {
                BaseResp resp = new BaseResp(result);
                if (resp.isSuccess()) {
                    showAuthResultTip(true, "授权登录成功！", R.string.btn_confim);
                } else {
                    showAuthResultTip(false, resp.getMessage(), R.string.btn_retry);
                }
            }
        });
    }

    public void onClick(View v) {
    }

    // 点击后，开启或关闭闪关灯
    private void onLightClick(View v) {
        // The icon's selected state is the only record of whether the flashlight is on. It is
        // flipped first, and the light and the tint then follow it: red when on, white when off.
        lightView.setSelected(!lightView.isSelected());
        if (lightView.isSelected()) {
            zxingView.openFlashlight();
            UIUtils.setImageTint(lightView, R.color.colorRed);
        } else {
            zxingView.closeFlashlight();
            UIUtils.setImageTint(lightView, R.color.white);
        }
    }

    // 关闭页面
    private void onCloseClick(View v) {
        finish();
    }

    // 确认扫描登录参数
    private void confirmLogin(String code) {
        authLogin(code);
    }

    // 重新扫描
    private void onRetryScan() {
        restartScanning();
    }

    // 授权成功则关闭页面，否则重新扫描
    private void onAuthResult(boolean success) {
        if (success) {
            finish();
        } else {
            restartScanning();
        }
    }

    /**
     * 解析url中参数的值，例如host.example?param_key1=param_value1&param_key2=param_value2
     *
     * @param url The url.
     * @return HashMap<String, String> Mapping parameters and values.
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        try {
            if (TextUtils.isEmpty(url) || !url.contains("?")) {
                return map;
            }
            String query = url.substring(url.indexOf("?") + 1);
            if (query.contains("&")) {
                String[] strings = query.split("&");
                for (String str : strings) {
                    if (str.contains("=")) {
                        int pos = str.indexOf("=");
                        String key = str.substring(0, pos);
                        String value = str.substring(pos + 1);
                        map.put(key, value);
                    }
                }
            } else if (query.contains("=")) {
                int pos = query.indexOf("=");
                String key = query.substring(0, pos);
                String value = query.substring(pos + 1);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }

    // 扫描登录
    private void showLoginDialog(String result) {
        // Only the code parameter is used, and it is null when the text has none. Confirming sends
        // the code to authLogin, and cancelling rescans through showConfirmDialog.
        Log.d("ScanActivity", "result=" + result);
        HashMap<String, String> paramsMap = parseQueryParams(result);
        String code = paramsMap.get("code");
        Log.d("ScanActivity", "code=" + code);
        showConfirmDialog(R.string.msg_tip, R.string.hint_auth_login, () -> {
            confirmLogin(code);
        });
    }

    // 积分兑换
    private void handlePointsExchange(String result) {
        // The exchange goes ahead only if the scanned token equals the logged-in user's token, so
        // a text with no token never matches. A mismatch shows a tip whose retry button rescans,
        // and a match passes code and goodsId to exchangePoints, each null if the text lacks it.
        HashMap<String, String> paramsMap = parseQueryParams(result);
        String code = paramsMap.get("code");
        String goodsId = paramsMap.get("goodsId");
        String token = paramsMap.get("token");
        if (!UserProvider.getInstance().getUserToken().equals(token)) {
            showTipDialog(R.string.msg_tip,
                    GlobalApp.getResString(R.string.error_login_info_of_point_exchange),
                    R.string.btn_retry,
                    () -> onRetryScan());
        } else {
            exchangePoints(code, goodsId);
        }
    }

    private void showAuthResultTip(boolean success, String result, int btnTextId) {
        // A failure that comes with an empty message gets a fixed failure text. The caller chooses
        // the button label, and pressing the button finishes the activity on success or rescans on
        // failure.
        if (!success && TextUtils.isEmpty(result)) {
            result = "登录授权失败!";
        }
        showTipDialog(R.string.msg_tip, result, btnTextId, () -> {
            onAuthResult(success);
        });
    }

    /**
     * 提示确认对话框，取消时重新扫描
     */
    private void showConfirmDialog(int titleId, int msgId, Runnable action) {
        // Confirm runs the action before dismissing, and confirm does not rescan by itself, so the
        // action's own callbacks decide whether scanning restarts or the screen closes.
        TipDialog dialog = new TipDialog(this, GlobalApp.getResString(titleId), false);
        dialog.setMessage(GlobalApp.getResString(msgId));
        dialog.setOnBtnClickListener(new CustomBaseDialog.IOnBtnClickListener() {
            @Override
            public void onConfirm() {
                if (action != null) {
                    action.run();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                restartScanning();
            }
        });
        dialog.show();
    }

    private void requestCameraPermission() {
        // Explains why the camera is needed before the system prompt appears. Confirm passes the
        // CAMERA request to PermissionsChecker, whose callback finishes on denial or records the
        // grant and starts scanning. The cancel button, labelled exit, finishes at once.
        TipDialog dialog = new TipDialog(this, GlobalApp.getResString(R.string.float_permission_title), false);
        dialog.setMessage(GlobalApp.getResString(R.string.hint_scan_permission_request));
        dialog.setCancelText(GlobalApp.getResString(R.string.btn_exit));
        dialog.setOnBtnClickListener(new CustomBaseDialog.IOnBtnClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                permissionsChecker.requestPermissions(new String[] { Manifest.permission.CAMERA },
                        new PermissionsCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                finish();
                            }

                            @Override
                            public void onGranted() {
                                permissionGranted = true;
                                restartScanning();
                            }
                        });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 单按钮提示对话框
     */
    private void showTipDialog(int titleId, String msg, int btnTextId, Runnable action) {
        // Unlike showConfirmDialog, it takes the message as a ready string, so callers can show
        // server text or the raw scan result; the runnable is attached to the dialog's single
        // button.
        TipDialog dialog = new TipDialog(this, GlobalApp.getResString(titleId), false);
        dialog.setMessage(msg);
        dialog.setSingleButton(GlobalApp.getResString(btnTextId), action);
        dialog.show();
    }

    //扫描二维码后，重新启动扫码服务
    private void restartScanning() {
        // Clearing the result hold first lets a later onResume restart scanning too. Decoding is
        // set to cover the whole preview rather than only the scan box, and then the camera, the
        // box and spotting are started in that order.
        scanEnabled = true;
        zxingView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        zxingView.startCamera();
        zxingView.showScanRect();
        zxingView.startSpot();
    }

    private void vibrate() {
        // Gives a 100 ms pulse to confirm a decode; the platform requires the VIBRATE permission
        // for this call.
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * 提交兑换确认码
     */
    public void exchangeConfirmCode(String confirmCode) {
        // Second step of a points exchange, reached when the user confirms the code from
        // exchangePoints. Success offers a back button that finishes the activity. A failed
        // request, or a reply that is not a success, offers retry, which rescans, and the server
        // message is shown when it is not empty.
        HashMap<String, String> body = new HashMap<>();
        body.put("confirm_code", confirmCode);
        BaseApiService.getInstance()
                .post(UserApi.EXCHANGE_CONFIRM, new HashMap<>(), body).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        showTipDialog(R.string.msg_tip,
                                GlobalApp.getResString(R.string.error_exchange),
                                R.string.btn_retry,
                                () -> rescan());
                        return true;
                    }

                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            BaseResp resp = new BaseResp(jsonString);
                            if (resp.isSuccess()) {
                                showTipDialog(R.string.msg_tip,
                                        GlobalApp.getResString(R.string.success_exchange),
                                        R.string.btn_back,
                                        () -> closeActivity());
                            } else {
                                String msg = resp.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = GlobalApp.getResString(R.string.error_exchange);
                                }
                                showTipDialog(R.string.msg_tip,
                                        msg,
                                        R.string.btn_retry,
                                        () -> rescanAgain());
                            }
                        } catch (Exception e) {
                        }
                    }

                    private void rescan() {
                        restartScanning();
                    }

                    private void closeActivity() {
                        finish();
                    }

                    private void rescanAgain() {
                        restartScanning();
                    }
                });
    }

    /**
     * 请求积分兑换
     *
     * @param code     扫码获取到的code
     * @param goodsId  商品id
     */
    public void exchangePoints(String code, String goodsId) {
        // Posts code and goods_id with an empty query map. A success reply has to carry a data
        // string that is a JSON object with confirm_code, and that code is then confirmed in a
        // dialog titled for points exchange; cancelling that dialog rescans.
        HashMap<String, String> body = new HashMap<>();
        body.put("code", code);
        body.put("goods_id", goodsId);
        BaseApiService.getInstance()
                .post(UserApi.POINTS_EXCHANGE, new HashMap<>(), body).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        showTipDialog(R.string.msg_tip,
                                GlobalApp.getResString(R.string.error_points_exchange),
                                R.string.btn_retry,
                                () -> rescan());
                        return true;
                    }

                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            BaseResp resp = new BaseResp(jsonString);
                            if (resp.isSuccess()) {
                                // Data that is null, is not a JSON object or lacks confirm_code
                                // throws here, and the catch below handles it.
                                JSONObject jsonObject = new JSONObject(resp.getData());
                                final String confirmCode = jsonObject.getString("confirm_code");
                                showConfirmDialog(R.string.points_exchange,
                                        R.string.points_exchange_hint,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                exchangeConfirmCode(confirmCode);
                                            }
                                        });
                            } else {
                                String msg = resp.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = GlobalApp.getResString(R.string.error_points_exchange);
                                }
                                showTipDialog(R.string.msg_tip,
                                        msg,
                                        R.string.btn_retry,
                                        () -> rescanAgain());
                            }
                        } catch (Exception e) {
                            // Data without a confirm code: the same failure tip as a failed request.
                            showTipDialog(R.string.msg_tip,
                                    GlobalApp.getResString(R.string.error_points_exchange),
                                    R.string.btn_retry,
                                    () -> rescan());
                        }
                    }

                    private void rescan() {
                        restartScanning();
                    }

                    private void rescanAgain() {
                        restartScanning();
                    }
                });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("ScanActivity", "打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zxingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    // 扫码结果
    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result is ignored and scanning carries on. Otherwise spotting stops and
        // scanEnabled is cleared before any dialog opens, so no result is handled twice while its
        // dialog is showing.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        zxingView.stopSpot();//停止扫描
        scanEnabled = false;
        vibrate();//震动
        if (result.startsWith("/navigate/scan/login")) {
            showLoginDialog(result);
        } else if(result.startsWith("/navigate/scan/points-exchange")) {
            handlePointsExchange(result);
        } else {
            showTipDialog(R.string.scan_result, result, R.string.btn_confim,() -> restartScanning());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        permissionsChecker = new PermissionsChecker(this);

        zxingView = findViewById(R.id.zxingview);
        stateLayout = findViewById(R.id.layout_state);
        lightView = findViewById(R.id.iv_splash_light);
        lightView.setSelected(false);
        lightView.setOnClickListener(view -> onLightClick(view));
        zxingView.setDelegate(this);
        findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));

        permissionGranted = !permissionsChecker.lacksPermission(Manifest.permission.CAMERA);
        if (!permissionGranted) {
            zxingView.stopCamera();
            requestCameraPermission();
        }
    }

    @Override
    public void initStatusBar(Context mContext) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.fitsSystemWindows(true);
        immersionBar.transparentBar();
        immersionBar.init();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        //设置全屏，隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to PermissionsChecker first. A successful result with request code
        // 666 restarts spotting with the scan rect shown, then decodes the QR code in the first
        // path listed under EXTRA_SELECTED_PHOTOS.
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionsChecker != null) {
            permissionsChecker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && requestCode == 666) {
            zxingView.startSpotAndShowRect();
            String photoPath = data.getStringArrayListExtra("EXTRA_SELECTED_PHOTOS").get(0);
            zxingView.decodeQRCode(photoPath);//解析图片中的二维码
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its resources before the activity's own teardown.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's permission answer on to PermissionsChecker, whose callback from
        // requestCameraPermission then finishes the screen or starts scanning.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsChecker != null) {
            permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission, onResume leaves scanning alone and the grant callback starts it
        // instead. After a result, a dialog button starts it again.
        if (permissionGranted && scanEnabled) {
            restartScanning();
        }
    }

    @Override
    protected void onStop() {
        // This is the same call made when a result arrives. onResume restarts scanning when
        // permission is held and no result is waiting on its dialog.
        zxingView.stopSpot();
        super.onStop();
    }
}
