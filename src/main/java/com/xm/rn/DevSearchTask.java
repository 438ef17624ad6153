/*
 * Waits on a worker thread for a provisioned device to become reachable, then continues
 * provisioning on the main thread. With a known IP it targets that address on port 34567, along
 * with the device's serial and MAC. Without one it first runs a 3000 ms LAN search by device ID.
 * PostIpSearchRunnable or PostLanSearchRunnable then takes over.
 */
package com.xm.rn;

import android.os.Handler;
import android.os.Looper;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.manager.db.XMDevInfo;

class DevSearchTask implements Runnable{
    final XmDevQRCodeView view;
    final XMDevInfo devInfo;

    DevSearchTask(XmDevQRCodeView qrCodeView, XMDevInfo devInfo) {
        this.view = qrCodeView;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        byte[] szOutBuffer;
        SDK_CONFIG_NET_COMMON_V2 netCommon = new SDK_CONFIG_NET_COMMON_V2();
        if (!StringUtils.isStringNULL(devInfo.getDevIp())) {
            CONFIG_IPAddress configIPAddress = new CONFIG_IPAddress();
            String ip = devInfo.getDevIp();
            if (!StringUtils.isStringNULL(ip)) {
                String strIP[] = ip.split("\\.");
                if (strIP.length == 4) {
                    configIPAddress.setIp(Integer.parseInt(strIP[0]), Integer.parseInt(strIP[1])
                            , Integer.parseInt(strIP[2]), Integer.parseInt(strIP[3]));
                }
            }
            netCommon.st_01_HostIP = configIPAddress;
            netCommon.st_05_TCPPort = 34567;
            G.SetValue(netCommon.st_14_sSn, devInfo.getDevId());
            G.SetValue(netCommon.st_13_sMac, devInfo.getMac());
            szOutBuffer = G.ObjToBytes(netCommon);
            // Blocks for up to 15000 ms. Its result is not read, so the follow-up is posted either
            // way.
            FunSDK.DevIsDetectTCPService(szOutBuffer, 15000);
            new Handler(Looper.getMainLooper()).post(new PostIpSearchRunnable(this));
        } else {
            szOutBuffer = G.ObjToBytes(netCommon);

            int lanSearchResult = FunSDK.DevLANSearch(devInfo.getDevId(), 3000, szOutBuffer);
            // The TCP wait runs only when the LAN search returns 1.
            if (lanSearchResult == 1) {
                FunSDK.DevIsDetectTCPService(szOutBuffer, 15000);

            }
            new Handler(Looper.getMainLooper()).post( new PostLanSearchRunnable(this));
        }
    }
}
