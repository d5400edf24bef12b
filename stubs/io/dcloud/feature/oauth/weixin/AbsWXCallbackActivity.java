// Stand-in for io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity of the uni-app runtime (not served):
// the screen WeChat opens with a login answer. The WeChat SDK is not here, so no answer ever comes
// and the screen stays open, as the real one does until WeChat answers.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
