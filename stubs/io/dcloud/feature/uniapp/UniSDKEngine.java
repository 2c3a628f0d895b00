// Stand-in for the uni-app runtime's engine: the registry of page tags and their components.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniComponent<?>>> COMPONENTS = new HashMap<>();

    public static void registerComponent(String tag, Class<? extends UniComponent<?>> type) throws WXException {
        if (COMPONENTS.containsKey(tag)) {
            throw new WXException("component " + tag + " is already registered");
        }
        COMPONENTS.put(tag, type);
    }

    /** The host creates a tag's components from this class. */
    public static Class<? extends UniComponent<?>> getComponent(String tag) {
        return COMPONENTS.get(tag);
    }
}
