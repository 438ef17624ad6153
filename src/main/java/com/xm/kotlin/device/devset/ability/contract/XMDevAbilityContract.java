/*
 * Declares how a presenter refreshes a device's ability list and exposes its count and items by
 * id, reporting back to a view that supplies its Activity.
 */
package com.xm.kotlin.device.devset.ability.contract;

import android.app.Activity;

import sdk.device.config.ability.data.model.entity.AbilityEnableItem;

/**
 * @function: 支持的能力列表
 */
public interface XMDevAbilityContract {
    interface IXMDevAbilityPresenter{
        void updateDevAbility();
        int getAbilityCount();
        AbilityEnableItem getAbilityEnable(int id);
    }

    interface IXMDevAbilityView{
        Activity getActivity();
        void onUpdateDevAbilityResult(boolean result);
    }
}
