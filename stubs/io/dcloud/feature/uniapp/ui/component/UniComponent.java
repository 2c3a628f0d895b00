// Stand-in for the uni-app runtime's base of native components: it makes the host view once and
// tears it down.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        this.instance = instance;
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public Context getContext() {
        return instance.getContext();
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(getContext());
        }
        return hostView;
    }

    /** Takes the host view off the page. */
    public void destroy() {
        if (hostView != null && hostView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hostView.getParent()).removeView(hostView);
        }
        hostView = null;
    }
}
