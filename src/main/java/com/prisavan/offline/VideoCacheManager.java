package com.prisavan.offline;

import com.prisavan.App;

import org.xutils.ex.DbException;

import download.StorageUtils;

/** The queued videos: kept in offline.db (table video), downloaded one by one into the video folder. */
public class VideoCacheManager extends CacheList<DownloadVideoInfo> {
    private static VideoCacheManager instance;

    private VideoCacheManager() {
        super("video", StorageUtils.getVideoDownloadDir(App.getInstance()), ".mp4");
    }

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    @Override
    DownloadVideoInfo newItem() {
        return new DownloadVideoInfo();
    }

    /** Queues a video (ignored when its urlid is queued already); start runs the download worker. */
    public void addVideo(String url, String label, String urlid, String group, boolean start) throws DbException {
        add(url, label, urlid, group, start);
    }

    public void removeVideo(DownloadVideoInfo info) throws DbException {
        remove(info);
    }
}
