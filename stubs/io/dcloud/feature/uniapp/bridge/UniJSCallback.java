// Stand-in for io.dcloud.feature.uniapp.bridge.UniJSCallback of the uni-app runtime SDK (not served):
// the callback handed to @UniJSMethod methods; the code also keeps it as a weex JSCallback.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
