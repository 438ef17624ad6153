/*
 * Manages BLE communication with devices through a BluetoothClient: it scans and parses
 * advertisements, connects, subscribes to notifications, writes chunked payloads, and turns a
 * Wi-Fi configuration reply into a registered LAN device. A process-wide singleton keeps
 * per-device state in maps keyed by the device address, or by the address plus a suffix. The
 * expected order is startScan (which creates the client), then connect (which stores the GATT
 * profile), then notify, then write or connectWiFi; connect, notify and write do nothing or return
 * false without a client, and notify and write also need a profile. Incoming notifications go to
 * receiveData, which buffers chunks until a whole frame can be passed through handleResponse to
 * the listener.
 */
package com.manager.bluetooth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.basic.G;
import com.blankj.utilcode.util.ConvertUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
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
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleHead;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.manager.db.XMDevInfo;
import com.utils.BleDistributionUtil;
import com.utils.BleUtils;
import com.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class XMBleManager implements IXMBleManager {
    /**
     * Shared singleton; release sets it back to null so the next getInstance builds a new manager.
     */
    private static IXMBleManager instance;
    private BluetoothClient bleClient;
    /**
     * One profile for the whole manager, overwritten by every connect result, so later writes and
     * notifications use the service from the most recent connection.
     */
    private BleGattProfile bleGattProfile;
    /**
     * Scan results keyed by device address; it is null until startScan and after stopScan or
     * release.
     */
    private HashMap<String, XMBleInfo> bleInfoMap;
    /**
     * Addresses connect was called for, kept so release can disconnect them even if the connection
     * attempt failed.
     */
    private HashSet<String> connectedMacs = new HashSet<>();
    /**
     * Keyed by address plus ":send"; a new sendData replaces the earlier listener for that
     * address.
     */
    private HashMap<String, IXMBleManagerListener> sendListeners;
    /**
     * Counts the outstanding chunk writes per address plus ":send"; notifyWriteResult counts it
     * down.
     */
    private HashMap<String, AtomicInteger> sendCounters;
    /**
     * Holds two kinds of values: a ByteBuffer under the bare address and an Integer expected frame
     * length under address plus ":allDataLen", so reads cast by key.
     */
    private HashMap<String, Object> receiveBuffers;
    /**
     * Chunk size per address; it is filled by setMtu, or set to 512 by sendData when missing.
     */
    private HashMap<String, Integer> mtuSizes;
    /**
     * Scan duration passed to searchBluetoothLeDevice; changing it only affects scans started
     * afterwards.
     */
    private int timeOut = 60000;

    private XMBleManager() {
        this.sendListeners = new HashMap<>();
        this.sendCounters = new HashMap<>();
        this.receiveBuffers = new HashMap<>();
        this.mtuSizes = new HashMap<>();
    }

    /**
     * Builds a one-element device array from the configured device, adds it to the SDK's LAN
     * cache, then starts a TCP service check for it.
     */
    private static void registerLanDevice(final XMDevInfo xmDevInfo, CONFIG_IPAddress config_ipAddress){
        final SDK_CONFIG_NET_COMMON_V2[] devs = new SDK_CONFIG_NET_COMMON_V2[1];
        devs[0] = new SDK_CONFIG_NET_COMMON_V2();
        G.SetValue(devs[0].st_14_sSn,xmDevInfo.getDevId());
        G.SetValue(devs[0].st_13_sMac,xmDevInfo.getMac());
        devs[0].st_01_HostIP = config_ipAddress;
        devs[0].st_05_TCPPort = 34567;
        G.SetValue(devs[0].st_18_sRandomUser,xmDevInfo.getDevUserName());
        G.SetValue(devs[0].st_19_sRandomPwd,xmDevInfo.getDevPassword());
        FunSDK.AddLANDevsToCache(G.ObjToBytes(devs), 1);
        // The detection call runs on its own thread, so the caller returns as soon as the cache
        // has been updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FunSDK.DevIsDetectTCPService(G.ObjToBytes(devs), 15000);
            }
        }).start();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public synchronized static IXMBleManager getInstance() {
        if (instance == null) {
            instance = new XMBleManager();
        }
        return instance;
    }

    /**
     * Tries to parse a complete frame. On success the address's buffer and stored length are
     * dropped. On failure the bytes from the last aligned marker are kept as the start of a new
     * frame. In both cases the listener gets code 0, with the parsed data or with null.
     */
    private void handleResponse(String mac, byte[] data, IXMBleManagerListener iXMBleManagerListener) {
        XMBleData xMBleData = new XMBleData();
        boolean parseData = xMBleData.parseData(data);
        if (parseData) {
            this.receiveBuffers.remove(mac);
            this.receiveBuffers.remove(mac + ":allDataLen");
        } else {
            // When no aligned marker past the start exists, the whole buffer is discarded in the
            // else branch below.
            byte[] extractPacket = extractPacket(data);
            if (extractPacket != null) {
                ByteBuffer byteBuffer = (ByteBuffer) this.receiveBuffers.get(mac);
                if (byteBuffer == null) {
                    byteBuffer = ByteBuffer.allocate(65545);
                    this.receiveBuffers.put(mac, byteBuffer);
                }
                // The old contents are cleared first, so the buffer holds only the bytes from the
                // marker onward.
                byteBuffer.clear();
                byteBuffer.put(extractPacket);
                // The return value is ignored here; parseDataLength only stores a new length when
                // none is stored for the address.
                parseDataLength(mac, byteBuffer);
            } else {
                this.receiveBuffers.remove(mac);
                this.receiveBuffers.remove(mac + ":allDataLen");
            }
        }
        if (iXMBleManagerListener != null) {
            iXMBleManagerListener.onResponse(mac, parseData ? xMBleData : null, 0);
        }
    }

    private void notifyWriteResult(String mac, int code) {
        // Each chunk written by sendData increments this counter, and each write callback
        // decrements it. The listener therefore fires once, when the last outstanding chunk
        // reports back, and it receives that final chunk's code. A callback that comes after
        // disConnect or release removed the counter is dropped.
        AtomicInteger atomicInteger = this.sendCounters == null ? null : this.sendCounters.get(mac + ":send");
        if (atomicInteger != null && atomicInteger.decrementAndGet() <= 0) {
            IXMBleManagerListener iXMBleManagerListener = this.sendListeners.get(mac + ":send");
            if (iXMBleManagerListener != null) {
                iXMBleManagerListener.onWriteBleResult(mac, code);
            }
        }
    }

    private byte[] extractPacket(byte[] data) {
        // The search runs on the hex string, so the index counts characters, not bytes: only an
        // even index is a byte boundary. The substring from that index is converted back to bytes.
        // A marker at index 0 is treated as not found, so a buffer that already starts with the
        // marker is discarded rather than re-scanned.
        int lastIndexOf = ConvertUtils.bytes2HexString(data).lastIndexOf("8B8B");
        while (lastIndexOf > 0 && lastIndexOf % 2 != 0) {
            lastIndexOf = ConvertUtils.bytes2HexString(data).lastIndexOf("8B8B", lastIndexOf - 1);
        }
        if (lastIndexOf > 0) {
            return ConvertUtils.hexString2Bytes(ConvertUtils.bytes2HexString(data).substring(lastIndexOf));
        }
        return null;
    }

    /**
     * Returns false when a chunk is dropped, either because its header does not parse or because
     * it would overflow the buffer. Otherwise it returns true, whether or not a frame was
     * completed.
     */
    private boolean receiveData(String mac, byte[] data, IXMBleManagerListener iXMBleManagerListener) {
        XMBleHead xmBleHead;
        LogUtils.debugInfo("[APP_BEL]->", "packetRevData:" + ConvertUtils.bytes2HexString(data));
        // A chunk that passes isXMBleData and is longer than 9 bytes is treated as the start of a
        // frame. Every other chunk is appended to the address's buffer as a continuation.
        if (data.length > 9 &&  BleUtils.isXMBleData(data)) {
            xmBleHead = new XMBleHead();
            if(xmBleHead.parseHead(data)){
                // The frame length is the content length from the header plus 9 plus 1; a content
                // length of 20 gives 30, and a 30-byte chunk is handled at once.
                int allDataLen = xmBleHead.getContentDataLen() + 9 + 1;
                if (allDataLen == data.length) {
                    handleResponse(mac, data, iXMBleManagerListener);
                } else {
                    ByteBuffer byteBuffer = (ByteBuffer) this.receiveBuffers.get(mac);
                    // The expected length is recorded only when a new buffer is created; if a
                    // buffer already exists, this chunk is appended and the stored length is kept.
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(65545);
                        this.receiveBuffers.put(mac, byteBuffer);
                        this.receiveBuffers.put(mac + ":allDataLen", allDataLen);
                    }
                    // A chunk that does not fit in the remaining space drops the whole partial
                    // frame rather than truncating it.
                    if (byteBuffer.remaining() < data.length) {
                        this.receiveBuffers.remove(mac);
                        this.receiveBuffers.remove(mac + ":allDataLen");
                        return false;
                    }
                    byteBuffer.put(data);
                }
                return true;
            }
            return false;
        }
        ByteBuffer byteBuffer = (ByteBuffer) this.receiveBuffers.get(mac);
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocate(65545);
            this.receiveBuffers.put(mac, byteBuffer);
        }
        if (byteBuffer.remaining() < data.length) {
            this.receiveBuffers.remove(mac);
            this.receiveBuffers.remove(mac + ":allDataLen");
            return false;
        }
        byteBuffer.put(data);
        LogUtils.debugInfo("[APP_BEL]->", "buffer position:" + byteBuffer.position());
        // Uses the stored length if one exists; otherwise parseDataLength derives it from the
        // buffered bytes, or returns 10 when it cannot.
        int parseDataLength = this.receiveBuffers.containsKey(mac + ":allDataLen") ? (Integer) this.receiveBuffers.get(mac + ":allDataLen") : parseDataLength(mac, byteBuffer);
        // With a stored length of 310, chunks of 244 and 66 bytes bring the position to 310, so
        // the 310 buffered bytes are copied out and handled.
        if (byteBuffer.position() >= parseDataLength) {
            byte[] assembled = new byte[byteBuffer.position()];
            System.arraycopy(byteBuffer.array(), 0, assembled, 0, assembled.length);
            handleResponse(mac, assembled, iXMBleManagerListener);
        }
        return true;
    }

    /**
     * Splits the payload into chunks and writes them one after another to the write
     * characteristic, counting each chunk so that notifyWriteResult reports once, after the last
     * callback. It runs on the calling thread and sleeps between chunks.
     */
    private void sendData(final String mac, byte[] data, final IXMBleManagerListener iXMBleManagerListener) {
        ByteBuffer payload = ByteBuffer.wrap(data);
        if (!this.mtuSizes.containsKey(mac)) {
            this.mtuSizes.put(mac, 512);
        }
        AtomicInteger atomicInteger = new AtomicInteger();
        // A new counter and listener replace any that are still pending for this address from an
        // earlier send.
        this.sendCounters.put(mac + ":send", atomicInteger);
        this.sendListeners.put(mac + ":send", iXMBleManagerListener);
        // Split the payload into MTU-sized chunks
        while (payload.hasRemaining()) {
            byte[] buffer = new byte[this.mtuSizes.get(mac)];
            // A 1100-byte payload with an MTU of 512 goes out as 512, 512 and 76 bytes, and the
            // counter reaches 3.
            int min = Math.min(this.mtuSizes.get(mac), payload.remaining());
            payload.get(buffer, 0, min);
            byte[] chunk = new byte[min];
            System.arraycopy(buffer, 0, chunk, 0, min);
            atomicInteger.incrementAndGet();
            // Writes go to the 2b11 characteristic and notifications in notify come from 2b10,
            // both under the same service in the shared profile.
            BleGattService service = this.bleGattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));
            UUID characteristic = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
            LogUtils.debugInfo("[APP_BEL]->", "packetSendData:" + ConvertUtils.bytes2HexString(chunk));
            this.bleClient.write(mac, service.getUUID(), characteristic, chunk, new BleWriteResponse() {
                @Override
                public void onResponse(int i) {
                    LogUtils.debugInfo("[APP_BEL]->", "code:" + i);
                    XMBleManager.this.notifyWriteResult(mac, i);
                }
            });
            // Waits 50 ms after each chunk, so the caller is blocked for about 50 ms per chunk.
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives the full frame length from the buffered bytes and stores it under address plus
     * ":allDataLen". It returns 10 when a length is already stored, when fewer than 9 bytes are
     * buffered, or when the header does not parse.
     */
    private int parseDataLength(String mac, ByteBuffer byteBuffer) {
        int contentDataLen;
        if (!this.receiveBuffers.containsKey(mac + ":allDataLen") && byteBuffer.position() >= 9) {
            byte[] buffered = new byte[byteBuffer.position()];
            System.arraycopy(byteBuffer.array(), 0, buffered, 0, buffered.length);
            XMBleHead xMBleHead = new XMBleHead();
            if (xMBleHead.parseHead(buffered)) {
                contentDataLen = xMBleHead.getContentDataLen() + 9 + 1;
                this.receiveBuffers.put(mac + ":allDataLen", contentDataLen);
                LogUtils.debugInfo("[APP_BEL]->", "allDataLen:" + contentDataLen);
                return contentDataLen;
            }
        }
        // With this fallback, receiveData treats a buffer of 10 or more bytes as complete; for
        // example, 12 unparseable buffered bytes are passed straight to handleResponse.
        return 10;
    }

    /**
     * Returns null unless the advertisement has manufacturer data carrying the marker and a
     * non-empty data entry for the product id.
     */
    private XMBleInfo parseScanResult(SearchResult scanResult) {
        BeaconItem item;
        if (scanResult == null) {
            return null;
        }
        // Beacon items are keyed by advertising data type: 255 (0xFF) is manufacturer-specific
        // data and 22 (0x16) is service data.
        HashMap<Integer, BeaconItem> items = new Beacon(scanResult.scanRecord).items;
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (items.containsKey(255)) {
            item = items.get(255);
        } else {
            item = null;
        }
        if (item == null) {
            return null;
        }
        String manufacturerHex = ByteUtils.byteToString(item.bytes);
        Log.d("BleManager", manufacturerHex);
        // The manufacturer data must either end with "8B8B8B8B" or start with "8B8B"; anything
        // else is rejected.
        if (TextUtils.isEmpty(manufacturerHex) || (!manufacturerHex.endsWith("8B8B8B8B") && !manufacturerHex.startsWith("8B8B"))) {
            return null;
        }
        String sn = null;
        int version = 0;
        // A serial number and version are read only when the data starts with the marker, does not
        // end in "8B", and has at least 48 hex characters (24 bytes); otherwise sn stays null and
        // version stays 0.
        if (manufacturerHex.startsWith("8B8B") && !manufacturerHex.endsWith("8B")) {
            manufacturerHex = ByteUtils.byteToString(item.bytes);
            if (manufacturerHex.length() >= 48) {
                // Hex characters 4 to 44 are bytes 2 to 21, a 20-byte serial; characters 46 to 48
                // are the single version byte.
                sn = new String(ConvertUtils.hexString2Bytes(manufacturerHex.substring(4, 44)));
                version = ConvertUtils.hexString2Int(manufacturerHex.substring(46, 48));
            }
        }
        // Without a type-22 entry, item still holds the manufacturer entry, so the product id
        // below is read from the manufacturer data.
        if (items.containsKey(22)) {
            item = items.get(22);
        }
        if (item == null) {
            return null;
        }
        String serviceHex = ByteUtils.byteToString(item.bytes);
        if (!TextUtils.isEmpty(serviceHex)) {
             XMBleInfo info = new XMBleInfo();
            String name = "";
            try {
                name = URLDecoder.decode(scanResult.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            info.setName(name);
            info.setMac(scanResult.getAddress());
            // The first two bytes (four hex characters) are skipped, and the remaining bytes
            // become the product id string.
            info.setProductId(new String(ConvertUtils.hexString2Bytes(serviceHex.substring(4))));
            info.setRssi(scanResult.rssi);
            if (!StringUtils.isStringNULL(sn)) {
                info.setSn(sn);
            }
            info.setVersion(version);
            return info;
        }
        return null;
    }

    /**
     * Parses a hex-encoded configuration reply, stores the device's credentials in the SDK, and
     * registers the device on the LAN. The map always has "isSuccess", plus "errorId" on a device
     * error or "devInfo" on success. Any parse error, such as a string that is too short, ends in
     * the catch block with "isSuccess" false.
     */
    public static HashMap parseBleWiFiConfigResult(String productId, String data){
        HashMap hashMap = new HashMap();
        if(data == null){
            hashMap.put("isSuccess",false);
            return hashMap;
        }
        try {
            // The first byte is a status; any non-zero value is returned as errorId without
            // parsing further.
            String errorIdHex = data.substring(0,2);
            int errorId = ConvertUtils.hexString2Int(errorIdHex);
            if(errorId != 0x00){
                hashMap.put("isSuccess",false);
                hashMap.put("errorId",errorId);
                return hashMap;
            }else {
                String user = "";
                byte [] userBytes = user.getBytes();
                String password = "";
                byte [] passwordBytes = password.getBytes();
                String sn = "";
                byte [] snBytes = sn.getBytes();
                // pos counts the bytes of the variable-length fields read so far, so each later
                // hex offset is 4 plus pos times 2 plus the length prefixes already passed.
                int pos = 0;
                // user name
                String userLenHex = data.substring(2,4);
                int userLen = ConvertUtils.hexString2Int(userLenHex);
                if(userLen > 0){
                    user = data.substring(4,4+userLen*2);
                    userBytes = ConvertUtils.hexString2Bytes(user);
                    pos = pos+userLen;
                }
                // password
                String pwdLenHex = data.substring(4+pos*2,4+pos*2+2);
                int passwordLen = ConvertUtils.hexString2Int(pwdLenHex);
                if(passwordLen > 0){
                    password = data.substring(4+pos*2+2,4+pos*2+2+passwordLen*2);
                    passwordBytes = ConvertUtils.hexString2Bytes(password);
                    pos = pos+passwordLen;
                }
                // sn
                String snLenHex = data.substring(4+pos*2+2,4+pos*2+2+2);
                int snLen = ConvertUtils.hexString2Int(snLenHex);
                if(snLen > 0){
                    sn = data.substring(4+pos*2+2+2,4+pos*2+2+2+snLen*2);
                    snBytes = ConvertUtils.hexString2Bytes(sn);
                    pos = pos+snLen;
                }
                // ip
                String ipHex = data.substring(4+pos*2+2+2,4+pos*2+2+2+8);
                byte [] ipBytes = ConvertUtils.hexString2Bytes(ipHex);
                CONFIG_IPAddress ipAddress = new CONFIG_IPAddress();
                ipAddress.setIp(ipBytes[3],ipBytes[2],ipBytes[1],ipBytes[0]);
                // mac
                String wifiMacHex = data.substring(4+pos*2+2+2+8,4+pos*2+2+2+8+12);
                StringBuffer str = new StringBuffer();
                for(int i = 0;i < wifiMacHex.length()/2;i++){
                    str.append(wifiMacHex.substring(i*2,i*2+2));
                    if(i < wifiMacHex.length()/2-1){
                        str.append(":");
                    }
                }
                // token (optional)
                byte[] tokenBytes = null;
                // The token is read only when characters remain after the MAC; otherwise sToken
                // stays null.
                if(data.length() > 4+pos*2+2+2+8+12){
                    String tokenLenHex =data.substring(4+pos*2+2+2+8+12,4+pos*2+2+2+8+12+2);
                    int tokenLen = ConvertUtils.hexString2Int(tokenLenHex);
                    if(tokenLen > 0){
                        String tokenStr = data.substring(4+pos*2+2+2+8+12+2,4+pos*2+2+2+8+12+2+tokenLen*2);
                        tokenBytes = ConvertUtils.hexString2Bytes(tokenStr);
                    }
                }

                String sSn = new String(snBytes, StandardCharsets.UTF_8);
                String sUser = new String(userBytes, StandardCharsets.UTF_8);
                String sPwd = new String(passwordBytes, StandardCharsets.UTF_8);
                String sToken = tokenBytes != null ? new String(tokenBytes, StandardCharsets.UTF_8) : null;
                String sPhysicalAdd = str.toString();
                String sHostIp = ipAddress.getIp();
                LogUtils.debugInfo("[APP_BEL]->","BleManger:->"+sSn+" "+sUser+" "+sHostIp+" "+sPhysicalAdd);
                // An empty user name defaults to "admin" before the device info is built.
                if(StringUtils.isStringNULL(sUser)){
                    sUser = "admin";
                }

                SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
                G.SetValue(deviceInfo.st_0_Devmac,sSn);
                G.SetValue(deviceInfo.st_4_loginName,sUser);
                G.SetValue(deviceInfo.st_2_Devip,sHostIp);

                XMDevInfo xmDevInfo = new XMDevInfo();
                xmDevInfo.sdbDevInfoToXMDevInfo(deviceInfo);
                xmDevInfo.setDevUserName(sUser);
                xmDevInfo.setDevPassword(sPwd);
                xmDevInfo.setDevToken(sToken);
                xmDevInfo.setDevIp(sHostIp);
                xmDevInfo.setMac(sPhysicalAdd);
                xmDevInfo.setPid(productId);

                // Credentials are stored in the SDK before the device is added to the LAN cache
                // and checked.
                FunSDK.DevSetDevInfoToLocal(xmDevInfo.getDevId(), xmDevInfo.getDevUserName(), xmDevInfo.getDevPassword(), xmDevInfo.getDevToken());
                registerLanDevice(xmDevInfo,ipAddress);

                hashMap.put("isSuccess",true);
                hashMap.put("devInfo",xmDevInfo);
                return hashMap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            hashMap.put("isSuccess",false);
            return hashMap;
        }
    }

    @Override
    public void connect(final String mac, final IXMBleManagerListener iXMBleManagerListener) {
        if (mac == null) {
            return;
        }
        if (this.bleClient != null) {
            this.connectedMacs.add(mac);
            BleConnectOptions build = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(30000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(20000).build();
            this.bleClient.connect(mac, build, new BleConnectResponse() {
                @Override
                public void onResponse(int i, BleGattProfile gattProfile) {
                    LogUtils.debugInfo("[APP_BEL]->", "BleManager->connect ble failed:" + i);
                    // Stored even when the connection failed, in which case write and notify see
                    // the resulting profile value.
                    XMBleManager.this.bleGattProfile = gattProfile;
                    //请求MTU
                    bleClient.requestMtu(mac, 512, new BleMtuResponse() {
                        @Override
                        public void onResponse(int code, Integer mtu) {
                            LogUtils.debugInfo("[APP_BEL]->", "requestMtu() called with: code = [" + code + "], data = [" + mtu + "]");
                        }
                    });
                    if (iXMBleManagerListener != null) {
                        iXMBleManagerListener.onConnectBleResult(mac, i);
                    }
                }
            });
        }
    }

    @Override
    public void connectWiFi(final String mac, final String ssid, final String password, String wifiEncrypt, final IXMBleManagerListener iXMBleManagerListener) {
        String combineWiFiSSIDToHexStr = BleDistributionUtil.combineWiFiSSIDToHexStr(ssid, password, BleDistributionUtil.getWifiEncrypt(wifiEncrypt), "");
        LogUtils.debugInfo("[APP_BEL]->", "Connect WiFi:" + combineWiFiSSIDToHexStr);

        write(mac, ConvertUtils.hexString2Bytes(combineWiFiSSIDToHexStr), new IXMBleManagerListener() {
            @Override
            public void onWriteBleResult(String str, int i) {
                super.onWriteBleResult(str, i);
                IXMBleManagerListener listener = iXMBleManagerListener;
                if (listener != null) {
                    listener.onConnectWiFiResult(str, i);
                }
            }
        });
    }

    @Override
    public void disConnect(String mac) {
        if (mac == null) {
            return;
        }
        if (this.sendListeners != null) {
            this.sendListeners.remove(mac + ":send");
        }
        if (this.sendCounters != null) {
            this.sendCounters.remove(mac + ":send");
        }
        if (this.receiveBuffers != null) {
            this.receiveBuffers.remove(mac);
            this.receiveBuffers.remove(mac + ":allDataLen");
        }
        if (this.mtuSizes != null) {
            this.mtuSizes.remove(mac);
        }
        this.connectedMacs.remove(mac);
        BluetoothClient client = this.bleClient;
        if (client != null) {
            client.disconnect(mac);
        }
    }

    @Override
    public List<XMBleInfo> getAllXMBleInfos() {
        if (this.bleInfoMap == null || this.bleInfoMap.isEmpty()) {
            return null;
        }
        List<XMBleInfo> arrayList = new ArrayList<>();
        for (Map.Entry<String, XMBleInfo> entry : this.bleInfoMap.entrySet()) {
            if (entry != null) {
                arrayList.add(entry.getValue());
            }
        }
        return arrayList;
    }

    public XMBleInfo getXMBleInfoByMac(String key) {
        if (this.bleInfoMap == null || key == null) {
            return null;
        }
        return this.bleInfoMap.get(key);
    }

    @Override
    public void notify(final String mac, final IXMBleManagerListener iXMBleManagerListener) {
        if (mac == null) {
            return;
        }
        BluetoothClient client = this.bleClient;
        if (client == null || this.bleGattProfile == null) {
            return;
        }
        BleGattService service = this.bleGattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));
        final UUID characteristic = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
        client.notify(mac, service.getUUID(), characteristic, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID uuid, UUID uuid2, byte[] data) {
                XMBleManager.this.receiveData(mac, data, iXMBleManagerListener);
            }

            @Override
            public void onResponse(int i) {
                if (i != 0) {
                    IXMBleManagerListener listener = iXMBleManagerListener;
                    if (listener != null) {
                        listener.onResponse(mac, null, i);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // Connections are closed for every address connect was called for, and for addresses
        // found during scanning. After release, getInstance builds a fresh manager.
        if (this.bleClient != null) {
            for (String key : this.connectedMacs) {
                this.bleClient.disconnect(key);
            }
            this.connectedMacs.clear();
        }
        // Devices found by scanning are disconnected too, even ones connect was never called for.
        if (this.bleInfoMap != null && this.bleClient != null) {
            for (Map.Entry<String, XMBleInfo> entry : this.bleInfoMap.entrySet()) {
                String key = entry.getKey();
                if (key != null) {
                    this.bleClient.disconnect(key);
                }
            }
            this.bleInfoMap.clear();
            this.bleInfoMap = null;
        }
        // After this, notifyWriteResult ignores late write callbacks because it checks
        // sendCounters for null.
        if (this.sendCounters != null) {
            this.sendCounters.clear();
            this.sendCounters = null;
        }
        if (this.sendListeners != null) {
            this.sendListeners.clear();
            this.sendListeners = null;
        }
        if (this.bleClient != null) {
            this.bleClient.stopSearch();
            this.bleClient = null;
        }
        instance = null;
    }

    @Override
    public void setMtu(String mac, int mtu) {
        this.mtuSizes.put(mac, mtu);
    }

    @Override
    public IXMBleManager setTimeOut(int i) {
        this.timeOut = i;
        return instance;
    }

    @Override
    public void startScan(Context context, final IXMBleManagerListener iXMBleManagerListener) {
        if (context == null) {
            throw new NullPointerException("Context null");
        }
        if (this.bleClient == null) {
            this.bleClient = new BluetoothClient(context);
        }
        if (this.bleInfoMap == null) {
            this.bleInfoMap = new HashMap<>();
        }
        SearchRequest.Builder builder = new SearchRequest.Builder();
        builder.searchBluetoothLeDevice(this.timeOut);
        this.bleClient.search(builder.build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }

            @Override
            public void onDeviceFounded(SearchResult scanResult) {
                if (scanResult == null) {
                    return;
                }
                // With a null listener, results are neither parsed nor stored.
                if (iXMBleManagerListener != null) {
                    XMBleInfo parseScanResult = XMBleManager.this.parseScanResult(scanResult);
                    // Checked because stopScan or release may have set bleInfoMap to null while
                    // callbacks are still arriving.
                    if (parseScanResult != null && XMBleManager.this.bleInfoMap != null) {
                        XMBleManager.this.bleInfoMap.put(parseScanResult.getMac(), parseScanResult);
                        iXMBleManagerListener.onBleScanResult(parseScanResult);
                    }
                }
            }
        });
    }

    @Override
    public void stopScan() {
        BluetoothClient client = this.bleClient;
        if (client != null) {
            client.stopSearch();
        }
        if (this.bleInfoMap != null) {
            this.bleInfoMap.clear();
            this.bleInfoMap = null;
        }
    }

    @Override
    public boolean write(String mac, byte[] data, IXMBleManagerListener iXMBleManagerListener) {
        if (mac == null) {
            LogUtils.debugInfo("[APP_BEL]->", "mac is null");
            return false;
        } else if (data == null) {
            LogUtils.debugInfo("[APP_BEL]->", "data is null");
            return false;
        } else if (this.bleClient == null || this.bleGattProfile == null) {
            LogUtils.debugInfo("[APP_BEL]->", "bluetoothClient is null or bleGattProfile is null");
            return false;
        } else {
            sendData(mac, data, iXMBleManagerListener);
            return true;
        }
    }
}
