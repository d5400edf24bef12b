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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.HostExample;

/** The course player's face-capture window and its capture. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSnapAndOfflineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    HostExample.Host host;
    File course;

    @Before
    public void setUp() throws Exception {
        host = new HostExample.Host(new PrintStream(log, true, "UTF-8"));
        course = tmp.newFolder("course");
        host.run("server " + course.getPath());
        host.run("grant android.permission.CAMERA");
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private View inWindows(int id) {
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
        host.run("UNIVideoPlayerModule siteSnapHint [{\"hintText\":\"paused\",\"snapState\":\"5\",\"time\":\"0\"}]");
        assertFalse(log(), log().contains("threw"));
        assertEquals(View.VISIBLE, inWindows(R.id.iv_default).getVisibility());
        assertEquals("paused", ((TextView) inWindows(R.id.contentText)).getText().toString());
        host.run("UNIVideoPlayerModule closeSnap [{}]");
    }

    @Test
    public void captureIsWorkedOutFromTheCameraFrame() throws Exception {
        host.run("UNIVideoPlayerModule initSnap [{\"captureIntervalMinute\":\"1\",\"fsDir\":\"" + tmp.getRoot() + "\"}]");
        host.run("UNIVideoPlayerModule siteSnapHint [{\"hintText\":\"2s to capture\",\"snapState\":\"1\",\"time\":\"2\"}]");
        // the front camera delivers its 640x480 frame (brightness (x + y) / 5) until the countdown is over and a
        // capture comes back: the frame turned upright, the 480x480 square cut from it
        for (int i = 0; i < 60 && host.answers.isEmpty(); i++) {
            host.run("frame");
            host.run("idle 100");
        }
        JSONObject capture = (JSONObject) JSON.toJSON(host.answers.get(host.answers.size() - 1));
        byte[] jpeg = Base64.decode(capture.getString("base64"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(480, picture.getWidth());
        assertEquals(480, picture.getHeight());
        // turned a quarter clockwise, the square's top left is frame pixel (80, 479), its top right (80, 0)
        assertEquals(559 / 5, Color.red(picture.getPixel(0, 0)), 4);
        assertEquals(80 / 5, Color.red(picture.getPixel(479, 0)), 4);
        assertTrue(new File(capture.getString("fsDir")).isFile());
        host.run("UNIVideoPlayerModule closeSnap [{}]");
    }
}
