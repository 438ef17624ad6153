/*
 * Turns a Retrofit callback on a raw response body into an ICallback with three outcomes: success
 * with the data field as JSON text, a business error with the server's code and message, or a
 * failure. onResponse logs the request, URL-decodes the reply as UTF-8, parses it into BaseResp
 * and picks the outcome from its code. Transport errors from Retrofit go straight to onFailure.
 */
package com.manager.base.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lib.sdk.bean.StringUtils;
import com.utils.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一处理response
 */
public class ResponseCallback implements Callback<ResponseBody> {
    /**
     * Set once in the constructor and never replaced.
     */
    private final ICallback callback;

    public ResponseCallback(ICallback iCallback) {
        this.callback = iCallback;
    }

    /**
     * 解析字符集名称
     *
     * @param charset
     * @return
     */
    private static String extractCharsetName(Charset charset) {
        String charsetString = charset.toString();
        int startIndex = charsetString.indexOf("[");
        if (startIndex == -1) {
            return charsetString;
        }
        // +1 是跳过开始的半括号，-1是最后一个半括号
        startIndex++;
        String charsetName = charsetString.substring(startIndex, charsetString.length() - 1);
        return charsetName;
    }

    /**
     * 请求日志
     *
     * @param request
     */
    private void logRequest(Request request) {
        String params = parseParams(request.body());
        String url = request.url().toString();
        // The Authorization line and the body are added only when the request has a non-empty
        // body. The token is never written: the log shows *** when the header is present and null
        // when it is absent.
        if (!StringUtils.isStringNULL(params)) {
            // 不在日志中输出token明文
            url += "\nAuthorization----->" + (request.header("Authorization") != null ? "***" : null);
            url += "\nBody----->" + params;
        }
        LogUtils.debugInfo("[APP_JVSS]->", "Http-" + "requestLog" + ":" + url);
    }

    /**
     * 解析请求参数
     *
     * @param requestBody
     * @return
     */
    public static String parseParams(RequestBody requestBody) {
        try {
            if (requestBody == null) {
                return "";
            }
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String raw = buffer.readString(charset);
            if (contentType != null && !"json".equals(contentType.subtype())) {
                // 将url编码后的参数进行解码
                String paramsName = extractCharsetName(charset);
                raw = URLDecoder.decode(raw, paramsName);
            }
            return raw;
        } catch (IOException ex) {
            return "{" + "\"error\": \"" + ex.getMessage() + "\"}";
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        this.callback.onFailure(th);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // 统一处理日志
        logRequest(response.raw().request());
        // Retrofit leaves body() null for non-2xx HTTP status codes, so such replies reach
        // onFailure with the responseBody is null message.
        ResponseBody responseBody = response.body();
        try {
            if (responseBody != null) {
                // 解码返回结果
                String body = URLDecoder.decode(responseBody.string(), "UTF-8");
                LogUtils.debugInfo("[APP_JVSS]->", "Http-responseLog:" + body);
                // 解析返回code 和 message
                Gson gson = new Gson();
                // An empty reply makes fromJson return null, which is turned into an IOException
                // so it ends in onFailure like other unreadable replies.
                BaseResp baseResp = gson.fromJson(body, BaseResp.class);
                if (baseResp == null) {
                    throw new IOException("responseBody is empty");
                }
                // Any of the codes 0, 200 or 2000 counts as success, and a missing data field is
                // serialized as the text null.
                if (baseResp.code == 0 || baseResp.code == 200 || baseResp.code == 2000) {
                    // 成功，返回data的json
                    this.callback.onSuccess(gson.toJson(baseResp.data));
                } else {
                    // 请求成功但业务出错，如token过期、异常数据等
                    this.callback.onBusinessError(baseResp.getCode(), baseResp.getMsg());
                }
            } else {
                this.callback.onFailure(new Throwable("responseBody is null"));
            }
        } catch (IOException | IllegalArgumentException | JsonParseException e) { // unreadable, undecodable, empty or not JSON
            e.printStackTrace();
            this.callback.onFailure(e);
        }
    }

    /**
     * onSuccess is the only method implementers must write; the other two default to doing
     * nothing, so errors that are not overridden are dropped silently.
     */
    public interface ICallback {
        default void onBusinessError(int code, String msg) {
        }

        default void onFailure(Throwable throwable) {
        }

        void onSuccess(String str);
    }
}
