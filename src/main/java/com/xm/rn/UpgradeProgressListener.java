/*
 * Callback for upgrade progress, errors and step text sent by UpgradeManager.
 */
package com.xm.rn;

public interface UpgradeProgressListener {
    void onUpgradeProgress(int flag, int errId, int percent, String info);
}
