/*
 * Brings a native liveness detector into a uni-app page as a camera-preview component. The
 * framework first builds the host view by inflating the preview layout. Page script then calls
 * init with options, which configures the detector, binds it to that view and attaches a listener.
 * After that, startDetect, stopDetect and destroy drive the detector. Each detector event the
 * listener forwards is turned into a JSON object with a "method" name and usually a "data" object,
 * and sent through the single callback kept from init.
 */
package com.netease.uniplugin.alivedetector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONObject;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;
import com.netease.nis.basesdk.Logger;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The generic type makes the inflated NISCameraPreview the component's host view.
 */
public class CameraPreview extends UniComponent<NISCameraPreview> {
    private static final String TAG = "Alive";
    /**
     * METHOD is the key that names the event for script. ERROR is the event name shared by the
     * missing-ID check, error tips in onStateTipChanged and onError, so script handles every
     * failure in one branch.
     */
    private static final String METHOD = "method";
    private static final String ERROR = "onError";
    private static final String MESSAGE = "message";
    private NISCameraPreview nisCameraPreview;
    private AliveDetector aliveDetector;
    private DetectedListener detectedListener;
    /**
     * Set by init and read by every listener method at the moment its event fires, so a later init
     * call sends all events to the new callback.
     */
    private UniJSCallback jsCallback;

    static {
        // Runs once when the class is initialized, before any component is built. If a library
        // cannot be loaded, class initialization throws UnsatisfiedLinkError and no component can
        // be created.
        System.loadLibrary("c++_shared");
        System.loadLibrary("nenn");
        System.loadLibrary("nscsdk");
        System.loadLibrary("alive_detected");
    }

