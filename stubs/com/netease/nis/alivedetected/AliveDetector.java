// Stand-in for the detector SDK's liveness detector. The real one drives the camera and a check
// server, neither of which can be had here; this one walks its actions one a second on the main
// looper and passes, driven only by what it is given.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nis.basesdk.Logger;

import java.util.Arrays;
import java.util.UUID;

/**
 * Settings other than timeOut and debugMode are only logged. startDetect posts the action list at
 * once, then each action's tip and onCheck at 1, 2 and 3 seconds, then onPassed with a random UUID
 * at 4 seconds. A timeOut below 4000 ms fires onOverTime first. Either end calls stopDetect, which
 * drops the other.
 */
public class AliveDetector {
    private static final String TAG = "AliveDetector";
    private static final ActionType[] ACTIONS = {
            ActionType.ACTION_STRAIGHT_AHEAD, ActionType.ACTION_OPEN_MOUTH, ActionType.ACTION_BLINK_EYES};
    private static AliveDetector instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugMode;
    private int sensitivity;
    private long timeOut = 60_000;
    private String[] hosts;
    private int shakeThreshold;
    private boolean allowedUploadInfo = true;
    private boolean allowMultipleFace;
    private NISCameraPreview preview;
    private String businessID;
    private DetectedListener listener;

    public static synchronized AliveDetector getInstance() {
        if (instance == null) {
            instance = new AliveDetector();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public void setShakeThreshold(int shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
    }

    public void setAllowedUploadInfo(boolean allowedUploadInfo) {
        this.allowedUploadInfo = allowedUploadInfo;
    }

    public void setAllowMultipleFace(boolean allowMultipleFace) {
        this.allowMultipleFace = allowMultipleFace;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void init(Context context, NISCameraPreview preview, String businessID) {
        this.preview = preview;
        this.businessID = businessID;
        if (debugMode) {
            Logger.d(TAG, "init timeout=" + timeOut + " sensitivity=" + sensitivity + " hosts="
                    + Arrays.toString(hosts) + " shakeThreshold=" + shakeThreshold + " allowedUploadInfo="
                    + allowedUploadInfo + " allowMultipleFace=" + allowMultipleFace);
        }
        boolean ready = !TextUtils.isEmpty(businessID);
        handler.post(() -> listener.onReady(ready));
    }

    public void startDetect() {
        stopDetect();
        if (TextUtils.isEmpty(businessID)) {
            handler.post(() -> listener.onError(1, "detector is not initialised", null));
        } else if (preview == null || !preview.isAttachedToWindow()) {
            handler.post(() -> listener.onStateTipChanged(ActionType.ACTION_ERROR, "camera preview is not shown", 2));
        } else {
            handler.post(() -> listener.onActionCommands(ACTIONS));
            for (int i = 0; i < ACTIONS.length; i++) {
                ActionType action = ACTIONS[i];
                handler.postDelayed(() -> {
                    listener.onStateTipChanged(action, "please do " + action.name(), 0);
                    listener.onCheck();
                }, 1000L * (i + 1));
            }
            handler.postDelayed(() -> {
                stopDetect();
                listener.onPassed(true, UUID.randomUUID().toString());
            }, 1000L * (ACTIONS.length + 1));
            handler.postDelayed(() -> {
                stopDetect();
                listener.onOverTime();
            }, timeOut);
        }
    }

    public void stopDetect() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopDetect();
        listener = null;
        preview = null;
    }
}
