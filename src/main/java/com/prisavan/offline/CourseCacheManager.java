package com.prisavan.offline;

import com.prisavan.App;

import org.xutils.ex.DbException;

import download.StorageUtils;

/** The queued handouts: kept in offline.db (table pdf), downloaded one by one into the handout folder. */
public class CourseCacheManager extends CacheList<DownloadPDFInfo> {
    private static CourseCacheManager instance;

    private CourseCacheManager() {
        super("pdf", StorageUtils.getPdfDownloadDir(App.getInstance()), ".pdf");
    }

    public static synchronized CourseCacheManager getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new CourseCacheManager();
        }
        return instance;
    }

    @Override
    DownloadPDFInfo newItem() {
        return new DownloadPDFInfo();
    }

    /** Queues a handout (ignored when its urlid is queued already); start runs the download worker. */
    public void addCourse(String url, String label, String urlid, String group, boolean start) throws DbException {
        add(url, label, urlid, group, start);
    }

    public void removeCourse(DownloadPDFInfo info) throws DbException {
        remove(info);
    }
}
