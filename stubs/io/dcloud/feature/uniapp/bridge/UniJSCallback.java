// Stand-in for the uni-app runtime's callback into the page's script.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Hands data to the page and keeps the callback usable for later calls. */
    void invokeAndKeepAlive(Object data);
}
