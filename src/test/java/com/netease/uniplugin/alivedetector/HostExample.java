/*
 * Runs one detection outside any app and prints every page message and log line: it shows the
 * component, then calls init, startDetect and stopDetect, then destroys it. The options and the
 * length of the wait come from the options and seconds system properties.
 */
package com.netease.uniplugin.alivedetector;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import static org.robolectric.Shadows.shadowOf;

/** Plays the uni-app runtime's part on a page with one camera_preview tag (see README). */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UniComponent<?> component = show(Robolectric.buildActivity(Activity.class).setup().get());
        String options = System.getProperty("options", "{\"businessID\":\"sample-business-id\",\"isDebug\":true}");
        UniJSCallback callback = System.out::println;
        call(component, "init", JSON.parseObject(options), callback);
        // Delivers init's onReady before startDetect, because the stub's startDetect first calls
        // stopDetect, which clears pending posts.
        shadowOf(Looper.getMainLooper()).idle();
        call(component, "startDetect");
        // The default of 5 s reaches past the stub's pass at 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));
        call(component, "stopDetect");
        component.destroy();
    }

    /** Starts the plug-in and shows a camera_preview component in the activity's content. */
    static UniComponent<?> show(Activity activity) throws Exception {
        // Every call runs onCreate, so a second show in one process registers the tag again, which
        // is only logged.
        new AliveDetectorAppProxy().onCreate(activity.getApplication());
        UniComponent<?> component = UniSDKEngine.getComponent("camera_preview")
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(new UniSDKInstance(activity), null, null);
        // As the activity's content the view is attached to a window, which the stub detector
        // needs before it runs.
        activity.setContentView(component.getHostView());
        return component;
    }

    /** Calls a page's method by name, as the runtime does. */
    private static void call(Object component, String name, Object... args) throws Exception {
        // The first public method, inherited ones included, that has this name and the mark is
        // invoked, so overloads are not told apart.
        for (Method method : component.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                method.invoke(component, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
