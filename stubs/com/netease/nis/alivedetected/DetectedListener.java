// Stand-in for the detector SDK's listener: the events of a detection.
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean isSuccess);

    void onActionCommands(ActionType[] actionCommands);

    void onStateTipChanged(ActionType action, String stateTip, int code);

    void onPassed(boolean result, String data);

    void onCheck();

    void onError(int errorCode, String msg, String inputToken);

    void onOverTime();
}
