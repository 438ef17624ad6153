package com.xm.activity.device.router.contract;

import android.content.Context;

import com.manager.db.XMDevInfo;

/**
 * The router QR code screen and what its presenter tells it.
 */
public interface SetDevToRouterByQrCodeContract {
    /**
     * The screen that shows a camera the router's QR code, as its presenter sees it.
     */
    interface ISetDevToRouterByQrCodeView {
        Context getContext();

        /** A camera read the code and joined (true, with its id and MAC), or none did. */
        void onSetDevTouRouterResult(boolean result, XMDevInfo devInfo);
    }
}
