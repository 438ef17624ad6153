package mvp.xm.impl.device.devset.ability.model;

/**
 * One ability a device reports: its name, its value and the group it belongs to.
 */
public class DevAbilityItem {
    private final String title;
    /**
     * Kept as given and may be of any type.
     */
    private final Object value;
    /**
     * The presenter fills this with the name of the group the ability was listed under.
     */
    private final String tip;

    public DevAbilityItem(String title, Object value, String tip) {
        this.title = title;
        this.value = value;
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public Object getValue() {
        return value;
    }

    public String getTip() {
        return tip;
    }
}
