/*
 * Builds Retrofit service interfaces over an OkHttpClient and turns raw ResponseBody replies into
 * success or failure callbacks. Replies are URL-decoded as UTF-8 and parsed as JSON; a "code"
 * outside the SuccessCode enum is reported as a failure, with its message taken from the public
 * ResultCode fields of the class passed in, otherwise from "msg". Listeners may be null, in which
 * case results are dropped.
 */
package com.xm.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.base.code.CodeChecker;
import com.xm.base.code.SuccessCode;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @function: 对okhttp3的封装
 */
public class OkHttpManager {
    /**
     * Callback pair for one request; T is filled with the "data" member as a string, or null when
     * there is none.
     */
    public interface OnOkHttpListener<T>{
        void onSuccess(String message, T data);
        void onFailed(int errorId, String message);
    }
    public static Callback<ResponseBody> createCallback(final OnOkHttpListener listener, final Class<?> codeClazz){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if(responseBody != null){
                    String body = null;
                    //解析数据
                    try {
                        // The whole body is URL-decoded before parsing, so a '+' in the raw text
                        // becomes a space, and a malformed % escape throws into the catch below.
                        body = URLDecoder.decode(responseBody.string(), "utf-8");
                        if(TextUtils.isEmpty(body)){
                            if(listener != null) {
                                listener.onSuccess("交互成功", null);
                            }
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(body);
                        if(jsonObject != null) {
                            if(jsonObject.containsKey("code")) {
                                Integer code = jsonObject.getInteger("code");
                                //需要验证是否成功码
                                if (!CodeChecker.isSuccessCode(code, SuccessCode.class)) {
                                    String msg = "failed";
                                    if (jsonObject.containsKey("msg"))
                                        msg = jsonObject.getString("msg");
                                    if (listener != null)
                                        listener.onFailed(code, CodeChecker.getFailMessage(code, msg, codeClazz));
                                    return;
                                }
                            }
                            if(jsonObject.containsKey("data")){
                                String data = jsonObject.getString("data");
                                if(listener != null)
                                    listener.onSuccess(body, data);
                            }else{
                                if(listener != null)
                                    listener.onSuccess(body, null);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if(listener != null)
                            listener.onFailed(-1, "解析失败");
                    }
                }else{
                    if(listener != null)
                        listener.onFailed(-1, "解析失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(listener != null)
                    listener.onFailed(-2, t.getMessage());
            }
        };
    }
    /**
     * 根据地址创建网络服务接口
     */
    public static <T> T create(String url, Class<T> serviceClass){
        // Uses 30 seconds for each of the connect, read and write timeouts.
        return createWithTimeout(url, serviceClass, 30);
    }
    public static <T> T createWithTimeout(String url, Class<T> serviceClass, int sec){
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(sec, TimeUnit.SECONDS)//设置读取超时时间
                .connectTimeout(sec, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(sec, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        // No converter factory is added, so service methods can only use Retrofit's built-in types
        // such as ResponseBody, which is what createCallback expects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .build();

        return retrofit.create(serviceClass);
    }

}
