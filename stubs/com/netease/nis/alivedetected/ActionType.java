// Stand-in for the detector SDK's actions: the few that the stand-in detector asks for, and the
// error state.
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0"),
    ACTION_OPEN_MOUTH("1"),
    ACTION_BLINK_EYES("2"),
    ACTION_ERROR("-1");

    private final String actionID;

    ActionType(String actionID) {
        this.actionID = actionID;
    }

    public String getActionID() {
        return actionID;
    }
}
