/*
 * Drives the video player plug-in through a HostExample.Host that takes text commands: module
 * calls with JSON arguments, "frame", "idle", "start" and "grant". Each test then checks the
 * host's printed log, its answers list, views found in the app's windows, or static player state.
 * setUp gives every test a fresh course folder that the host serves, and the camera permission.
 * The offline tests first store a lesson through the download screen helper, then call
 * downloadResourcesKit and check which player or toast it leads to.
 */
package com.jalnorio.univideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.HostExample;

/** The course player's face-capture window and its capture, and downloadResourcesKit for audio and lessons not downloaded. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSnapAndOfflineTest {

    /**
     * Recreated for each test; it holds the served course folder and the snap capture directory
     * passed as fsDir.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Collects all host output; the tests treat "threw" in it as a failed command and pass the
     * whole log as the assertion message.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    HostExample.Host host;
    File course;

    @Before
    public void setUp() throws Exception {
        // Autoflush is on, so printed lines reach the buffer before log() reads it.
        host = new HostExample.Host(new PrintStream(log, true, "UTF-8"));
        course = tmp.newFolder("course");
        // Files written into this folder are fetched as ${server}/files/<name>, as
        // downloadAudioLesson does with a3.mp3.
        host.run("server " + course.getPath());
        // Granted up front, so the snap window's camera needs no permission step during the test.
        host.run("grant android.permission.CAMERA");
    }

    private String log() {
        // Decodes the whole buffer on every call, so a check also sees output from earlier
        // commands in the same test.
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private View inWindows(int id) {
        // Searches the root view of every attached window, not just the activity's content view;
        // the first root holding the id wins, and null is returned if none does.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void snapStatesShowTheDefaultPictureInPlaceOfTheCamera() throws Exception {
        host.run("UNIVideoPlayerModule initSnap [{\"captureIntervalMinute\":\"1\",\"fsDir\":\"" + tmp.getRoot() + "\"}]");
        // 3 (and 4) are drawn by faceDetectionSuccessUI, 5 by faceDetectionInvalidUI
        host.run("UNIVideoPlayerModule siteSnapHint [{\"hintText\":\"not passed\",\"snapState\":\"3\",\"time\":\"0\"}]");
        assertFalse(log(), log().contains("threw"));
        assertEquals(View.VISIBLE, inWindows(R.id.iv_default).getVisibility());
        assertEquals(View.GONE, inWindows(R.id.cameraView).getVisibility());
        assertEquals("not passed", ((TextView) inWindows(R.id.contentText)).getText().toString());
        // State 5 keeps the default picture and replaces only the hint text.
        host.run("UNIVideoPlayerModule siteSnapHint [{\"hintText\":\"paused\",\"snapState\":\"5\",\"time\":\"0\"}]");
        assertFalse(log(), log().contains("threw"));
        assertEquals(View.VISIBLE, inWindows(R.id.iv_default).getVisibility());
        assertEquals("paused", ((TextView) inWindows(R.id.contentText)).getText().toString());
        // Closes the window that initSnap opened.
        host.run("UNIVideoPlayerModule closeSnap [{}]");
    }

    @Test
    @Config(shadows = {HostExample.YuvImageToJpeg.class, HostExample.BitmapThroughMatrix.class})
    public void captureIsWorkedOutFromTheCameraFrame() throws Exception {
        host.run("UNIVideoPlayerModule initSnap [{\"captureIntervalMinute\":\"1\",\"fsDir\":\"" + tmp.getRoot() + "\"}]");
        // State 1 with time 2 starts the countdown that ends in a capture.
        host.run("UNIVideoPlayerModule siteSnapHint [{\"hintText\":\"2s to capture\",\"snapState\":\"1\",\"time\":\"2\"}]");
        // the front camera delivers its 640x480 frame (brightness (x + y) / 5) until the countdown is over and a
        // capture comes back: the frame turned upright, the 480x480 square cut from it
        for (int i = 0; i < 60 && host.answers.isEmpty(); i++) {
            host.run("frame");
            host.run("idle 100");
        }
        // Takes the last answer as fastjson JSON; it must carry base64 (the JPEG) and fsDir (the
        // saved file). If no answer came, the list is empty and get(-1) throws.
        JSONObject capture = (JSONObject) JSON.toJSON(host.answers.get(host.answers.size() - 1));
        byte[] jpeg = Base64.decode(capture.getString("base64"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(480, picture.getWidth());
        assertEquals(480, picture.getHeight());
        // turned a quarter clockwise, the square's top left is frame pixel (80, 479), its top right (80, 0)
        assertEquals(559 / 5, Color.red(picture.getPixel(0, 0)), 4);
        // Frame pixel (80, 0) gives 80 / 5 = 16.
        assertEquals(80 / 5, Color.red(picture.getPixel(479, 0)), 4);
        // The capture is also written to disk, and fsDir names that file.
        assertTrue(new File(capture.getString("fsDir")).isFile());
        host.run("UNIVideoPlayerModule closeSnap [{}]");
    }

    /** The page's download screen stores the audio lesson s-mp3 (from the course folder) on disk; gives the path of the stored file. */
    static String downloadAudioLesson(HostExample.Host host, File course) throws Exception {
        // The file's content is plain text; the download only needs some bytes to store.
        Files.write(new File(course, "a3.mp3").toPath(), "offline audio lesson".getBytes(StandardCharsets.UTF_8));
        // download_info is a JSON object encoded as a string inside the extras JSON, hence the
        // doubled escaping; ${server} points at the course folder.
        host.run("start com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity {\"download_info\":"
                + "\"{\\\"courseID\\\":\\\"c1\\\",\\\"id\\\":\\\"s-mp3\\\",\\\"title\\\":\\\"Lesson 3\\\",\\\"type\\\":\\\"audio\\\","
                + "\\\"resourceURL\\\":\\\"${server}/files/a3.mp3\\\"}\"}");
        ResDownloadManager downloads = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity);
        // Polls up to 100 times at 100 ms (about 10 s) until section s-mp3 counts as downloaded,
        // with the empty string as the first key here and in getTaskNode.
        for (int i = 0; i < 100 && !downloads.isDownloaded("", "s-mp3"); i++) {
            host.run("idle 100");
        }
        // Goes from section id to task node, then task id, then download task, then the local file
        // path.
        return MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(downloads.getTaskNode("", "s-mp3").getTaskId()));
    }

    @Test
    public void downloadedAudioOpenedBeforeAnyAudioPlayedGoesToTheAudioService() throws Exception {
        // a fresh app: no audio service has run, so none has set its listener yet
        Tools.getInstance().musicListener = null;
        downloadAudioLesson(host, course);
        host.run("UNIVideoPlayerModule downloadResourcesKit [{\"task_info\":\"\",\"courseId_info\":\"c1\",\"sectionId_info\":\"s-mp3\",\"title_info\":\"Lesson 3\"}]");
        // Gives the service a second to start and take the item.
        host.run("idle 1000");
        assertFalse(log(), log().contains("threw"));
        assertEquals("the service was given the lesson", "s-mp3", AudioPlayService.getItemID());
    }

    /**
     * getDeclaredField finds only fields declared on type itself, so callers pass the class that
     * declares the field.
     */
    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void downloadedAudioPlaysItsFileInTheAliyunPlayer() throws Exception {
        // Opening an audio player first starts AudioPlayService, so musicListener is set before
        // the stored lesson is opened.
        host.run("UNIVideoPlayerModule openPlayer [{\"type\":\"audio\",\"itemID\":\"a1\",\"courseID\":\"c1\",\"title\":\"A1\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":60},\"resourceAddress\":\"${server}/files/a1.mp3\"}]");
        host.run("idle 1000");
        String path = downloadAudioLesson(host, course);
        host.run("UNIVideoPlayerModule downloadResourcesKit [{\"task_info\":\"\",\"courseId_info\":\"c1\",\"sectionId_info\":\"s-mp3\",\"title_info\":\"Lesson 3\"}]");
        host.run("idle 1000");
        assertEquals("s-mp3", AudioPlayService.getItemID());
        // this$0 is the reference that an inner class instance keeps to its enclosing object; here
        // it leads from the listener to the service.
        Object service = field(Tools.getInstance().musicListener, Tools.getInstance().musicListener.getClass(), "this$0");
        Object player = field(service, AudioPlayService.class, "aliyunVodPlayer");
        // The player's UrlSource must hold the local file path from downloadAudioLesson, not the
        // server URL.
        assertEquals("the downloaded file plays", path, ((UrlSource) field(player, player.getClass(), "source")).getUri());
        assertTrue(AudioPlayService.getPlayStatus());
    }

    @Test
    public void lessonNotDownloadedTellsTheUserWhereToLook() throws Exception {
        host.run("UNIVideoPlayerModule downloadResourcesKit [{\"task_info\":\"\",\"courseId_info\":\"c1\",\"sectionId_info\":\"s-none\",\"title_info\":\"Lesson 4\"}]");
        // A section that has no stored download only adds a download and reports it with this
        // toast; the exact text is compared.
        assertEquals("已添加下载，请在离线中心查看", ShadowToast.getTextOfLatestToast());
    }
}
