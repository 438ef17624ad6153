/*
 * Callback for firmware check results, called once for each module a check reports.
 */
package com.xm.rn;

public interface UpgradeCheckListener {
    void onCheckResult(Boolean hasUpgrade, String version, String psVersion, long fileSize, String updateInfo);
}
