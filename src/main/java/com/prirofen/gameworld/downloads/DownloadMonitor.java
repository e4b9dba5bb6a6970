package com.prirofen.gameworld.downloads;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.prirofen.gameworld.db.entity.GameEntity;

/**
 * Optional process-wide observer told when a game download has finished, next to FileDownloader's
 * own FileDownloadMonitor. None is set unless setGlobalMonitor is called.
 */
public class DownloadMonitor {

    private static IMonitor monitor;

    public static void setGlobalMonitor(IMonitor globalMonitor) {
        monitor = globalMonitor;
    }

    public static IMonitor getMonitor() {
        return monitor;
    }

    public interface IMonitor {
        void onTaskOver(BaseDownloadTask task, GameEntity gameEntity);
    }
}
