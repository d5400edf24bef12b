/*
 * Robolectric test of the FaceServer singleton's on-disk face library. Features are saved under
 * names, checked for existence, listed as JSON with Base64 features, and deleted, all without an
 * activated engine.
 */
package com.dorrobex.arcfacepublic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.dorrobex.arcfacepublic.faceserver.FaceServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face library: features kept as files by name, listed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FaceServerTest {

    @Test
    public void saveListDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FaceServer server = FaceServer.getInstance();
        // The engine refuses to start (never activated); the library still works on its files.
        assertFalse(server.init(context));
        assertFalse(server.isNameExits("li"));

        // Saving succeeds even though init failed, because it only writes files.
        assertTrue(server.saveFeature("wang", new byte[]{1, 2, 3}));
        assertTrue(server.saveFeature("li", new byte[]{9}));
        // An empty name is refused.
        assertFalse(server.saveFeature("", new byte[]{1}));
        assertTrue(server.isNameExits("li"));

        JSONArray faces = server.getAllFace();
        // Both saved entries are listed; the order checked here puts the one-byte entry first and
        // the three-byte entry second.
        assertEquals(2, faces.length());
        assertEquals("li", faces.getJSONObject(0).getString("name"));
        // Features come back Base64-encoded and must decode to exactly the bytes saved.
        assertArrayEquals(new byte[]{1, 2, 3},
                Base64.decode(faces.getJSONObject(1).getString("feature"), Base64.DEFAULT));
        // Searching needs the engine.
        assertNull(server.getTopOfFaceLib(new byte[]{1, 2, 3}));

        // Deleting a stored name returns true.
        assertTrue(server.delByName("li"));
        // A second delete of the same name returns false, since nothing is left to delete.
        assertFalse(server.delByName("li"));
        assertFalse(server.isNameExits("li"));
        // Only the other entry remains.
        assertEquals(1, server.getAllFace().length());
    }
}
