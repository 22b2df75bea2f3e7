package com.prisavan.offline;

/** One queued handout; the fields are set by CourseCacheManager. */
public class DownloadPDFInfo extends DownloadEntry {

    public String getUrlid() {
        return urlid;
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
