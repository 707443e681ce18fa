// Stand-in for ShareSDK (cn.sharesdk), written for this app from its callers. It is not the SDK's
// code.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of an action (such as a share) on a platform.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
