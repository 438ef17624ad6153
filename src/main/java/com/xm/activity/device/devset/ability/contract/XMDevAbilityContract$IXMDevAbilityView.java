package com.xm.activity.device.devset.ability.contract;

import android.app.Activity;

/**
 * The abilities screen, as its presenter sees it.
 */
public interface XMDevAbilityContract$IXMDevAbilityView {
    Activity getActivity();

    /** The device answered (true, the rows are ready) or not. */
    void onUpdateDevAbilityResult(boolean result);
}
