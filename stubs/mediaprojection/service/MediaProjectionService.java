// Stand-in for mediaprojection.service.MediaProjectionService (a screen-capture library, not served): a plain
// service that records the virtual display it is asked for; nothing is captured from the screen, so a capture
// gives a blank picture of the display's size once a display exists, and fails before.
package mediaprojection.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.DisplayMetrics;

import capture.engine.CaptureCallback;

public class MediaProjectionService extends Service {
    private DisplayMetrics displayMetrics;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * Only the metrics are kept: resultCode, data and both flags are ignored, so no
     * MediaProjection is started from the permission result, unlike a real Android screen capture,
     * which needs them.
     */
    public void createVirtualDisplay(int resultCode, Intent data, DisplayMetrics displayMetrics, boolean isScreenCaptureEnable, boolean showNotificationWhenTouch) {
        this.displayMetrics = displayMetrics;
    }

    public void capture(CaptureCallback callback) {
        if (displayMetrics == null || displayMetrics.widthPixels <= 0 || displayMetrics.heightPixels <= 0) {
            callback.onFail();
            return;
        }
        callback.onSuccess(Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888));
    }
}
