/*
 * Shows a QR code produced by the presenter to put a device onto a router. onCreate finds the
 * views, makes the title bar's back action finish the screen, then asks the presenter for the
 * bitmap at once. A null bitmap shows a failure toast instead. The later result callback shows a
 * success or failure toast.
 */
package com.xm.activity.device.router.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.manager.db.XMDevInfo;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.router.contract.SetDevToRouterByQrCodeContract;
import com.xm.ui.widget.XTitleBar;

import com.aldarel.bmguardr.R;
import mvp.xm.impl.device.router.presenter.SetDevToRouterByQrCodePresenter;

public class SetDevToRouterByQrCodeActivity extends XMBaseActivity<SetDevToRouterByQrCodePresenter> implements SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView {
    private ImageView qrCodeImage;
    private XTitleBar titleBar;

    /**
     * Must run after initViews, which sets titleBar.
     */
    private void initTitleBar() {
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            public void onLeftclick() {
                SetDevToRouterByQrCodeActivity.this.finish();
            }
        });
    }

    private void initViews() {
        this.titleBar = findViewById(R.id.xb_set_dev_to_router);
        this.qrCodeImage = findViewById(R.id.iv_qr_code);
    }

    private void showQrCode() {
        // Starting the process is what returns the bitmap, so this must run after initViews has
        // found qrCodeImage.
        Bitmap qrCode = this.presenter.startSetDevToRouterByQrCode();
        if (qrCode != null) {
            this.qrCodeImage.setImageBitmap(qrCode);
        } else {
            showToast(getString(R.string.libfunsdk_set_dev_to_router_f), Toast.LENGTH_LONG);
        }
    }

    public Context getContext() {
        return this;
    }

    public SetDevToRouterByQrCodePresenter getPresenter() {
        return new SetDevToRouterByQrCodePresenter(this);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.funsdk_xm_activity_dev_to_router_by_qr_code);
        initViews();
        initTitleBar();
        showQrCode();
    }

    /**
     * Only the flag is used; devInfo is not read.
     */
    public void onSetDevTouRouterResult(boolean result, XMDevInfo devInfo) {
        if (result) {
            showToast(getString(R.string.libfunsdk_set_dev_to_router_s), Toast.LENGTH_LONG);
        } else {
            showToast(getString(R.string.libfunsdk_set_dev_to_router_f), Toast.LENGTH_LONG);
        }
    }
}
