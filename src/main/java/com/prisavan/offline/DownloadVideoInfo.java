package com.prisavan.offline;

/** One queued video; the fields are set by VideoCacheManager. */
public class DownloadVideoInfo extends DownloadEntry {

    public String getUrlid() {
        return urlid;
    }

    public DownloadState getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }
}
