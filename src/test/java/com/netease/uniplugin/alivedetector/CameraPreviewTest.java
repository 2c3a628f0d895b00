/*
 * Drives camera_preview as a page script would and compares the messages its callback receives
 * with the stub detector's timed events. The main looper is paused, so posted work runs only when
 * idle advances its clock, which makes each run instant and its order fixed. The detector is
 * shared, so settings from an earlier init stay set when a later init in the same test leaves them
 * out.
 */
package com.netease.uniplugin.alivedetector;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nis.alivedetected.NISCameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    private final List<JSONObject> messages = new ArrayList<>();
    private Activity activity;
    private CameraPreview component;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        component = (CameraPreview) HostExample.show(activity);
    }

    private void detect(String options, int seconds) {
        component.init(JSON.parseObject(options), data -> messages.add((JSONObject) data));
        // Runs the onReady that init posted before startDetect, because the stub's startDetect
        // begins with stopDetect, which clears every pending post, so onReady would otherwise be
        // lost.
        idle(0);
        component.startDetect();
        idle(seconds);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<String> methods() {
        return messages.stream().map(m -> m.getString("method")).collect(Collectors.toList());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void registersTagAtAppStartAndOnlyLogsASecondRegistration() {
        assertEquals(CameraPreview.class, UniSDKEngine.getComponent("camera_preview"));
        ShadowLog.clear();
        // A second registration is refused by the stub registry with WXException, and the test
        // expects that to end as a log line, not a thrown exception.
        AliveDetectorAppProxy proxy = new AliveDetectorAppProxy();
        proxy.onCreate(RuntimeEnvironment.getApplication());
        assertTrue(logged("camera_preview"));
        proxy.onSubProcessCreate(RuntimeEnvironment.getApplication());
        assertTrue(logged("onSubProcessCreate"));
    }

    @Test
    public void eitherConstructorShowsThePreviewLayout() {
        assertTrue(component.getHostView() instanceof NISCameraPreview);
        CameraPreview typed = new CameraPreview(new UniSDKInstance(activity), null, 0, null);
        assertTrue(typed.getHostView() instanceof NISCameraPreview);
    }

    @Test
    public void initWithoutBusinessIdOnlyReportsAnError() {
        // Only the error arrives, so without businessID nothing from the detector, not even
        // onReady, reaches the page.
        detect("{}", 10);
        component.stopDetect();
        assertEquals(asList(JSON.parseObject("{method:'onError',data:{message:'业务id不能为空'}}")), messages);
    }

    @Test
    public void initHandsThePageOptionsOrTheirDefaultsToTheDetector() {
        // isDebug makes the stub log its settings, and timeout is given in seconds, so 5 is logged
        // as 5000.
        detect("{businessID:'b',isDebug:true,timeout:5,sensitivity:2,hosts:'h1,h2',shakeThreshold:20,"
                + "allowedUploadInfo:false,allowMultipleFace:true}", 0);
        assertTrue(logged("=5000 sensitivity=2 hosts=[h1, h2] shakeThreshold=20 allowedUploadInfo=false allowMultipleFace=true"));
        // The defaults are 30000 ms, sensitivity 1 and shakeThreshold 35, while hosts and
        // allowedUploadInfo keep the values from the first init.
        detect("{businessID:'b',isDebug:true}", 0);
        assertTrue(logged("=30000 sensitivity=1 hosts=[h1, h2] shakeThreshold=35 allowedUploadInfo=false"));
    }

    @Test
    public void wholeDetectionReachesThePage() {
        detect("{businessID:'b'}", 10);
        // Under the default 30 s timeout, ten seconds cover all three actions at 1, 2 and 3 s and
        // the pass at 4 s.
        assertEquals(asList("onReady", "onConfig", "onChecking", "onChecking", "onChecking", "onChecked"), methods());
        assertEquals(JSON.parseObject("{method:'onReady',data:{initResult:true}}"), messages.get(0));
        // The stub's action IDs 0, 1 and 2, joined in order.
        assertEquals(JSON.parseObject("{method:'onConfig',data:{actions:'012'}}"), messages.get(1));
        assertEquals("2", messages.get(4).getJSONObject("data").getString("currentStep"));
        assertTrue(messages.get(5).getJSONObject("data").getBoolean("isPassed"));
        assertFalse(messages.get(5).getJSONObject("data").getString("token").isEmpty());
    }

    @Test
    public void pageTimeoutEndsDetectionAndZeroKeepsTheDetectorsOwn() {
        // The timeout at 2000 ms runs after the second action, which was posted earlier for the
        // same time, and its stopDetect drops the rest.
        detect("{businessID:'b',timeout:2}", 10);
        assertEquals(asList("onReady", "onConfig", "onChecking", "onChecking", "overTime"), methods());
        assertNull(messages.get(4).get("data"));
        messages.clear();
        // Zero is not passed on, so the 2000 ms from the first run stays and overTime is again
        // fifth; a zero delay would end the run before any onChecking, and the 30 s default would
        // let it pass at 4 s.
        detect("{businessID:'b',timeout:0}", 10);
        assertEquals("overTime", messages.get(4).getString("method"));
    }

    @Test
    public void emptyBusinessIdOrHiddenPreviewReportsAnErrorWithACode() {
        // An empty businessID still reaches the detector, which reports onReady false and then
        // error code 1 from its startDetect.
        detect("{businessID:''}", 10);
        assertFalse(messages.get(0).getJSONObject("data").getBoolean("initResult"));
        // Detaching the preview makes the next startDetect send the stub's error tip with code 2,
        // which also reaches the page as onError.
        activity.setContentView(new View(activity));
        detect("{businessID:'b'}", 10);
        assertEquals(asList("onReady", "onError", "onReady", "onError"), methods());
        assertTrue(messages.get(1).getJSONObject("data").containsKey("code"));
        assertTrue(messages.get(3).getJSONObject("data").containsKey("code"));
    }

    @Test
    public void stopDetectEndsTheDetection() {
        component.stopDetect();
        detect("{businessID:'b'}", 1);
        // Only the first action has run, and the rest were removed, so ten more seconds add
        // nothing.
        component.stopDetect();
        idle(10);
        assertEquals(asList("onReady", "onConfig", "onChecking"), methods());
    }

    @Test
    public void destroyEndsTheDetectionAndTakesThePreviewOffThePage() {
        detect("{businessID:'b'}", 1);
        // Kept before destroy, since getHostView afterwards would build a new view.
        NISCameraPreview preview = component.getHostView();
        component.destroy();
        idle(10);
        assertEquals(asList("onReady", "onConfig", "onChecking"), methods());
        assertNull(preview.getParent());
    }
}
