/*
 * A process-wide facade over a DownloadService that is obtained asynchronously. init() requests
 * the service and stores it; most methods then either forward straight to the stored service or,
 * if none is held yet, request it again and forward inside that callback. Queries hand back their
 * results through CallBack, so the same signature works on both paths. A few methods forward with
 * no null check and need the service to be set already. The class also defines the download status
 * and error codes, and NotificationItem shows a download's state as a system notification that
 * offers an install action once the download completes.
 */
package com.prirofen.gameworld.downloads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.db.entity.IGame;
import com.prirofen.virtualtouchutil.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.util.List;

public class DownloadManager {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static DownloadManager INSTANCE = null;
    /**
     * Null until a getInstanceAsync callback stores a service; the wrapper methods test it to
     * choose between calling straight through and fetching first.
     */
    private DownloadService mDownloadService;

    /**
     * Forwards with no null check, so init() must already have delivered the service, otherwise
     * this throws NullPointerException; returns the service's own result.
     */
    public boolean enQueue(IGame iGame) {
        return mDownloadService.enQueue(iGame);
    }

    /**
     * A download notification built on FileDownloader's base item. The constructor sets the
     * builder's flags once; each show call then rewrites the title, text and progress and reposts
     * under the same id, so the system replaces the earlier notification instead of adding a new
     * one.
     */
    public static class NotificationItem extends BaseNotificationItem {
        /**
         * Path of the downloaded file, used only when the completed status attaches the install
         * intent.
         */
        private String savePath;
        /**
         * Reused across show calls, so settings made once, such as the content intent added on
         * completion, stay on later posts.
         */
        NotificationCompat.Builder builder;

        public NotificationItem(int id, GameEntity gameEntity, String gameName, String desc) {
            // Takes only the save path from the entity; the entity itself is not kept.
            this(id, gameName, desc, gameEntity.getSavePath());
        }