    public CameraPreview(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public CameraPreview(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected NISCameraPreview initComponentHostView(Context context) {
        Logger.d(TAG, "initComponentHostView");
        // Inflated without a parent and returned as the host view. init later passes this same
        // field to the detector, so this method must run before init.
        nisCameraPreview = (NISCameraPreview) LayoutInflater.from(context).inflate(R.layout.preview_layout, null);
        Logger.d(TAG, "initComponentHostView success");
        return nisCameraPreview;
    }

    @UniJSMethod
    public void init(JSONObject options, UniJSCallback jsCallback) {
        Logger.d(TAG, "enter component init");
        // The listener is built before validation, so a new one is created even when init returns
        // early. The callback is stored next so that the error below and later events can reach
        // script.
        initListener();

        this.jsCallback = jsCallback;

        // Without a businessID, init sends {method: "onError", data: {message}} and returns before
        // the detector is fetched. On a first call aliveDetector then stays null, and startDetect
        // and stopDetect do nothing.
        if (!options.containsKey("businessID")) {
            JSONObject result = new JSONObject();
            JSONObject errorResult = new JSONObject();
            errorResult.put(MESSAGE, "业务id不能为空");
            result.put(METHOD, ERROR);
            result.put("data", errorResult);
            jsCallback.invokeAndKeepAlive(result);
            Logger.e(TAG, "业务id不能为空");
            return;
        }
        String businessID = options.getString("businessID");

        // The timeout is given in seconds and defaults to 30.
        int timeOut;
        if (options.containsKey("timeout")) {
            timeOut = options.getIntValue("timeout");
        } else {
            timeOut = 30;
        }

        boolean isDebug;
        if (options.containsKey("isDebug")) {
            isDebug = options.getBooleanValue("isDebug");
        } else {
            isDebug = false;
        }

        int sensitivity;
        if (options.containsKey("sensitivity")) {
            sensitivity = options.getIntValue("sensitivity");
        } else {
            sensitivity = 1;
        }

        String[] hosts = null;
        if (options.containsKey("hosts")) {
            // Takes a comma-separated list, so "h1,h2" becomes two entries. When the key is
            // absent, hosts stays null and setHosts is skipped.
            hosts = options.getString("hosts").split(",");
        }

        int shakeThreshold;
        if (options.containsKey("shakeThreshold")) {
            shakeThreshold = options.getIntValue("shakeThreshold");
        } else {
            shakeThreshold = 35;
        }
        Logger.d(TAG, "抖动系数" + shakeThreshold);

        aliveDetector = AliveDetector.getInstance();
        aliveDetector.setDebugMode(isDebug);
        aliveDetector.setSensitivity(sensitivity);
        // A value of zero skips the call and leaves the detector's own timeout in place. Otherwise
        // seconds become milliseconds, and the long cast keeps large values from overflowing int,
        // so 30 gives 30000.
        if (timeOut != 0) {
            aliveDetector.setTimeOut((long)timeOut * 1000);
        }
        if (hosts != null) {
            aliveDetector.setHosts(hosts);
        }
        // The upload and multiple-face flags are set only when present, unlike the earlier
        // options, which always fall back to a default.
        if (options.containsKey("allowedUploadInfo")) {
            boolean allowedUploadInfo = options.getBooleanValue("allowedUploadInfo");
            aliveDetector.setAllowedUploadInfo(allowedUploadInfo);
        }
        if (options.containsKey("allowMultipleFace")) {
            boolean allowMultipleFace = options.getBooleanValue("allowMultipleFace");
            aliveDetector.setAllowMultipleFace(allowMultipleFace);
        }
        // 抖动阈值， 用户在做抬头或者低头动作时候，可以忽略晃动的影响
        aliveDetector.setShakeThreshold(shakeThreshold);
        // All settings are applied before init, and the listener is attached after it. init binds
        // the detector to the preview inflated in initComponentHostView.
        aliveDetector.init(getContext(), nisCameraPreview, businessID);
        aliveDetector.setDetectedListener(detectedListener);

        Logger.d(TAG, "component init");
    }

    @UniJSMethod
    public void startDetect() {
        Logger.d(TAG, "enter component startDetect");
        // The null check makes this a no-op when init never reached the detector.
        if (aliveDetector != null) {
            aliveDetector.startDetect();
        }
        Logger.d(TAG, "component startDetect");
    }

    @UniJSMethod
    public void stopDetect() {
        Logger.d(TAG, "enter component stopDetect");
        if (aliveDetector != null) {
            aliveDetector.stopDetect();
        }
        Logger.d(TAG, "component stopDetect");
    }

    @Override
    public void destroy() {
        // The detector is released before the base component's own teardown.
        if (aliveDetector != null) {
            aliveDetector.destroy();
        }
        super.destroy();
    }

    private void initListener() {
        // Each callback wraps its values in a "data" object next to a "method" name. It sends them
        // with invokeAndKeepAlive so the same callback stays usable for later events.
        detectedListener = new DetectedListener() {
            /**
             * 检测初始化的结果回调
             */
            @Override
            public void onReady(boolean isSuccess) {
                Logger.d(TAG, "onReady callback result:" + isSuccess);
                JSONObject initResult = new JSONObject();
                JSONObject result = new JSONObject();
                result.put("initResult", isSuccess);
                initResult.put(METHOD, "onReady");
                initResult.put("data", result);
                jsCallback.invokeAndKeepAlive(initResult);
            }

            /**
             * 检测过程中，活体动作序列回调
             */
            @Override
            public void onActionCommands(ActionType[] actionCommands) {
                Logger.d(TAG, "onActionCommands callback actions:" + buildActionCommand(actionCommands));
                JSONObject commandResult = new JSONObject();
                JSONObject result = new JSONObject();
                result.put("actions", buildActionCommand(actionCommands));
                commandResult.put(METHOD, "onConfig");
                commandResult.put("data", result);
                jsCallback.invokeAndKeepAlive(commandResult);
            }

            /**
             * 当前状态prompt提示以及错误回调
             */
            @Override
            public void onStateTipChanged(ActionType action, String stateTip, int code) {
                Logger.d(TAG, "onStateTipChanged callback stateTip:" + stateTip + " code:" + code);
                JSONObject tipResult = new JSONObject();
                JSONObject result = new JSONObject();
                // An ACTION_ERROR tip becomes an onError event carrying the code. Any other action
                // becomes onChecking, with the action's ID as currentStep.
                if (action == ActionType.ACTION_ERROR) {
                    result.put("code", code);
                    result.put(MESSAGE, stateTip);
                    tipResult.put(METHOD, ERROR);
                } else {
                    result.put("currentStep", action.getActionID());
                    result.put(MESSAGE, stateTip);
                    tipResult.put(METHOD, "onChecking");
                }
                tipResult.put("data", result);
                jsCallback.invokeAndKeepAlive(tipResult);
            }

            /**
             * 检测结果回调
             */
            @Override
            public void onPassed(boolean result, String data) {
                Logger.d(TAG, "onPassed callback result:" + result + " token:" + data);
                JSONObject checkResult = new JSONObject();
                JSONObject verifyResult = new JSONObject();
                // The pass flag and the token string reach script as isPassed and token.
                verifyResult.put("isPassed", result);
                verifyResult.put("token", data);
                checkResult.put(METHOD, "onChecked");
                checkResult.put("data", verifyResult);
                jsCallback.invokeAndKeepAlive(checkResult);
            }

            /**
             * 单次动作检测完毕，可以做下次检测的提醒
             */
            @Override
            public void onCheck() {
                // This callback is only logged, and no event reaches script.
                Logger.d(TAG, "onCheck callback");
            }

            /**
             * 异常状态以及错误信息回调
             */
            @Override
            public void onError(int errorCode, String msg, String inputToken) {
                Logger.d(TAG, "onError callback code:" + errorCode + " msg:" + msg);
                JSONObject errorResult = new JSONObject();
                JSONObject result = new JSONObject();
                result.put("code", errorCode);
                result.put(MESSAGE, msg);
                errorResult.put(METHOD, ERROR);
                errorResult.put("data", result);
                jsCallback.invokeAndKeepAlive(errorResult);
            }

            @Override
            public void onOverTime() {
                Logger.d(TAG, "onOverTime callback");
                // The timeout event is sent with no data object.
                JSONObject overTime = new JSONObject();
                overTime.put(METHOD, "overTime");
                jsCallback.invokeAndKeepAlive(overTime);
            }
        };
    }

    private String buildActionCommand(ActionType[] actionCommands) {
        StringBuilder actions = new StringBuilder();
        // Action IDs are joined with no separator, so IDs 1, 2 and 3 give "123". An empty array
        // gives "".
        for (ActionType action : actionCommands) {
            actions.append(action.getActionID());
        }
        if (TextUtils.isEmpty(actions)) {
            return "";
        }else{
            return actions.toString();
        }
    }


}
