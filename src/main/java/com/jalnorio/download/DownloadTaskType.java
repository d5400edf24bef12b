/*
 * Distinguishes the two kinds of download task that this code handles.
 */
package com.jalnorio.download;

/**
 * HTTP is a single file; VIDEOSEG is a segmented video described by a manifest.
 */
public enum DownloadTaskType {
    HTTP,
    VIDEOSEG
}
