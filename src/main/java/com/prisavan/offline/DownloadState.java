package com.prisavan.offline;

/** State of one queued video or handout download. */
public enum DownloadState {
    WAITING, STARTED, FINISHED, ERROR, STOPPED
}
