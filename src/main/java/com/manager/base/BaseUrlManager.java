/*
 * Gives business managers a shared Retrofit instance. Its OkHttp client adds a JSON content type,
 * the stored access token and the app language to each request. It then passes the request through
 * the base-URL and encryption interceptors before logging it. Subclasses call initRetrofit() and
 * use the retrofit field only when that call returns true. parseParams is a standalone helper that
 * turns a request body back into readable text for logs.
 */
package com.manager.base;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lib.sdk.bean.StringUtils;
import com.manager.base.http.MoreBaseUrlInterceptor;
import com.manager.base.http.SecureInterceptor;
import com.manager.db.Define;
import com.manager.db.DevDataCenter;
import com.utils.LogUtils;
import com.utils.XUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 各个业务Url选用的管理者基类
 * 只关注业务相关数据的管理
 */
public abstract class BaseUrlManager extends BaseManager {
    /**
     * Null until initRetrofit succeeds and rebuilt on each successful call; a false return leaves
     * the previous value in place.
     */
    protected Retrofit retrofit;

    /**
     * 请求服务器超时（秒）
     */
    public static final int TIMEOUT = 5;

    /**
     * Takes the text between the first '[' and the last character of the charset's toString form,
     * so X[UTF-8] gives UTF-8; a string without '[' is returned whole.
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
     * @desc 解析请求参数
     * @param: [requestBody]
     * @return : java.lang.String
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
            // Without a content type, the body is read as UTF-8 and is not decoded; a content type
            // with no charset parameter also falls back to UTF-8.
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String raw = buffer.readString(charset);
            // Only a subtype of exactly json is kept as is; any other subtype, such as
            // x-www-form-urlencoded, is URL-decoded with the same charset, so %20 and + both
            // become spaces.
            if (contentType != null && !"json".equals(contentType.subtype())) {
                // 将url编码后的参数进行解码
                String paramsName = extractCharsetName(charset);
                raw = URLDecoder.decode(raw, paramsName);
            }
            return raw;
        } catch (IOException ex) {
            // Read or decode failures come back as a small JSON object that holds the exception
            // message, so the exception never reaches the caller.
            return "{" + "\"error\": \"" + ex.getMessage() + "\"}";
        }
    }

    /**
     * 创建retrofit，登录token为空时返回false
     */
    protected boolean initRetrofit() {
        // The token is read once here and captured by the interceptor below, so a changed token is
        // sent only after initRetrofit runs again.
        String loginToken = DevDataCenter.getInstance().getAccessToken();
        if (StringUtils.isStringNULL(loginToken)) {
            LogUtils.debugInfo("loginToken", "loginToken null");
            return false;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加日志模块
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader("Authorization"); // 不在日志中输出token明文
        // Application interceptors run in the order they are added, so the headers are set first.
        // The logging interceptor, added last, sees the request after SecureInterceptor has
        // encrypted it and the response before it is decrypted.
        Interceptor baseInterceptor = chain -> {
            Request request = chain.request();
            Request newRequest = request.newBuilder()   // 添加 Content Type Authorization Accept-Language
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", TextUtils.isEmpty(loginToken) ? "" : loginToken)
                    .addHeader("Accept-Language", XUtils.getLanguage()).method(request.method(), request.body())
                    .build();
            return chain.proceed(newRequest);
        };
        OkHttpClient client = builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)     // 链接服务器的最大时长
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)                             // 读取服务器返回数据的最大时长
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)                            // 向服务器发送数据的最大时长
                .addInterceptor(baseInterceptor).addInterceptor(new MoreBaseUrlInterceptor()).addInterceptor(new SecureInterceptor())
                .addInterceptor(logging).build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(Define.REQUEST_URL);
        retrofitBuilder.client(client);
        GsonBuilder gson = new GsonBuilder();
        gson.setLenient(); // as lenient as the Gson.fromJson that ResponseCallback reads replies with
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson.create()));
        retrofit = retrofitBuilder.build();
        return true;
    }
}
