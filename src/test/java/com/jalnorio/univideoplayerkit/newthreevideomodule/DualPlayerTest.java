package com.jalnorio.univideoplayerkit.newthreevideomodule;

import android.app.Activity;
import android.os.Looper;

import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.RequestUrl;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import courseserver.CourseServer;
import host.HostExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The dual-stream player plug-in as the host calls it, with the course platform on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DualPlayerTest {
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
            + "<properties><title>Dual</title><video>video/main.mp4</video><screen>screen/main.mp4</screen></properties>"
            + "<chapters><chapter id=\"c1\"><title>Chapter 1</title><time>00:00:00</time></chapter>"
            + "<chapter id=\"c2\"><title>Chapter 2</title><time>00:00:20</time></chapter></chapters>"
            + "<slides><slide id=\"p1\"><title>Slide 1</title><time>00:00:00</time><thumb>thumb/1.jpg</thumb><file>file/1.jpg</file></slide>"
            + "<slide id=\"p2\"><title>Slide 2</title><time>00:00:30</time><thumb>thumb/2.jpg</thumb><file>file/2.jpg</file></slide></slides>"
            + "</presentation>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    CourseServer server;
    HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        File folder = tmp.newFolder("course");
        Files.write(new File(folder, "main.mp4").toPath(), new byte[]{0});
        server = new CourseServer(folder).start();
        server.route("/api/getFileContent", req -> XML);
        // the address lookup answers the file of the path it is asked for
        server.route("/api/play/video/uri", req -> {
            String path = req.form().get("path");
            String url = server.url("/files/" + path.substring(path.lastIndexOf('/') + 1));
            return "{\"videoURL\":\"" + url + "\",\"screenURL\":\"" + url + "\"}";
        });
        ThreeVideoConfig.YUNPAN_PATH = server.url("/api/getFileContent?token=");
        ThreeVideoConfig.ALI_PATH = server.url("/api/getFileContent?token=");
        RequestUrl.OBTAIN_VIDEO_URL = server.url("/api/play/video/uri");
        host = new HostExample.Host(System.out);
        Field f = HostExample.Host.class.getDeclaredField("activity");
        f.setAccessible(true);
        Activity activity = (Activity) f.get(host);
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        VideoConfig.mainActivity = activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String open(String type, String mode) {
        return "UNIThreeVideoModule openPlayer {\"type\":\"" + type + "\",\"screenMode\":\"" + mode + "\",\"id\":\"item1\",\"courseID\":\"course1\","
                + "\"title\":\"Dual\",\"transcodeType\":\"0\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":203},"
                + "\"resourceAddress\":{\"couldAddress\":{\"cloudUserName\":\"teacher\",\"cloudSiteCode\":\"site\",\"cloudPath\":\"/c1\"}}}";
    }

    @Test
    public void smallVideoOpensWithBothStreams() throws Exception {
        host.run(open("video_video", "non-fullScreen"));
        waitFor(3000);
        host.printViews();
        assertNotNull(ThreeVideoBaseView.fm_video_screen);
    }
}
