/*
 * Main screen with four tab buttons over one content container. onCreate finds the views, makes
 * the title bar's right text open the QR router screen, then initFragments selects tab 0.
 * switchTab does nothing for a tab that is already selected. Otherwise it clears every button,
 * builds a transaction animated by the direction of the move, hides the current fragment and marks
 * the new button. Only tab 0 gets a fragment. switchTab is private and in this code is called only
 * from initFragments.
 */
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
    /**
     * Starts at 0 and is used only to pick the slide direction of the next switch.
     */
    private int currentIndex;
    /**
     * Holds the device list fragment. It is kept while other tabs are selected, so returning to
     * tab 0 shows the same instance.
     */
    private Fragment currentFragment;
    private ButtonCheck deviceListButton;
    private ButtonCheck mediaButton;
    private ButtonCheck cloudButton;
    private ButtonCheck personalButton;
    private XTitleBar titleBar;

    private FragmentTransaction createTransaction(int oldIndex, int newIndex) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // Moving to a higher index slides in from the right, as in 0 to 2; a lower or equal index
        // slides in from the left, as on the first call, 0 to 0.
        if (oldIndex < newIndex) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    private void hideCurrentFragment(FragmentTransaction transaction) {
        if (this.currentFragment != null) {
            transaction.hide(this.currentFragment);
        }
    }

    private void initFragments() {
        this.fragmentManager = getSupportFragmentManager();
        // After recreation the manager has restored the list fragment; it is reused, not added again.
        this.currentFragment = this.fragmentManager.findFragmentById(R.id.content);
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
        this.deviceListButton = findViewById(R.id.devicelist);
        this.mediaButton = findViewById(R.id.media);
        this.cloudButton = findViewById(R.id.cloudserver);
        this.personalButton = findViewById(R.id.personal);
        this.titleBar = findViewById(R.id.xb_main_title);
    }

    /**
     * Value 1 marks a button as selected and 0 as not, which is what the checks in switchTab test.
     */
    private void resetButtons() {
        this.deviceListButton.setBtnValue(0);
        this.mediaButton.setBtnValue(0);
        this.cloudButton.setBtnValue(0);
        this.personalButton.setBtnValue(0);
    }

    private void switchTab(int tab) {
        Fragment fragment;
        // Nothing to do when the tab is already selected
        if (tab != 0 || this.deviceListButton.getBtnValue() != 1) {
            if (tab != 1 || this.mediaButton.getBtnValue() != 1) {
                if (tab != 2 || this.cloudButton.getBtnValue() != 1) {
                    if (tab != 3 || this.personalButton.getBtnValue() != 1) {
                        resetButtons();
                        FragmentTransaction transaction = createTransaction(this.currentIndex, tab);
                        // For a fragment restored after recreation, the first call hides it and
                        // then shows it in the same transaction, so it ends up visible.
                        hideCurrentFragment(transaction);
                        this.currentIndex = tab;
                        if (tab == 0) {
                            this.deviceListButton.setBtnValue(1);
                            fragment = this.currentFragment;
                            if (fragment == null) {
                                this.currentFragment = new XMDeviceListFragment();
                                transaction.add(R.id.content, this.currentFragment);
                            } else {
                                transaction.show(fragment);
                            }
                        } else if (tab == 1) {
                            this.mediaButton.setBtnValue(1);
                        } else if (tab == 2) {
                            this.cloudButton.setBtnValue(1);
                        } else if (tab == 3) {
                            this.personalButton.setBtnValue(1);
                        }
                        // The commit is scheduled and applied later on the main thread, not right
                        // away.
                        transaction.commit();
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
        // This screen creates no presenter.
        return null;
    }
}
