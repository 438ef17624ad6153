package mvp.xm.impl.device.monitor.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.utils.PathUtils;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.monitor.contract.XMMonitorContract;

import java.io.File;

/**
 * Live video of one device: one MonitorManager playing into the screen's window, with zoom, snapshots and the
 * choice of main or extra stream.
 */
public class XMMonitorPresenter extends XMBasePresenter<DeviceManager> implements MediaManager.OnMediaManagerListener {
    private final XMMonitorContract.IXMMonitorView view;
    private MonitorManager monitorManager;
    private ViewGroup playWnd;
    private int streamType;
    /**
     * The last state the player reported; it starts as stopped.
     */
    private int playState = PlayerAttribute.E_STATE_STOP;
    private boolean fishCtrlShow;

    public XMMonitorPresenter(XMMonitorContract.IXMMonitorView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * The player draws into wnd; the demo cameras have a single lens, so the extra surface (for a second sensor)
     * stays empty.
     */
    public void initMonitorPlayer(ViewGroup wnd, ViewGroup extraSurface) {
        playWnd = wnd;
        // Must run first, because the play, stream, snapshot and zoom calls use what is set here.
        monitorManager = manager.createMonitorPlayer(wnd, getDevId());
        monitorManager.setOnMediaManagerListener(this);
    }

    /** Whether the fish-eye view controls are up (a fish-eye picture is never shown by the demo cameras). */
    public boolean isFishCtrlShow() {
        return fishCtrlShow;
    }

    public void hideFishCtrlShow() {
        fishCtrlShow = false;
    }

    /** Zooms the picture by scale around its centre; below 1 the whole picture shows. */
    public void setScale(float scale) {
        // A scale under 1 is raised to 1, so the picture never shrinks in its window, e.g. 0.5
        // becomes 1 and 2.5 stays.
        float zoom = Math.max(1f, scale);
        playWnd.setScaleX(zoom);
        playWnd.setScaleY(zoom);
    }

    /** Saves the current picture (in the app's "capture" folder) and hands its path to the screen. */
    public void capture() {
        String dir = PathUtils.getAndroidPath(view.getActivity()) + File.separator + "capture";
        // Creates the folder if it is missing; an existing folder is left as it is.
        new File(dir).mkdirs();
        String path = monitorManager.capture(dir);
        // A null path means no picture was saved, and the screen hears nothing.
        if (path != null) {
            view.onCaptureResult(path);
        }
    }

    /** Switches between the main (0) and the extra (1) stream; a running stream is reopened on the other one. */
    public void changeStream() {
        streamType = streamType == 0 ? 1 : 0;
        monitorManager.setStreamType(streamType);
        // Playback restarts only while playing; otherwise the new type waits for the next
        // startMonitor.
        if (playState == PlayerAttribute.E_STATE_PlAY) {
            monitorManager.startMonitor();
        }
    }

    public void startMonitor() {
        monitorManager.startMonitor();
    }

    public void stopMonitor() {
        monitorManager.stopPlay();
    }

    public void destroyMonitor() {
        monitorManager.destroyPlay();
    }

    @Override
    public void onMediaPlayState(PlayerAttribute attribute, int state) {
        // Kept so that changeStream knows whether to restart playback.
        playState = state;
        if (!isNotListener()) {
            view.onPlayState(state);
        }
    }

    @Override
    public void onShowRateAndTime(PlayerAttribute attribute, boolean showTime, String time, long rate) {
    }

    @Override
    public void onPlayStateClick(View v) {
    }

    @Override
    public void onFailed(PlayerAttribute attribute, int msgId, int errorId) {
        if (!isNotListener()) {
            // The screen shows a failure as a stop; playState itself keeps its last value.
            view.onPlayState(PlayerAttribute.E_STATE_STOP);
        }
    }

    @Override
    public void onVideoBufferEnd(PlayerAttribute attribute, MsgContent msgContent) {
    }
}
