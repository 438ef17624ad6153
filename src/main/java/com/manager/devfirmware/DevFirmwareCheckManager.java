/*
 * Keeps one shared manager that asks a firmware-upgrade server, through Retrofit, about device
 * serial numbers, caches each returned bean by its uuid and reports results to every registered
 * listener. A single flag, checkInProgress, lets only one request run at a time; each response
 * path clears it, and checkNextQueued then takes the next serial from pendingSerials.
 * checkAllDevFirmware sends a batch in one request, while checkDevFirmware only replays cached
 * beans. Results reach callers only through OnDevFirmwareCheckResultListener, so at least one
 * listener must be registered before either check method does anything.
 */
package com.manager.devfirmware;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.manager.devfirmware.serverinteraction.DevFirmwareCheckServerInterface;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DevFirmwareCheckManager {

    /**
     * Created lazily by getInstance with no locking; release sets it back to null.
     */
    private static DevFirmwareCheckManager instance = null;
    /**
     * Keyed by the listener's hashCode, so two listeners with equal hash codes share one entry and
     * the later one replaces the earlier.
     */
    private HashMap<Integer, OnDevFirmwareCheckResultListener> listeners;
    private DevFirmwareCheckServerInterface serverInterface;
    /**
     * True from just before a call is enqueued until a callback finishes, or until creating the
     * call throws.
     */
    private boolean checkInProgress;
    /**
     * Also used as the lock that guards checkInProgress and the queue inside the callbacks.
     */
    private Queue<String> pendingSerials;
    /**
     * Keyed by the uuid in the server's reply, not by the serial that was sent.
     */
    private HashMap<String, DevFirmwareInfoBean> firmwareInfos;

    private DevFirmwareCheckManager() {
        // A bounded deque: once 200 serials are waiting, further inserts are refused.
        pendingSerials = new LinkedBlockingDeque<>(200);
        listeners = new HashMap<>();
        firmwareInfos = new HashMap<>();
        Retrofit.Builder retrofit = new Retrofit.Builder();
        // the system property "firmware.url" points the check at another server
        retrofit.baseUrl(System.getProperty("firmware.url", DevFirmwareCheckServerInterface.URL));
        serverInterface = retrofit.build().create(DevFirmwareCheckServerInterface.class);
    }

    /**
     * Starts a request for the head of the queue only when nothing else is in flight; otherwise it
     * does nothing and waits for the running call's callback.
     */
    private void checkNextQueued() {
        synchronized (pendingSerials) {
            if (!pendingSerials.isEmpty() && !checkInProgress) {
                checkInProgress = true;
                final String sn = pendingSerials.poll();
                try {
                    Call<ResponseBody> checkResult = serverInterface.checkDevFirmware(sn);
                    checkResult.enqueue(createResponseCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyListeners(sn, null);
                    checkInProgress = false;
                }
            }
        }
    }

    /**
     * The same callback serves both single and batch requests, and tells them apart by the shape
     * of the reply.
     */
    private Callback<ResponseBody> createResponseCallback() {
        return new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No listener is notified on a transport failure. Calling checkNextQueued while
                // holding this lock is fine because Java monitors are reentrant.
                synchronized (pendingSerials) {
                    checkInProgress = false;
                    checkNextQueued();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                synchronized (pendingSerials) {
                    if (response != null) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            try {
                                String text = responseBody.string();
                                // The whole body is URL-decoded before parsing, so '+' turns into
                                // a space and a malformed percent escape throws
                                // IllegalArgumentException, which is caught below.
                                text = URLDecoder.decode(text, "UTF-8");
                                if (text != null) {
                                    // Parsed once as a generic value to see whether it is an array
                                    // or an object, then parsed again into typed beans.
                                    Object obj = JSON.parse(text);
                                    if (obj != null) {
                                        // The array form is what the batch request returns; each
                                        // bean is cached and reported under its own uuid.
                                        if (obj instanceof JSONArray) {
                                            List<DevFirmwareInfoBean> firmwareInfoBeanList = JSON.parseArray(text, DevFirmwareInfoBean.class);
                                            if (firmwareInfoBeanList != null) {
                                                for (DevFirmwareInfoBean infoBean : firmwareInfoBeanList) {
                                                    firmwareInfos.put(infoBean.getUuid(), infoBean);
                                                    notifyListeners(infoBean.getUuid(), infoBean);
                                                }
                                            }
                                            // Clears the flag and returns without calling
                                            // checkNextQueued.
                                            checkInProgress = false;
                                            return;
                                        } else if (obj instanceof JSONObject) {
                                            DevFirmwareInfoBean infoBean = JSON.parseObject(text, DevFirmwareInfoBean.class);
                                            if (infoBean != null) {
                                                firmwareInfos.put(infoBean.getUuid(), infoBean);
                                                notifyListeners(infoBean.getUuid(), infoBean);
                                            }
                                            checkInProgress = false;
                                            checkNextQueued();
                                            return;
                                        }
                                    }
                                }
                            } catch (IOException | IllegalArgumentException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached when there is no body, the decoded text is neither an object nor an
                    // array, or reading, decoding or parsing the body failed; no listener is told.
                    checkInProgress = false;
                    checkNextQueued();
                }
            }
        };
    }

    /**
     * Every call registers the given listener, if it is not null, on the shared instance.
     */
    public static DevFirmwareCheckManager getInstance(OnDevFirmwareCheckResultListener listener) {
        if (null == instance) {
            instance = new DevFirmwareCheckManager();
        }
        instance.setOnDevFirmwareCheckResultListener(listener);
        return instance;
    }

    /**
     * Sends the same uuid and bean to each registered listener in map order; a null bean means no
     * result or a removed result.
     */
    private void notifyListeners(String uuid, DevFirmwareInfoBean bean) {
        if (listeners != null) {
            for (Map.Entry<Integer, OnDevFirmwareCheckResultListener> listenerEntry : listeners.entrySet()) {
                OnDevFirmwareCheckResultListener listener = listenerEntry.getValue();
                if (listener != null) {
                    listener.onCheckDevFirmwareResult(uuid, bean);
                }
            }
        }
    }

    /**
     * Posts every serial in one request; results arrive later through the listeners as each bean
     * in the reply array is handled. Nothing is sent while another request is running.
     */
    public boolean checkAllDevFirmware(String[] snArray) {
        if (snArray != null && listeners != null && !listeners.isEmpty() && serverInterface != null) {
            if (!checkInProgress) {
                checkInProgress = true;
                try {
                    // For example, {"A1","B2"} is serialised as ["A1","B2"].
                    String jsonStr = JSON.toJSONString(snArray);
                    MediaType jsonType = MediaType.parse("application/json");
                    RequestBody requestBody = RequestBody.create(jsonType, jsonStr);
                    Call<ResponseBody> checkResult = serverInterface.checkAllDevFirmware(requestBody);
                    checkResult.enqueue(createResponseCallback());

                } catch (Exception e) {
                    e.printStackTrace();
                    checkInProgress = false;
                }
            }
        }
        return false;
    }

    /**
     * Sends no request; it only replays a cached bean to the listeners. It returns true when a
     * non-null bean is cached for sn.
     */
    public boolean checkDevFirmware(String sn) {
        if (serverInterface == null) {
            return false;
        }
        if (!StringUtils.isStringNULL(sn) && listeners != null && !listeners.isEmpty()) {
            if (firmwareInfos.containsKey(sn)) {
                notifyListeners(sn, firmwareInfos.get(sn));
                DevFirmwareInfoBean bean = firmwareInfos.get(sn);
                return bean != null;
            }
        }
        return false;
    }

    public void release() {
        checkInProgress = false;
        listeners.clear();
        // The next getInstance call builds a new manager with a new Retrofit client.
        instance = null;
        firmwareInfos.clear();
        synchronized (pendingSerials) {
            pendingSerials.clear();
        }
    }

    public void removeFirmwareInfo(String uuid) {
        if (firmwareInfos != null && firmwareInfos.containsKey(uuid)) {
            // Listeners are told with a null bean so they can drop their copy of the result.
            firmwareInfos.remove(uuid);
            notifyListeners(uuid, null);
        }
    }

    public void removeListener(OnDevFirmwareCheckResultListener listener) {
        if (listeners != null && listeners.containsValue(listener)) {
            // Removes by hashCode, so it clears whichever listener holds that key.
            listeners.remove(listener.hashCode());
        }
    }

    public void setOnDevFirmwareCheckResultListener(OnDevFirmwareCheckResultListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    /**
     * 此监听专门为云升级检测服务提供
     */
    public interface OnDevFirmwareCheckResultListener {
        void onCheckDevFirmwareResult(String sn, DevFirmwareInfoBean bean);
    }
}
