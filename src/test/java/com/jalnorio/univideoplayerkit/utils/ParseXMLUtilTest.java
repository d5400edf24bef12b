/*
 * Checks that ParseXMLUtil fills a caller's list of MCXmlSectionModel entries from a presentation
 * XML, in the order course properties, chapters, then slides. The first two tests read a file
 * written into a temporary folder, including the case where the file does not exist. The last test
 * serves the XML from a loopback HTTP server and calls xlParseDoubleMp4ToDownload to check how
 * slide picture addresses are resolved. Each test passes its own empty list for the parser to
 * append to.
 */
package com.jalnorio.univideoplayerkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnorio.LoopbackHttpServer;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A downloaded course's presentation XML read back for offline playback. */
@RunWith(RobolectricTestRunner.class)
public class ParseXMLUtilTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so files written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsLocalPresentation() throws Exception {
        File xml = tmp.newFile("jalnorioPresentation.xml");
        // One course, one chapter and two slides; the first slide has jpg thumb and file paths,
        // the second a txt thumb and an mp4 file, so both the picture and non-picture branches
        // run.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
                + "<properties><title>Course 1</title><video>video/main.mp4</video><screen>screen/main.mp4</screen></properties>"
                + "<chapters><chapter id=\"c1\"><title>Intro</title><time>00:00:00</time></chapter></chapters>"
                + "<slides><slide id=\"s1\"><title>Page 1</title><time>00:00:30</time><thumb>/sd/t1.jpg</thumb><file>/sd/f1.jpg</file></slide>"
                + "<slide id=\"s2\"><title>Page 2</title><time>00:01:00</time><thumb>t2.txt</thumb><file>f2.mp4</file></slide></slides>"
                + "</presentation>").getBytes(StandardCharsets.UTF_8));

        List<MCXmlSectionModel> list = new ArrayList<>();
        // The "c" argument is the prefix of every generated id, and the parser appends to the list
        // it is given.
        ParseXMLUtil.parseLoaclPresentation(xml.getPath(), "c", list);

        // One course entry, plus one chapter, plus two slides, gives 4.
        assertEquals(4, list.size());
        MCXmlSectionModel course = list.get(0);
        assertTrue(course.isParent());
        assertEquals("Course 1", course.getTitle());
        assertEquals("video/main.mp4", course.getVideoUrl());
        assertEquals("screen/main.mp4", course.getScreenUrl());
        // The generated id is the prefix plus the entry's list index, here "c" + 0.
        assertEquals("c0", course.getId());

        assertTrue(list.get(1).isChapter);
        assertEquals("Intro", list.get(1).getTitle());

        MCXmlSectionModel page1 = list.get(2);
        assertEquals("s1", page1.elementId);
        // The slide at index 2 gets the generated id "c2", while its XML id "s1" is kept
        // separately in elementId.
        assertEquals("c2", page1.getId());
        assertEquals("00:00:30", page1.getStrTime());
        assertEquals("/sd/t1.jpg", page1.getThumbImage());
        assertEquals("/sd/f1.jpg", page1.file);
        // Expected to be set for this slide, whose thumb and file are both jpg paths.
        assertTrue(page1.isVideo_Image);
        // a thumb or file that is no picture is kept by name only
        assertEquals("t2.txt", list.get(3).thumbName);
        assertNull(list.get(3).getThumbImage());
        assertEquals("f2.mp4", list.get(3).filePicName);
        assertNull(list.get(3).file);
    }

    @Test
    public void missingLocalPresentationGivesNoSections() {
        List<MCXmlSectionModel> list = new ArrayList<>();
        // The file does not exist; the call must return without throwing and leave the list empty.
        ParseXMLUtil.parseLoaclPresentation(new File(tmp.getRoot(), "none.xml").getPath(), "c", list);
        assertTrue(list.isEmpty());
    }

    @Test
    public void presentationInALowercaseDataFolderGivesPicturesBesideIt() throws Exception {
        // Try-with-resources shuts the server down even when an assertion fails.
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            server.put("c1/data/jalnorioPresentation.xml", ("<presentation><properties><title>C</title></properties><chapters/>"
                    + "<slides><slide id=\"s1\"><title>P</title><time>00:00:30</time><thumb>t1.jpg</thumb><file>f1.png</file></slide></slides>"
                    + "</presentation>").getBytes(StandardCharsets.UTF_8));
            List<MCXmlSectionModel> list = new ArrayList<>();
            // With an empty chapters element, index 0 is the course and index 1 is the only slide.
            ParseXMLUtil.xlParseDoubleMp4ToDownload("c1", server.url() + "c1/data/jalnorioPresentation.xml", list);

            // The relative name t1.jpg resolves against c1/, the folder above data/, not against
            // c1/data/.
            assertEquals(server.url() + "c1/t1.jpg", list.get(1).getThumbImage());
            assertEquals(server.url() + "c1/f1.png", list.get(1).file);
        }
    }
}
