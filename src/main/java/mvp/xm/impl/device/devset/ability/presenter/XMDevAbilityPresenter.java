/*
 * Asks the device config manager for the ability config and flattens its nested groups into a list
 * that the view reads by position. The result callback clears and refills the list before telling
 * the view. The view is told only when isNotListener returns false. Asking for a position outside
 * the list returns null.
 */
package mvp.xm.impl.device.devset.ability.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.devset.ability.contract.XMDevAbilityContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mvp.xm.impl.device.devset.ability.model.DevAbilityItem;

/**
 * Reads the abilities a device reports (its "SystemFunction" config: groups of named abilities) and lists them one
 * row each.
 */
public class XMDevAbilityPresenter extends XMBasePresenter<DeviceManager> implements XMDevAbilityContract.IXMDevAbilityPresenter {
    private static final String ABILITY_CONFIG = "SystemFunction";
    private final XMDevAbilityContract.IXMDevAbilityView view;
    /**
     * Filled only in the success callback; the view reads it through getAbilityCount and
     * getAbilityEnable.
     */
    private final List<DevAbilityItem> abilities = new ArrayList<>();

    public XMDevAbilityPresenter(XMDevAbilityContract.IXMDevAbilityView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public int getAbilityCount() {
        return abilities.size();
    }

    @Override
    public DevAbilityItem getAbilityEnable(int position) {
        return position >= 0 && position < abilities.size() ? abilities.get(position) : null;
    }

    @Override
    public void updateDevAbility() {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener<String>() {
            @Override
            public void onSuccess(String devId, int msgId, String result) {
                abilities.clear();
                // OrderedField keeps the reply's key order, so the rows follow the device's order
                // of groups and abilities.
                JSONObject groups = JSON.parseObject(result, Feature.OrderedField).getJSONObject(ABILITY_CONFIG);
                for (Map.Entry<String, Object> group : groups.entrySet()) {
                    // Only object-valued groups are walked and other values are skipped; a group
                    // Alarm holding Motion true gives a row titled Motion, with value true and tip
                    // Alarm.
                    if (group.getValue() instanceof JSONObject) {
                        for (Map.Entry<String, Object> ability : ((JSONObject) group.getValue()).entrySet()) {
                            abilities.add(new DevAbilityItem(ability.getKey(), ability.getValue(), group.getKey()));
                        }
                    }
                }
                if (!isNotListener()) {
                    view.onUpdateDevAbilityResult(true);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                // On failure the list keeps its earlier rows.
                if (!isNotListener()) {
                    view.onUpdateDevAbilityResult(false);
                }
            }
        });
        // Names the config to fetch; the reply arrives in the callback above.
        info.setJsonName(ABILITY_CONFIG);
        manager.getDevConfigManager(getDevId()).getDevConfig(info);
    }
}
