/*
 * Lists the lifecycle states that download tasks and their runners share.
 */
package com.jalnorio.download;

/**
 * State of a download task and of its runner; the names are stored in the resume files.
 */
public enum DownloadState {
    Stopped,
    Waiting,
    Running,
    Completed,
    Error
}
