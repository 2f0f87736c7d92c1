/*
 * Manages request encryption keys and the protected API calls. initKeys must run first. It derives
 * a 32-character mix key from MaxEncryptor constants and the app signature string and saves it
 * through NetSecurityParamsHelper. It then loads the local RSA public key and a segment index,
 * each from NetConfig settings with built-in encoded fallbacks. exchangeRsaKey signs a timestamp
 * plus random string with the local key and posts it as protobuf. From the five returned key
 * segments it joins four into the new public key held by NetSecurityParamsHelper. The two request
 * methods turn a parameter map into JSON, wrap it through the helper and post it to fixed proto
 * endpoints.
 */
package com.galvivo.feature.security;

import android.util.Base64;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.RSAPublicProto;
import com.base.model.proto.RSARequestProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.NetConfig;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.safe.NetSecurityParamsHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.encrypt.AESUtl;
import com.galvivo.utils.encrypt.RsaUtils;
import com.galvivo.utils.utils.SignatureUtils;

import io.reactivex.Flowable;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * @describe:  网络安全管理类 包括：
 * 1 本地密钥初始化
 * 2 RSA 公钥更换请求
 * 3 API请求
 */
public class NetSecurityRequestManager {

    private static NetSecurityRequestManager instance;

    private NetSecurityRequestManager() {
    }

    public static NetSecurityRequestManager getInstance() {
        synchronized (NetSecurityRequestManager.class) {
            if (instance == null) {
                instance = new NetSecurityRequestManager();
            }
        }
        return instance;
    }

    // 组装 RSA 公钥时跳过的片段序号
    private int rsaIndex = 0;

