package sdk.device.config.ability.data.model.entity;

import mvp.xm.impl.device.devset.ability.model.DevAbilityItem;

/**
 * One ability a device reports, under the name the Kotlin ability contract uses.
 */
public class AbilityEnableItem extends DevAbilityItem {
    /**
     * Adds no state: title, value and tip go to DevAbilityItem as given.
     */
    public AbilityEnableItem(String title, Object value, String tip) {
        super(title, value, tip);
    }
}
