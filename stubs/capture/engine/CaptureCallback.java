// Stand-in for capture.engine.CaptureCallback (a screen-capture library, not served): told whether a capture
// gave a picture.
package capture.engine;

import android.graphics.Bitmap;

public class CaptureCallback {
    public void onSuccess(Bitmap bitmap) {
    }

    public void onFail() {
    }
}