    /**
     * Input that does not parse as an integer only prints a stack trace and leaves rsaIndex as it
     * was, which is 0 if it was never set.
     */
    private void setRsaIndex(String index) {
        try {
            rsaIndex = Integer.valueOf(index);
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    private String rsaPublicKey;

    // 通过 index 和 rsaPublicProto 构建对应的  RSA 公钥字符串
    private String buildRsaKey(RSAPublicProto.RSAPublic rsaPublicProto, int index) {
        String rsaPublic = "";
        if (null == rsaPublicProto) {
            return rsaPublic;
        }
        // Index n from 1 to 4 drops segment n and keeps the other four in order, always ending
        // with Str5. For example, index 2 gives Str1+Str3+Str4+Str5. Any other index, including
        // the default 0, returns the empty string, the same as a null proto.
        if (1 == index) {
            rsaPublic = rsaPublicProto.getStr2() + rsaPublicProto.getStr3() + rsaPublicProto.getStr4() + rsaPublicProto.getStr5();
        } else if (2 == index) {
            rsaPublic = rsaPublicProto.getStr1() + rsaPublicProto.getStr3() + rsaPublicProto.getStr4() + rsaPublicProto.getStr5();
        } else if (3 == index) {
            rsaPublic = rsaPublicProto.getStr1() + rsaPublicProto.getStr2() + rsaPublicProto.getStr4() + rsaPublicProto.getStr5();
        } else if (4 == index) {
            rsaPublic = rsaPublicProto.getStr1() + rsaPublicProto.getStr2() + rsaPublicProto.getStr3() + rsaPublicProto.getStr5();
        }
        return rsaPublic;
    }

    private void setRsaPublicKey(String publicKey) {
        rsaPublicKey = publicKey;
    }

    /**
     * 初始化本地密钥相关逻辑
     */
    public void initKeys() {
        String version = SignatureUtils.getInstance().getSignatureWithVersion(GlobalApp.getContext());
        String deviceTag = MaxEncryptor.encrypt(MaxEncryptor.FORMAT_CHECKSUM, MaxEncryptor.FLAVOR_CHANNEL, MaxEncryptor.APPLICATION_ID, MaxEncryptor.PLATFORM, AESUtl.TRANSFORMATION, version);
        String enString = Base64.encodeToString(deviceTag.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // 取 Base64 结果的前 16 位和后 16 位（转大写）拼接成密钥
        String mixKey = enString.substring(0, 16).toUpperCase() + enString.substring(enString.length() - 16, enString.length()).toUpperCase();
        // Key name, built-in RSA public key and segment index: this machine's values come from the
        // settings (NetConfig.setting), the built-in encoded values are the fallback.
        String keyName = NetConfig.setting("security.key.name");
        NetSecurityParamsHelper.getInstance().saveKey(keyName != null ? keyName : MaxEncryptor.decrypt("QPI7gQygFNQmrF2uigIJ87GUyZpcPaaBswKoP9ex7XMCz8trus8GdDpBt80GqAk2"), mixKey);
        // 本地存储的 RSA 公钥，用于密钥更换请求的签名
        String publicKey = NetConfig.setting("rsa.public.key");
        setRsaPublicKey(publicKey != null ? publicKey : MaxEncryptor.decrypt("IZqqsqXdVNmR9N/QzBr3mYxNdgMF8R3xj5y9zlyRPDfaWkrCCL4/n7/6F4oOUvJ98nXh26CuKl0/HoUg937dXcinYQzVOtfjjHj9p7dla8XBKP8K/212UomETty3729Z0+UxVGOZfsHx4cy/Xgg2Lu+rqEpOIDpDySI8zFy8kBSGciu61dRIAZjee0fuiHWnqsFgI+m5ZCH/aBH+8ZxLM/n2Og4OtTyEl6CAVtS36Ix052QZv/adv+4DISP5tl2dm2inM9OLqGXUdMP2yJ54Kx257BMETAtAEcgvCLEGUqI="));

        String index = NetConfig.setting("rsa.index");
        setRsaIndex(index != null ? index : MaxEncryptor.decrypt("vo6pCcUWFRVL90EN2ztilA=="));
    }

    /**
     * 请求剧集详情
     *
     * @param params 请求数据
     * @return 响应结果
     */
    public Flowable<ApiResultProto.ApiResult> requestDramaDetail(Map<String, String> params) {
        String bodyJson = NetSecurityParamsHelper.getInstance().toJson(params);
        RequestBody requestBody = NetSecurityParamsHelper.getInstance().buildRequestBody(bodyJson);
        // requestVideoUsableUrl follows the same steps and differs only in its endpoint path. Both
        // rely on the helper's JSON and body formats staying in step with each other.
        return BaseApiService.getInstance().requestProto("/api/proto/v5/drama/getDetail", BirdFormatUtils.getRequestParam(), requestBody);
    }


    /**
     * RSA 密钥更换请求接口
     */
    public void exchangeRsaKey() {
        try {
            // Copies the index into a final local so the callback uses the value in effect when
            // the request was sent, even if rsaIndex changes before the response arrives.
            final int index = rsaIndex;
            // 时间戳 + 随机字符串 作为签名内容
            long timestamp = System.currentTimeMillis();
            String randomStr = NetSecurityParamsHelper.randomString();
            String signStr = timestamp + randomStr;
            // rsaPublicKey is set only by initKeys. An exception from encrypting here, or anywhere
            // in this block, is rethrown as a RuntimeException by the outer catch.
            String sign = RsaUtils.encrypt(rsaPublicKey, signStr);
            // Only timestamp followed by randomStr is signed. f1 and f2 are independent random
            // strings placed in fake1 and fake2 and carry no signed content.
            String f1 = NetSecurityParamsHelper.randomString();
            String f2 = NetSecurityParamsHelper.randomString();
            // 使用 protobuffer 构建请求数据
            RSARequestProto.RSARequest.Builder rsaBuilder = RSARequestProto.RSARequest.newBuilder();
            rsaBuilder.setTimestamp(timestamp);
            rsaBuilder.setFake1(f1);
            rsaBuilder.setFake2(f2);
            rsaBuilder.setRandomStr(randomStr);
            rsaBuilder.setSign(sign);
            // request body 构建
            RequestBody body = RequestBody.create(NetHelper.PROTOBUF, rsaBuilder.build().toByteArray());
            // 根据 index 从返回的公钥片段组装 RSA 公钥并保存
            BaseApiService.getInstance().requestRsaKey(body).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
                @Override
                public boolean onFailure(Throwable e) {
                    super.onFailure(e);
                    // Only onSuccess replaces the stored key, so after a failure the previously
                    // stored key stays in place.
                    return true;
                }

                @Override
                public void onSuccess(ApiResultProto.ApiResult result) {
                    RSAPublicProto.RSAPublic rsaPublicProto;
                    try {
                        // A data payload that is not a valid RSAPublic message is rethrown as a
                        // RuntimeException inside the callback, and the stored key is not touched.
                        rsaPublicProto = RSAPublicProto.RSAPublic.parseFrom(result.getData());
                        String rsaStr = buildRsaKey(rsaPublicProto, index);
                        // If the captured index is outside 1–4, an empty string is stored here and
                        // overwrites any earlier key.
                        NetSecurityParamsHelper.getInstance().setRsaPublicKey(rsaStr);
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求视频可用播放地址
     *
     * @param params value
     * @return ApiResult
     */
    public Flowable<ApiResultProto.ApiResult> requestVideoUsableUrl(Map<String, String> params) {
        String postBody = NetSecurityParamsHelper.getInstance().toJson(params);
        RequestBody body = NetSecurityParamsHelper.getInstance().buildRequestBody(postBody);
        return BaseApiService.getInstance().requestProto("/api/proto/v5/videoUsableUrl", BirdFormatUtils.getRequestParam(), body);
    }
}
