// Stand-in for Weex's checked exception, thrown by the uni-app runtime's registry.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
