/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): the client the app scans, connects,
   writes and subscribes with. The radio is simulated: the peers are com.lib.sim.SimBleCamera (the SDK's cameras
   in the simulated world, and other advertisers near by); every result is posted on the main looper. */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lib.sim.SimBleCamera;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    public static final int REQUEST_SUCCESS = 0, REQUEST_FAILED = -1;
    private static final long STEP_MS = 20;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object searchToken = new Object();
    private final Map<String, SimBleCamera> links = new HashMap<>();
    private SearchResponse searching;

    /**
     * The context is ignored in this stub, whereas the library's client uses it to reach the
     * system Bluetooth service.
     */
    public BluetoothClient(Context context) {
    }

    /** Reports each advertiser in range, then stops after the request's duration. */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searching = response;
        response.onSearchStarted();
        long t = 0;
        for (SimBleCamera peer : SimBleCamera.inRange()) {
            SearchResult r = new SearchResult(peer.mac, peer.name, peer.rssi, peer.advert());
            handler.postAtTime(() -> response.onDeviceFounded(r), searchToken, now() + (t += STEP_MS));
        }
        handler.postAtTime(() -> {
            searching = null;
            response.onSearchStopped();
        }, searchToken, now() + Math.max(request.getDuration(), t + STEP_MS));
    }

    public void stopSearch() {
        handler.removeCallbacksAndMessages(searchToken);
        if (searching != null) {
            SearchResponse r = searching;
            searching = null;
            r.onSearchCanceled();
        }
    }

    /**
     * The options are ignored here: the peer connects at once or fails after STEP_MS, with none of
     * the retries or timeouts that the library applies from BleConnectOptions.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        SimBleCamera peer = SimBleCamera.find(mac);
        if (peer == null || !peer.connectable()) {
            handler.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), STEP_MS);
            return;
        }
        links.put(mac, peer);
        peer.connected();
        BleGattProfile profile = new BleGattProfile(Collections.singletonList(new BleGattService(SimBleCamera.SERVICE)));
        handler.postDelayed(() -> response.onResponse(REQUEST_SUCCESS, profile), STEP_MS);
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        SimBleCamera peer = links.get(mac);
        if (peer == null) {
            handler.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), STEP_MS);
            return;
        }
        int agreed = peer.agreeMtu(mtu);
        handler.postDelayed(() -> response.onResponse(REQUEST_SUCCESS, agreed), STEP_MS);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        SimBleCamera peer = links.get(mac);
        boolean ok = peer != null && SimBleCamera.SERVICE.equals(service) && SimBleCamera.WRITE.equals(character);
        if (ok) peer.write(value);
        handler.postDelayed(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED), STEP_MS);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        SimBleCamera peer = links.get(mac);
        boolean ok = peer != null && SimBleCamera.SERVICE.equals(service) && SimBleCamera.NOTIFY.equals(character);
        if (ok) {
            peer.onNotify(value -> handler.postDelayed(() -> {
                if (links.get(mac) == peer) response.onNotify(service, character, value);
            }, STEP_MS));
        }
        handler.postDelayed(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED), STEP_MS);
    }

    public void disconnect(String mac) {
        SimBleCamera peer = links.remove(mac);
        if (peer != null) peer.disconnected();
    }

    private static long now() {
        return android.os.SystemClock.uptimeMillis();
    }
}