        public NotificationItem(int id, String title, String desc, String savePath) {
            super(id, title, desc);
            this.savePath = savePath;
            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            // Ongoing keeps the user from swiping it away, auto-cancel removes it when tapped, and
            // minimum priority keeps it low in the notification shade.
            this.builder.setDefaults(Notification.DEFAULT_LIGHTS).setOngoing(true).setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle()).setContentText(desc).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // The status word starts out empty, so connected, and any status not listed below, add
            // no word at all.
            String desc = "";
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.pending);
                    break;
                case FileDownloadStatus.started:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.started);
                    break;
                case FileDownloadStatus.connected:
                    break;
                case FileDownloadStatus.progress:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.progress);
                    break;
                case FileDownloadStatus.retry:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.retry);
                    break;
                case FileDownloadStatus.error:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.error);
                    break;
                case FileDownloadStatus.paused:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.paused);
                    break;
                case FileDownloadStatus.completed:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.completed);
                    // Tapping the notification opens the downloaded apk for installation
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive"
                    );
                    // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier
                    // PendingIntent is reused and given this intent's extras rather than created
                    // again.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(FileDownloadHelper.getAppContext()
                            , 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(resultPendingIntent);
                    break;
                case FileDownloadStatus.warn:
                    desc += FileDownloadHelper.getAppContext().getString(R.string.warn);
                    break;
            }
            String currentSize = "";
            // A negative count falls back to "0M"; otherwise spaces are removed from the formatted
            // size, so a value formatted as "1.5 MB" shows as "1.5MB".
            if (getSofar() >= 0) {
                currentSize = Formatter.formatFileSize(FileDownloadHelper.getAppContext(), getSofar()).replace(" ", "");
            } else {
                currentSize = "0M";
            }
            String totalSize = "";
            if (getTotal() >= 0) {
                totalSize = Formatter.formatFileSize(FileDownloadHelper.getAppContext(), getTotal()).replace(" ", "");
            } else {
                totalSize = "0M";
            }
            // Example: with the progress status, the base description "Game" and 1.5MB of 3.0MB,
            // the text is the progress word, two spaces, "Game", two spaces, then "1.5MB / 3.0MB".
            desc += "  " + getDesc() + "  " + currentSize + " / " + totalSize;
            this.builder.setContentTitle(getTitle()).setContentText(desc);
            // The ticker text is replaced only when the status changed; between changes the reused
            // builder keeps the last ticker it was given.
            if (statusChanged) {
                this.builder.setTicker(desc);
            }
            // When isShowProgress is false the bar is drawn as indeterminate and the byte counts
            // do not fill it.
            this.builder.setProgress(getTotal(), getSofar(), !isShowProgress);
            // Posting under this item's id replaces its earlier notification.
            getManager().notify(getId(), builder.build());
        }
    }

    /**
     * Status codes stored on a game row; GameDaoImpl reads WAITING and DOWNLOADING at startup,
     * queuing the first and turning the second into PAUSE.
     */
    public static final int DOWNLOAD_STATUS_WAITING = 0;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATUS_PAUSE = 2;
    public static final int DOWNLOAD_STATUS_ERROR = 3;
    public static final int DOWNLOAD_STATUS_COMPLETED = 4;
    public static final int DOWNLOAD_STATUS_NORMAL = 5;
    public static final int DOWNLOAD_STATUS_INSTALLED = 6;
    public static final int DOWNLOAD_STATUS_UPDATE = 7;
    public static final int DOWNLOAD_STATUS_UNCOMPRESSING = 8;

    /**
     * Error codes start at 10001, well clear of the status range 0 to 8 above.
     */
    public static final int EXCEPTION_IO = 10001;
    public static final int EXCEPTION_UNKNOW_FILE = 10002;
    public static final int EXCEPTION_FILE_OUT_SPACE = 10003;

    /**
     * The first call creates the instance and every later call returns the same one; it holds no
     * service until init() or one of the wrappers fetches it.
     */
    public static DownloadManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DownloadManager();
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private DownloadManager() {
    }


    /**
     * Starts the asynchronous fetch and returns at once; the methods that forward with no null
     * check must not run until the callback has stored the service.
     */
    public void init() {
        DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
            @Override
            public void onCallBack(DownloadService service) {
                mDownloadService = service;
            }
        });
    }

    /**
     * Needs the service already set; returns whatever package info the service reports for this
     * name.
     */
    public PackageInfo isAppInstalled(String packageName) {
        return mDownloadService.isAppInstalled(packageName);
    }

    /**
     * The two-path pattern used by the wrappers: with a service held, the call goes through at
     * once; otherwise a fetch starts and the call runs inside its callback, possibly after this
     * method has returned. Two calls made before the service arrives each start their own fetch,
     * and each callback stores the service it receives.
     */
    public void pauseDownloadProgressListener(final Object containerContext) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.pauseDownloadProgressListener(containerContext);
                }
            });
        } else {
            mDownloadService.pauseDownloadProgressListener(containerContext);
        }
    }

    /**
     * Counterpart of the pause call for the same container object, forwarded on the same two
     * paths.
     */
    public void resumeDownloadProgressListener(final Object containerContext) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.resumeDownloadProgressListener(containerContext);
                }
            });
        } else {
            mDownloadService.resumeDownloadProgressListener(containerContext);
        }
    }

    /**
     * Forwarded on the same two paths; when a fetch is needed, unregistering happens only once
     * that callback runs.
     */
    public void unRegisterDownloadProgressListener(final Object containerContext) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.unRegisterDownloadProgressListener(containerContext);
                }
            });
        } else {
            mDownloadService.unRegisterDownloadProgressListener(containerContext);
        }
    }


    /**
     * The parameters are final so the anonymous callback can capture them for the deferred call;
     * the game id, container, tag and listener are handed to the service unchanged.
     */
    public void addFileDownloadListener(final long gameId, final Object containerContext, final Object tag, final DownloadListener downloadListener) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.addFileDownloadListener(gameId, containerContext, tag, downloadListener);
                }
            });
        } else {
            mDownloadService.addFileDownloadListener(gameId, containerContext, tag, downloadListener);
        }
    }


    /**
     * Like isAppInstalled, this has no fetch path and needs the service set; the status is passed
     * through unchanged and the service's long result is returned.
     */
    public long insertInstalledApkEntity(IGame gameRemoteEntity, int status) {
        return mDownloadService.insertInstalledApkEntity(gameRemoteEntity, status);
    }

    /**
     * Direct forward with no fetch path; needs the service already set.
     */
    public GameEntity getDownloadEntity(long gameId) {
        return mDownloadService.getDownloadEntity(gameId);
    }

    /**
     * The result comes back through the callback rather than as a return value, so the same
     * signature works whether the service is held or still being fetched; when the service is
     * already held, onCall runs on the calling thread before this method returns.
     */
    public void getDownloadTasks(final CallBack<List<GameEntity>> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getDownloadTasks());
                }
            });
        } else {
            callBack.onCall(mDownloadService.getDownloadTasks());
        }
    }

    /**
     * Returns its value directly, so unlike the callback-based queries it cannot wait for the
     * service and needs init() to have completed.
     */
    public int getDownloadStatus(long gameId) {
        return mDownloadService.getDownloadStatus(gameId);
    }

    /**
     * Same callback delivery as getDownloadTasks, applied to the service's installed list.
     */
    public void getInstalledTasks(final CallBack<List<GameEntity>> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getInstalledTasks());
                }
            });
        } else {
            callBack.onCall(mDownloadService.getInstalledTasks());
        }
    }

    /**
     * Forwarded on the two paths; what gets removed is up to the service.
     */
    public void deleteFileOnly(final GameEntity gameEntity) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.deleteFileOnly(gameEntity);
                }
            });
        } else {
            mDownloadService.deleteFileOnly(gameEntity);
        }

    }

    /**
     * Entity overload; the game-id overload below follows the same two paths and leaves the lookup
     * to the service.
     */
    public void delete(final GameEntity gameEntity) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.delete(gameEntity);
                }
            });
        } else {
            mDownloadService.delete(gameEntity);
        }
    }

    public void delete(final long gameId) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.delete(gameId);
                }
            });
        } else {
            mDownloadService.delete(gameId);
        }
    }


    /**
     * When the service is not yet held, a pause requested here takes effect only after the fetch
     * callback runs.
     */
    public void pause(final long gameId) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.pause(gameId);
                }
            });
        } else {
            mDownloadService.pause(gameId);
        }
    }

    /**
     * Same pattern, with no arguments to capture.
     */
    public void pauseAll() {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.pauseAll();
                }
            });
        } else {
            mDownloadService.pauseAll();
        }
    }

    /**
     * Forwards the row-id lookup; the caller gets the entity only through the callback, possibly
     * after this method returns.
     */
    public void getGameById(final long id, final CallBack<GameEntity> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getGameById(id));
                }
            });
        } else {
            callBack.onCall(mDownloadService.getGameById(id));
        }
    }

    /**
     * Same delivery as getGameById, keyed on the game id.
     */
    public void getGameByGameId(final long gameId, final CallBack<GameEntity> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getGameByGameId(gameId));
                }
            });
        } else {
            callBack.onCall(mDownloadService.getGameByGameId(gameId));
        }
    }

    /**
     * Same delivery, keyed on the download URL.
     */
    public void getGameByUrl(final String url, final CallBack<GameEntity> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getGameByUrl(url));
                }
            });
        } else {
            callBack.onCall(mDownloadService.getGameByUrl(url));
        }
    }

    /**
     * Same delivery, keyed on the package name.
     */
    public void getGameByPackageName(final String packageName, final CallBack<GameEntity> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.getGameByPackageName(packageName));
                }
            });
        } else {
            callBack.onCall(mDownloadService.getGameByPackageName(packageName));
        }
    }

    /**
     * The service's long result is boxed to Long to fit CallBack.
     */
    public void insertGame(final GameEntity gameEntity, final CallBack<Long> callBack) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    callBack.onCall(mDownloadService.insertGame(gameEntity));
                }
            });
        } else {
            callBack.onCall(mDownloadService.insertGame(gameEntity));
        }
    }

    /**
     * Deletes by row id on the two paths; no result is reported back.
     */
    public void deleteGameById(final long id) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.deleteGameById(id);
                }
            });
        } else {
            mDownloadService.deleteGameById(id);
        }
    }

    /**
     * Same as deleteGameById, keyed on the game id.
     */
    public void deleteGameByGameId(final long gameId) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.deleteGameByGameId(gameId);
                }
            });
        } else {
            mDownloadService.deleteGameByGameId(gameId);
        }
    }

    /**
     * Same again, keyed on the URL.
     */
    public void deleteGameByUrl(final String url) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.deleteGameByUrl(url);
                }
            });
        } else {
            mDownloadService.deleteGameByUrl(url);
        }
    }

    /**
     * All four values are captured as final and forwarded together, so a deferred update writes
     * the values from the time of this call, even if newer progress was reported in the meantime.
     */
    public void update(final long id, final long sofar, final long total, final int status) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.update(id, sofar, total, status);
                }
            });
        } else {
            mDownloadService.update(id, sofar, total, status);
        }
    }

    /**
     * Same capture and forwarding as update, keyed on the game id.
     */
    public void updateByGameId(final long gameId, final long sofar, final long total, final int status) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.updateByGameId(gameId, sofar, total, status);
                }
            });
        } else {
            mDownloadService.updateByGameId(gameId, sofar, total, status);
        }
    }

    /**
     * URL-keyed variant; the deferred path captures the same four values.
     */
    public void update(final String url, final long sofar, final long total, final int status) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.update(url, sofar, total, status);
                }
            });

        } else {
            mDownloadService.update(url, sofar, total, status);
        }
    }

    /**
     * Forwards the whole entity as it stands when the service call actually runs.
     */
    public void update(final GameEntity gameEntity) {
        if (mDownloadService == null) {
            DownloadService.getInstanceAsync(FileDownloadHelper.getAppContext(), new DownloadService.GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    mDownloadService = service;
                    mDownloadService.update(gameEntity);
                }
            });
        } else {
            mDownloadService.update(gameEntity);
        }
    }

}
