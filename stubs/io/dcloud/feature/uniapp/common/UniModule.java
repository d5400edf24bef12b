// Stand-in for io.dcloud.feature.uniapp.common.UniModule of the uni-app runtime SDK (not served):
// base of a uni-app module. The runtime sets mUniSDKInstance after creating the module and forwards
// the host activity's results and lifecycle to it.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
