package com.prisavan.offline;

/** The fields the cache managers keep (and save) for each queued video or handout. */
abstract class DownloadEntry {
    String url, label, urlid, groupName, fileSavePath;
    long fileLength;
    DownloadState state;
}
