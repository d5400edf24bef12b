// Stand-in for com.taobao.weex.bridge.JSCallback of the uni-app (weex) runtime SDK, which no registry serves:
// the handle through which a plug-in answers a JS call. The runtime (here the host example) implements it.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers once; the runtime then drops the callback. */
    void invoke(Object data);

    /** Answers and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
