// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app from its
// callers. It is not the SDK's code.
package com.tencent.android.tpush;

/**
 * Result of a push operation such as a registration.
 */
public interface XGIOperateCallback {

    /**
     * @param data for a registration, the device token (a String)
     * @param flag 0
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
