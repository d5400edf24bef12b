// Stand-in for io.dcloud.PandoraEntry, the host activity of the uni-app runtime (not served).
// It shows the page: a full-screen frame whose child container has the id "viewContainer", into
// which the plug-ins' screens (ScreenManager) put their fragments. The runtime (here the host
// example) adds the page's component views to the frame.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout page = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        int id = getResources().getIdentifier("viewContainer", "id", getPackageName());
        if (id != 0) {
            container.setId(id);
        }
        page.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(page);
    }
}
