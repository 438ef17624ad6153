package com.xm.ui.widget.drawgeometry.listener;

/**
 * Told whether an undo step is available.
 */
public interface RevokeStateListener {
    /**
     * False means there is no step left to undo.
     */
    void onRevokeEnable(boolean enable);
}
