package com.xm.activity.device.devset.ability.contract;

import mvp.xm.impl.device.devset.ability.model.DevAbilityItem;

/**
 * The view's adapter reads its rows through this contract: the count sets the row total, and each
 * row comes from getAbilityEnable.
 */
public interface XMDevAbilityContract$IXMDevAbilityPresenter {
    int getAbilityCount();

    DevAbilityItem getAbilityEnable(int i);

    void updateDevAbility();
}
