// Stand-in for com.uzmap.pkg.uzkit.UZUtility of the APICloud runtime (not served): file helpers.
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class UZUtility {
    /** Decodes an image file; null when there is no such file. */
    public static Bitmap getLocalImage(String path) {
        return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }

    /** External storage root, ending with "/". */
    public static String getExternaStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
