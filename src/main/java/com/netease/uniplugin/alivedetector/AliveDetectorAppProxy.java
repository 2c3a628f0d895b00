/*
 * Registers the CameraPreview class with the uni-app engine under the tag "camera_preview" when
 * the host app is created. Sub-process creation only writes a debug log.
 */
package com.netease.uniplugin.alivedetector;

import android.app.Application;

import com.netease.nis.basesdk.Logger;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class AliveDetectorAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            // A registration failure is caught and logged, so app start-up goes on without the
            // component.
            UniSDKEngine.registerComponent("camera_preview", CameraPreview.class);
        } catch (WXException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onSubProcessCreate(Application app) {
        Logger.d("AliveDetectorAppProxy", "onSubProcessCreate");
    }
}
