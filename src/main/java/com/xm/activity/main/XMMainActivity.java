package com.xm.activity.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;
import com.xm.ui.widget.ButtonCheck;
import com.xm.ui.widget.XTitleBar;

import com.aldarel.bmguardr.R;

public class XMMainActivity extends XMBaseActivity {
    private FragmentManager fragmentManager;
    private int currentIndex;
    private Fragment currentFragment;
    private ButtonCheck deviceListButton;
    private ButtonCheck mediaButton;
    private ButtonCheck cloudButton;
    private ButtonCheck personalButton;
    private XTitleBar titleBar;

    private FragmentTransaction createTransaction(int i, int i2) {
        FragmentTransaction n = this.fragmentManager.beginTransaction();
        // A higher target index slides in from the right and a lower one from the left; when the
        // indexes are equal, the left-in animation is used.
        if (i < i2) {
            n.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            n.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return n;
    }

    private void hideCurrentFragment(FragmentTransaction transaction) {
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void initFragments() {
        this.fragmentManager = getSupportFragmentManager();
        // After recreation the manager has restored the list fragment; it is reused, not added again.
        this.currentFragment = this.fragmentManager.findFragmentById(R.id.content);
        // switchTab needs the fragment manager set above, and the buttons that initViews looked
        // up.
        switchTab(0);
    }

    private void initTitleBar() {
        this.titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            public void onRightClick() {
                XMMainActivity.this.turnToActivity(SetDevToRouterByQrCodeActivity.class);
            }
        });
    }

    private void initViews() {
        ButtonCheck buttonCheck = (ButtonCheck) findViewById(R.id.devicelist);
        this.deviceListButton = buttonCheck;
        ButtonCheck buttonCheck2 = (ButtonCheck) findViewById(R.id.media);
        this.mediaButton = buttonCheck2;
        ButtonCheck buttonCheck3 = (ButtonCheck) findViewById(R.id.cloudserver);
        this.cloudButton = buttonCheck3;
        ButtonCheck buttonCheck4 = (ButtonCheck) findViewById(R.id.personal);
        this.personalButton = buttonCheck4;
        this.titleBar = (XTitleBar) findViewById(R.id.xb_main_title);
    }

    private void resetButtons() {
        this.deviceListButton.setBtnValue(0);
        this.mediaButton.setBtnValue(0);
        this.cloudButton.setBtnValue(0);
        this.personalButton.setBtnValue(0);
    }

    private void switchTab(int i) {
        Fragment fragment;
        // Nothing to do when the tab is already selected
        if (i != 0 || this.deviceListButton.getBtnValue() != 1) {
            if (i != 1 || this.mediaButton.getBtnValue() != 1) {
                if (i != 2 || this.cloudButton.getBtnValue() != 1) {
                    if (i != 3 || this.personalButton.getBtnValue() != 1) {
                        resetButtons();
                        FragmentTransaction createTransaction = createTransaction(this.currentIndex, i);
                        // The current fragment is hidden, not removed, so it can be shown again
                        // later without being rebuilt.
                        hideCurrentFragment(createTransaction);
                        this.currentIndex = i;
                        if (i == 0) {
                            this.deviceListButton.setBtnValue(1);
                            // currentFragment is never reassigned for tabs 1 to 3, so for tab 0 it
                            // is either null or the device list fragment.
                            fragment = this.currentFragment;
                            if (fragment == null) {
                                this.currentFragment = new XMDeviceListFragment();
                                createTransaction.add(R.id.content, this.currentFragment);
                            } else {
                                createTransaction.show(fragment);
                            }
                        } else if (i == 1) {
                            this.mediaButton.setBtnValue(1);
                        } else if (i == 2) {
                            this.cloudButton.setBtnValue(1);
                        } else if (i == 3) {
                            this.personalButton.setBtnValue(1);
                        }
                        // The transaction is committed whichever tab was chosen, including indexes
                        // outside 0 to 3, which only reset the buttons.
                        createTransaction.commit();
                    }
                }
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.funsdk_xm_activity_main);
        initViews();
        initTitleBar();
        initFragments();
    }

    @Override
    public XMBasePresenter getPresenter() {
        // This activity has no presenter, so the base class receives null.
        return null;
    }
}
