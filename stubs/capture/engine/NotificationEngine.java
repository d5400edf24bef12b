// Stand-in for capture.engine.NotificationEngine (a screen-capture library, not served): supplies the
// notification a capture service shows.
package capture.engine;

import android.app.Notification;

public interface NotificationEngine {
    Notification getNotification();
}
