/*
 * Encrypts POST bodies sent to two fixed hosts on paths that have a v3 segment followed by at
 * least one more segment, and decrypts the matching successful replies. The key is built from the
 * device serial in the second-to-last path segment and the app secret. Every other request passes
 * through untouched. Any encryption or decryption error leaves the original request or response in
 * use.
 */
package com.manager.base.http;

import android.text.TextUtils;

import com.lib.sdk.bean.StringUtils;
import com.manager.XMFunSDKManager;
import com.utils.AESECBUtils;
import com.utils.LogUtils;

import lib.common.text.util.SerialValidator;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

// 请求时加密请求参数，响应时解密响应数据
public class SecureInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.toString();
        List<String> urlParam = httpUrl.encodedPathSegments();
        // 只处理 rs 和 jvss 的数据
        if (!url.startsWith("https://records.api.example/") && !url.startsWith("https://cloud.api.example/")) {
            return chain.proceed(request);
        }
        if (!"post".equals(request.method().toLowerCase().trim())) {
            // 只有post请求时加解密
            return chain.proceed(request);
        }
        if (urlParam.isEmpty()) {
            // 不加密不解密
            return chain.proceed(request);
        }
        int v3Index = -1;
        for (int i = 0; i < urlParam.size(); i++) {
            String item = urlParam.get(i);
            if ("v3".equals(item)) {
                v3Index = i;
                break;
            }
        }
        // The pre-increment means at least one segment must follow v3. For segments a, v3, SN, op
        // the index becomes 2 and 4 > 2, so processing continues; a path ending in v3 is passed
        // through.
        if (v3Index < 0 || urlParam.size() <= ++v3Index) {
            // 不是v3加解密接口，直接请求
            return chain.proceed(request);
        }
        // 倒数第二段才是sn
        String deviceId = "";
        // With segments a, v3, SN, op the serial is SN at index 2; paths with two or fewer
        // segments leave it empty, which skips encryption below.
        if (urlParam.size() > 2) {
            int snIndex = urlParam.size() - 2;
            deviceId = urlParam.get(snIndex);
        }
        if (!TextUtils.isEmpty(deviceId) && SerialValidator.isValidSerial(deviceId)) {
            // deviceId有效时，用它和appSecret生成密钥进行加解密
            String key = AESECBUtils.keyFilter(deviceId, XMFunSDKManager.getInstance().getAppSecret());
            RequestBody oldBody = request.body();
            if (oldBody != null) { // 加密请求数据
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = oldBody.contentType();
                Buffer buffer = new Buffer();
                oldBody.writeTo(buffer);
                // The body is read as UTF-8 whatever charset its content type names, and the
                // encrypted hex text is sent with the original content type.
                String oldParams = buffer.readString(charset);
                try {
                    String params = AESECBUtils.encryptToHexString(oldParams, key, false);
                    RequestBody newBody = RequestBody.create(contentType, params);
                    Request.Builder builder = request.newBuilder();
                    // post() replaces the method as well as the body, which matches here because
                    // only POST requests reach this point.
                    builder.post(newBody);
                    request = builder.build();
                } catch (Exception ignore) {
                }
            }
            Response response = chain.proceed(request);
            // Error replies are returned as received, so callers see their bodies undecrypted.
            if (!response.isSuccessful()) { // 如果请求不成功 不解密 直接返回
                return response;
            }
            // 成功  解密
            ResponseBody responseBody = response.body();
            if (responseBody != null) { // 需要解密的参数
                MediaType mediaType = responseBody.contentType();
                // rs 返回 json 时跳过解密
                if (url.startsWith("https://records.api.example/") && mediaType != null && StringUtils.contrast(mediaType.subtype(), "json")) {
                    return response;
                }
                try {
                    BufferedSource source = responseBody.source();
                    // Buffering the whole body and reading from a clone leaves the source's bytes
                    // unconsumed, so if decryption throws, the response returned still has its
                    // full body.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.getBuffer();
                    Charset charset = StandardCharsets.UTF_8;
                    if (mediaType != null) {
                        charset = mediaType.charset(charset);
                    }
                    String oldResponse = buffer.clone().readString(charset);
                    LogUtils.debugInfo("[APP_JVSS]->", "response:" + oldResponse);
                    String params = AESECBUtils.decryptToHexString(oldResponse, key, false);
                    // Leading and trailing whitespace is stripped from the decrypted text before
                    // it replaces the body under the same media type.
                    params = params.trim();
                    ResponseBody newBody = ResponseBody.create(mediaType, params);
                    Response.Builder builder = response.newBuilder();
                    response = builder.body(newBody).build();
                } catch (Exception ignore) {
                }
            }
            return response;
        } else {
            // An empty serial, or one that SerialValidator rejects, sends the request unencrypted
            // and returns its reply unchanged.
            return chain.proceed(request);
        }
    }
}
