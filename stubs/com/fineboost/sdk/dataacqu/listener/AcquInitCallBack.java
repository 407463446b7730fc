// Stand-in for the Fineboost (Yifan) data-acquisition SDK: the init result callback.
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String message);
}
