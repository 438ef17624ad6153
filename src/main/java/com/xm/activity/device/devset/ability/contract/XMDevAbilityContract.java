package com.xm.activity.device.devset.ability.contract;

import android.app.Activity;

import mvp.xm.impl.device.devset.ability.model.DevAbilityItem;

/**
 * The abilities screen and its presenter.
 */
public interface XMDevAbilityContract {
    /**
     * The view's adapter reads its rows through this contract: the count sets the row total, and each
     * row comes from getAbilityEnable.
     */
    interface IXMDevAbilityPresenter {
        int getAbilityCount();

        DevAbilityItem getAbilityEnable(int position);

        void updateDevAbility();
    }

    /**
     * The abilities screen, as its presenter sees it.
     */
    interface IXMDevAbilityView {
        Activity getActivity();

        /** The device answered (true, the rows are ready) or not. */
        void onUpdateDevAbilityResult(boolean result);
    }
}
