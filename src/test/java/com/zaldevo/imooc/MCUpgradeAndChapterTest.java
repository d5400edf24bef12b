/*
 * Two Robolectric tests of code used as its callers would use it. The first serves a 20000-byte
 * file from a temporary folder through CourseServer, runs MCDownloadFile as a thread and checks
 * where onProgressEnd says it saved the file and how long the file is. The second parses chapter
 * JSON and checks the names and positions of its sections.
 */
package com.zaldevo.imooc;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCChapterModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.upgrade.MCDownloadFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import courseserver.CourseServer;

/** The upgrade download (MCDownloadFile) and the chapter model, which nothing in this program calls: used as their own callers would. */
@RunWith(RobolectricTestRunner.class)
public class MCUpgradeAndChapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theUpgradeDownloadSavesTheFileUnderApkPath() throws Exception {
        // The download is only checked with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 20000 zero bytes, served as /files/app.apk because the server serves this folder.
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), new byte[20000]);
        CourseServer server = new CourseServer(folder.getRoot()).start();
        // A one-element array, so the anonymous listener can hand the path back to the test.
        String[] saved = new String[1];
        MCDownloadFile download = new MCDownloadFile(server.url("/files/app.apk"), "mooc.apk", new Handler(Looper.getMainLooper()));
        download.setProgressChangeListener(new MCDownloadFile.ProgressChangeListener() {
            public void initView(int length) {
            }

            public void onProgressChange(int length, int total, String savePath) {
            }

            public void onProgressEnd(String savePath) {
                saved[0] = savePath;
            }
        });
        // MCDownloadFile runs as a thread; join waits at most 10 s, and if the download has not
        // ended by then, saved[0] stays null and the first assertion fails.
        download.start();
        download.join(10000);
        server.stop();
        assertEquals(new File(Contants.APK_PATH, "mooc.apk").getAbsolutePath(), saved[0]);
        assertEquals(20000, new File(saved[0]).length());
    }

    @Test
    public void aChapterLabelsItsSectionsByType() {
        MCChapterModel chapter = new MCChapterModel().modelWithData("{\"sectionTitle\":\"Vectors\",\"resources\":["
                + "{\"id\":\"s1\",\"title\":\"Lecture\",\"type\":\"video\"},{\"id\":\"s2\",\"title\":\"Notes\"}]}");
        assertEquals("Vectors", chapter.getName());
        // A section of type video gets a prefix before its title; one with no type keeps its title
        // as its name.
        assertEquals(" (视频)Lecture", ((MCSectionModel) chapter.getSections().get(0)).getName());
        assertEquals("Notes", ((MCSectionModel) chapter.getSections().get(1)).getName());
        // seq counts sections from 1, so the second section is 2.
        assertEquals(2, ((MCSectionModel) chapter.getSections().get(1)).getSeq());
    }
}
