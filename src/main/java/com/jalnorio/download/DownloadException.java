/*
 * Checked exception for a failed download; only this package can construct it.
 */
package com.jalnorio.download;

public class DownloadException extends Exception {
    DownloadException(String msg)
    {
        super(msg);
    }
}
