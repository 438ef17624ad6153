/*
 * Declares the two Retrofit POST endpoints used for firmware checks: one takes a single serial as
 * the "sn" query parameter, and the other takes a request body listing many serials.
 */
package com.manager.devfirmware.serverinteraction;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DevFirmwareCheckServerInterface {

    String URL = "https://upgrade.firmware.example/";

    @POST("latestCache?")
    Call<ResponseBody> checkDevFirmware(@Query("sn") String sn);

    @POST("latestCacheMulti?")
    Call<ResponseBody> checkAllDevFirmware(@Body RequestBody requestBody);
}
