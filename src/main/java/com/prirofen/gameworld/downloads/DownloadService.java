/*
 * Runs as an Android service that keeps a persistent list of game downloads, runs at most three of
 * them at once through the FileDownloader library and passes each state change to UI listeners. A
 * request enters through enQueue into waitingQueue, and startDownloadTask moves entries into
 * currentTask and hands them to the library with the game id as the task tag. The nested
 * FileDownloadListener maps each library callback back to the cached GameEntity, stores it through
 * GameDaoImpl and calls notify. notify either posts the event to registered listeners on the main
 * thread or holds it for containers that are paused. Callers reach the service through
 * getInstanceAsync, and package broadcasts update installed state while it runs.
 */
package com.prirofen.gameworld.downloads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.db.GameDaoImpl;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.db.entity.IGame;
import com.prirofen.gwlibrary.log.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadService extends Service {

    /**
     * Status values stored in GameEntity's download status; NORMAL is also what getDownloadStatus
     * returns for a game the service does not track.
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
     * Maximum number of entries in currentTask, so at most three games are handed to the library
     * at a time.
     */
    private static final int QUEUE_SIZE = 3;
    private static final String TAG = "@@@###";
    /**
     * Codes passed to onError by getExceptionCode; an HTTP failure passes its HTTP status code
     * instead, and an unmatched exception passes -1.
     */
    public static final int EXCEPTION_IO = 10001;
    public static final int EXCEPTION_UNKNOW_FILE = 10002;
    public static final int EXCEPTION_FILE_OUT_SPACE = 10003;
    public static final int UNKNOW_HOST = 10004;
    /**
     * Auto-retry count given to every task in start, before the library reports an error.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;
    /**
     * Callbacks waiting for the service to be created; getInstanceAsync chains them and onCreate
     * runs and clears them.
     */
    private static GetInstanceCallBack getInstanceCallback;
    /**
     * Set in onCreate and cleared in onDestroy; PackageReceiver and the connect listener read it
     * to reach the live service.
     */
    private static DownloadService instance;
    /**
     * Posts listener callbacks to the main thread, because download callbacks arrive on the
     * library's threads.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private GameDaoImpl daoImpl;
    private ExecutorService executorService;
    private FileDownloadListener mFileDownloadListener;// 下载任务监听器
    /**
     * Every known game keyed by game id, loaded from the database in init; download callbacks find
     * their entity here through the task tag.
     */
    private final Map<Long, GameEntity> gameEntityMap = new HashMap<>();
    /**
     * Games handed to the library and not yet finished, paused or failed; startDownloadTask fills
     * it up to QUEUE_SIZE.
     */
    private final List<GameEntity> currentTask = new ArrayList<>(QUEUE_SIZE);
    /**
     * Games requested but not started, in arrival order; init reloads it from the database.
     */
    private BlockingQueue<GameEntity> waitingQueue = new LinkedBlockingQueue<>();
    /**
     * Container to (tag to latest event); a key's presence means that container's listeners are
     * paused, even while its value is still null.
     */
    private Map<Object, Map<Object, DownloadWrapper>> cacheMap = new HashMap<>();
    /**
     * Game id to container to tag to listener, so one game can feed many screens and many views
     * within a screen.
     */
    private Map<Long, Map<Object, Map<Object, DownloadListener>>> notifyMap = new HashMap<>();
    // 服务连接监听器
    private FileDownloadConnectListener mConnectListener = new FileDownloadConnectListener() {

        @Override
        public void connected() {
            startDownloadTask();
        }

        @Override
        public void disconnected() {
            // Tears down only when this object is no longer the live service, for example after
            // onDestroy has cleared instance.
            if (instance != DownloadService.this) {
                quit();
            }
        }
    };
    /**
     * Guards init against running twice and tells onDestroy whether the package receiver was
     * registered.
     */
    private boolean isInit = false;
    private final PackageReceiver packageReceiver = new PackageReceiver();

    /**
     * Returns the service at once on the caller's thread if it exists; otherwise it starts the
     * service and defers the callback to onCreate.
     */
    public static void getInstanceAsync(Context context, GetInstanceCallBack callback) {
        if (null != instance) {
            if (null != callback)
                callback.onCallBack(instance);
            return;
        }
        // startService leads to onCreate, which runs whatever callback chain has been built by
        // then.
        Intent i = new Intent(context, DownloadService.class);
        context.startService(i);
        if (null != callback) {
            final GetInstanceCallBack previous = getInstanceCallback;
            final GetInstanceCallBack next = callback;
            // Chains callbacks in call order: if A is already waiting and B arrives, the stored
            // callback runs A and then B.
            getInstanceCallback = null == previous ? next : new GetInstanceCallBack() {
                @Override
                public void onCallBack(DownloadService service) {
                    previous.onCallBack(service);
                    next.onCallBack(service);
                }
            };
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients use the static instance reached through getInstanceAsync.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init and the callbacks so that both, and the package receiver, already see
        // the live service.
        instance = this;
        init();
        if (null != getInstanceCallback) {
            getInstanceCallback.onCallBack(this);
            // Cleared so each waiting callback runs only once.
            getInstanceCallback = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // recreation reloads state in init.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // After unbinding, a disconnect report reaches mConnectListener with instance already
        // null, so it calls quit.
        FileDownloader.getImpl().unBindService();
        if (isInit) {
            // Only unregisters when init registered the receiver; Android throws for a receiver
            // that was never registered.
            unregisterReceiver(packageReceiver);
        }
        instance = null;
        getInstanceCallback = null;
        LogUtil.e(TAG, "onDestroy");
    }

    /**
     * Handles a removal broadcast for a package that is still installed: it stores the new version
     * code in the database and on the cached entity, and swallows any failure, such as a package
     * not in the database.
     */
    private void onUpdate(String packageName, PackageInfo packageInfo) {
        try {
            GameEntity game = getGameByPackageName(packageName);
            game.setVersioncode(packageInfo.versionCode);
            update(game);
            // The database result and the cached entity may be different objects, so the cached
            // one is updated separately.
            GameEntity entity = gameEntityMap.get(game.getGameId());
            if (null != entity)
                entity.setVersioncode(packageInfo.versionCode);
        } catch (Exception e) {
        }
    }

    /**
     * Marks a tracked package as installed, stores it, tells listeners, then removes the
     * downloaded files and a gameId.apk copy at the root of external storage.
     */
    private void onAdd(String packageName) {
        GameEntity game = getGameByPackageName(packageName);
        if (null != game) {
            game.setDownloadStatus(DOWNLOAD_STATUS_INSTALLED);
            update(game);
            notify(game, null, NotifyStatus.installed, -1, -1);
            deleteFileOnly(game);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + game.getGameId() + ".apk");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Forgets a tracked game once its package is uninstalled, removing its files and database row
     * through delete.
     */
    private void onRemove(String packageName) {
        GameEntity game = getGameByPackageName(packageName);
        if (null != game) {
            delete(game);
        }
    }

    /**
     * Replays an event that was held in cacheMap while its container was paused.
     */
    private void notify(DownloadWrapper wrapper) {
        notify(wrapper.listener, wrapper.entity, wrapper.tag, wrapper.e, wrapper.status,
                wrapper.speed, wrapper.code);
    }

    /**
     * Posts one event to one listener on the main thread; the listener must not be null.
     */
    private void notify(final DownloadListener listener, final GameEntity entity, final Object tag,
            final Throwable throwable,
            final NotifyStatus status, final long speed, final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case started:
                        listener.onStart(tag, entity);
                        break;
                    case progress:
                        listener.onProgress(tag, entity, speed);
                        break;
                    case paused:
                        listener.onPause(tag, entity);
                        break;
                    case error:
                        listener.onError(tag, throwable, code, entity);
                        break;
                    case waiting:
                        listener.onWaiting(tag, entity);
                        break;
                    case delete:
                        listener.onDelete(tag, entity);
                        break;
                    case installed:
                        listener.onInstalled(tag, entity);
                        break;
                    case completed:
                        listener.onCompleted(tag, entity);
                        // Runs once for each listener given the completed event, including events
                        // replayed from the cache.
                        AppOperator.getInstance().installApk(getApplicationContext(), entity);
                        break;
                }
            }
        });
    }

    /**
     * Delivers the event to every listener registered for the game, or caches it
     * for containers whose listeners are paused in the background.
     */
    private synchronized void notify(final GameEntity entity, final Throwable throwable,
            final NotifyStatus status, final int speed, final int code) {
        // For a paused container only the latest event per tag is kept: progress followed by
        // completed while paused leaves only completed to replay on resume.
        long gameId = entity.getGameId();
        Map<Object, Map<Object, DownloadListener>> map = getNotifyMap().get(gameId);
        if (null != map) {
            Set<Map.Entry<Object, Map<Object, DownloadListener>>> pages = map.entrySet();
            for (Map.Entry<Object, Map<Object, DownloadListener>> entry : pages) {
                Object key = entry.getKey();
                Map<Object, DownloadListener> value = entry.getValue();
                if (null != value) {
                    Set<Map.Entry<Object, DownloadListener>> items = value.entrySet();
                    for (Map.Entry<Object, DownloadListener> item : items) {
                        // Tests for the key, not for a value, because pausing stores null as a
                        // placeholder.
                        if (!cacheMap.containsKey(key)) {
                            DownloadListener listener = item.getValue();
                            if (null != listener) {
                                LogUtil.d(TAG, "notify " + " it on forground");
                                notify(listener, entity, item.getKey(), throwable, status, speed,
                                        code);
                            }
                        } else {
                            LogUtil.d(TAG, "notify " + " and put it on cache status in background");
                            Map<Object, DownloadWrapper> objectMapMap = cacheMap.get(key);
                            // The first event held after a pause replaces the null placeholder
                            // with a real map.
                            if (null == objectMapMap) {
                                objectMapMap = new HashMap<>();
                                cacheMap.put(key, objectMapMap);
                            }
                            DownloadWrapper wrapper = new DownloadWrapper(item.getKey(), status,
                                    item.getValue(), entity, throwable, code);
                            // Speed is not a constructor argument, so it is set here for progress
                            // replays.
                            wrapper.speed = speed;
                            objectMapMap.put(item.getKey(), wrapper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns games in any active or finished download state (waiting, downloading, paused, error,
     * completed, uncompressing), excluding normal, installed and update.
     */
    public List<GameEntity> getDownloadTasks() {
        List<GameEntity> list = new ArrayList<>();
        if (gameEntityMap.size() > 0) {
            for (Map.Entry<Long, GameEntity> entry : gameEntityMap.entrySet()) {
                int status = entry.getValue().getDownloadStatus();
                switch (status) {
                    case DOWNLOAD_STATUS_WAITING:
                    case DOWNLOAD_STATUS_DOWNLOADING:
                    case DOWNLOAD_STATUS_PAUSE:
                    case DOWNLOAD_STATUS_ERROR:
                    case DOWNLOAD_STATUS_COMPLETED:
                    case DOWNLOAD_STATUS_UNCOMPRESSING:
                        list.add(entry.getValue());
                        break;
                }
            }
        }
        return list;
    }

    /**
     * Returns installed games that have a recorded size; an installed entry whose total bytes are
     * zero is left out.
     */
    public List<GameEntity> getInstalledTasks() {
        List<GameEntity> list = new ArrayList<>();
        if (gameEntityMap.size() > 0) {
            for (Map.Entry<Long, GameEntity> entry : gameEntityMap.entrySet()) {
                int status = entry.getValue().getDownloadStatus();
                switch (status) {
                    case DOWNLOAD_STATUS_INSTALLED:
                        if (entry.getValue().getTotalBytes() > 0L)
                            list.add(entry.getValue());
                        break;
                }
            }
        }
        return list;
    }

    /**
     * Marks the container as paused with a null placeholder and keeps any events already held for
     * it.
     */
    public synchronized void pauseDownloadProgressListener(Object containerContext) {
        LogUtil.d(TAG, containerContext.getClass().getSimpleName() + "\t pauseDownloadProgressListener");
        if (!cacheMap.containsKey(containerContext)) {
            cacheMap.put(containerContext, null);
        }
    }

    /**
     * Replays every held event for the container and then removes its key, so later events go
     * straight to its listeners; nothing happens while no container is paused.
     */
    public synchronized void resumeDownloadProgressListener(Object containerContext) {
        LogUtil.d(TAG, containerContext.getClass().getSimpleName() + "\t resumeDownloadProgressListener");
        if (cacheMap.size() != 0) {
            Map<Object, DownloadWrapper> objectMapMap = cacheMap.get(containerContext);
            if (null != objectMapMap) {
                Set<Map.Entry<Object, DownloadWrapper>> entries = objectMapMap.entrySet();
                for (Map.Entry<Object, DownloadWrapper> s : entries) {
                    DownloadWrapper value = s.getValue();
                    if (null != value) {
                        notify(value);
                    }
                }
            }
            cacheMap.remove(containerContext);
        }
    }


    /**
     * Drops a container's pause state and its listeners for every game on an executor thread,
     * under the same lock as the notify paths.
     */
    public void unRegisterDownloadProgressListener(final Object containerContext) {
        LogUtil.d(TAG, containerContext.getClass().getSimpleName() + "\t unRegisterDownloadProgressListener");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadService.this) {
                    if (cacheMap.containsKey(containerContext)) {
                        cacheMap.remove(containerContext);
                    }
                    // Also locks notifyMap, so this walk and any code holding that map's lock
                    // cannot run at once.
                    synchronized (notifyMap) {
                        Set<Map.Entry<Long, Map<Object, Map<Object, DownloadListener>>>> entries = notifyMap.entrySet();
                        for (Map.Entry<Long, Map<Object, Map<Object, DownloadListener>>> s : entries) {
                            Map<Object, Map<Object, DownloadListener>> value = s.getValue();
                            try {
                                // Also removes a key of type Long when the container's string form
                                // is numeric (a container of 42 removes Long 42); other containers
                                // throw NumberFormatException, which is ignored.
                                if (value.containsKey(Long.valueOf("" + containerContext))) {
                                    value.remove(Long.valueOf("" + containerContext));
                                }
                            } catch (Exception e) {
                            }
                            if (value.containsKey(containerContext)) {
                                value.remove(containerContext);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Unknown games report NORMAL rather than null.
     */
    public int getDownloadStatus(long gameId) {
        GameEntity entity = gameEntityMap.get(gameId);
        return null == entity ? DOWNLOAD_STATUS_NORMAL : entity.getDownloadStatus();
    }

    public GameEntity getDownloadEntity(long gameId) {
        return gameEntityMap.get(gameId);
    }

    /**
     * Returns the live map, so callers see and change the service's own registrations.
     */
    public Map<Long, Map<Object, Map<Object, DownloadListener>>> getNotifyMap() {
        return notifyMap;
    }

    /**
     * Registers a listener under game, container and tag; registering the same tag again for that
     * game and container replaces the previous listener.
     */
    public synchronized void addFileDownloadListener(long gameId, Object context, Object tag, DownloadListener listener) {
        if (notifyMap.containsKey(gameId)) {
            Map<Object, Map<Object, DownloadListener>> map = notifyMap.get(gameId);
            if (map.containsKey(context)) {
                Map<Object, DownloadListener> m = map.get(context);
                m.put(tag, listener);
            } else {
                Map<Object, DownloadListener> w = new HashMap<>();
                w.put(tag, listener);
                map.put(context, w);
            }
        } else {
            Map<Object, Map<Object, DownloadListener>> map = new HashMap<>();
            Map<Object, DownloadListener> m = new HashMap<>();
            m.put(tag, listener);
            map.put(context, m);
            notifyMap.put(gameId, map);
        }
    }

    /**
     * Returns false when the entity was not running, so callers need not check first.
     */
    private boolean removeTaskFromQueue(GameEntity entity) {
        synchronized (currentTask) {
            return currentTask.contains(entity) && currentTask.remove(entity);
        }
    }

    /**
     * True only while the library's download service is connected; until then queued games stay in
     * waitingQueue.
     */
    private boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Returns the live cache that the download callbacks and enQueue use.
     */
    public Map<Long, GameEntity> getGameEntities() {
        return gameEntityMap;
    }

    /**
     * Hands a game to the library only when its url, file name and save path are all non-empty;
     * otherwise nothing starts.
     */
    private void start(GameEntity gameEntity) {
        if (!TextUtils.isEmpty(gameEntity.getDownloadUrl()) && !TextUtils.isEmpty(gameEntity.getFileName())
            && !TextUtils.isEmpty(gameEntity.getSavePath())) {
            // The game id tag is how every callback finds the entity; progress comes at most 100
            // times and at least 100 ms apart, speed is refreshed every 300 ms, and callbacks run
            // on the library's thread.
            int downloadId = FileDownloader.getImpl().create(gameEntity.getUrl())
                .setPath(gameEntity.getSavePath())
                .setTag(gameEntity.getGameId())
                .setCallbackProgressTimes(100)
                .setCallbackProgressMinInterval(100)
                .setMinIntervalUpdateSpeed(300)
                .setListener(mFileDownloadListener)
                .setSyncCallback(true)
                .setAutoRetryTimes(DEFAULT_RETRY_COUNT)
                .start();
            // The library's download id is kept so pause and deleteFileOnly can address this task
            // later.
            gameEntity.setDownloadId(downloadId);
            updateGameStatus(gameEntity);
        }
    }

    /**
     * Writes the entity to the database and then puts it in the memory cache, in that order.
     */
    public void updateGameStatus(GameEntity gameEntity) {
        update(gameEntity);
        gameEntityMap.put(gameEntity.getGameId(), gameEntity);
    }

    /**
     * Finds the game in memory, then in the database, else creates and inserts a new record. It
     * fills missing url, path or name from the request, queues the game unless it is already
     * queued, marks it waiting, then tries to start it; the result is false in every case.
     */
    public boolean enQueue(IGame iGame) {
        GameEntity gameEntity = gameEntityMap.get(iGame.getGameId());
        if (null == gameEntity) {
            gameEntity = getGameByGameId(iGame.getGameId());
            if (null == gameEntity) {
                gameEntity = createGameEntity(iGame, DOWNLOAD_STATUS_NORMAL);
                long id = insertGame(gameEntity);
                gameEntity.setId(id);
            }
            gameEntityMap.put(iGame.getGameId(), gameEntity);
        } else

        {
            // Refreshes the source fields when any of them is empty, or when the request carries
            // game id -1.
            if (TextUtils.isEmpty(gameEntity.getDownloadUrl()) || TextUtils.isEmpty(gameEntity.getFileName())
                || TextUtils.isEmpty(gameEntity.getSavePath()) || iGame.getGameId() == -1) {
                gameEntity.setUrl(iGame.getDownloadUrl());
                gameEntity.setSavePath(iGame.getSavePath());
                gameEntity.setFileName(iGame.getFileName());
            }
        }
        // A game already queued is only marked waiting again, so it is never queued twice.
        if (waitingQueue.contains(gameEntity)) {
            mFileDownloadListener.onWaiting(gameEntity.getGameId());
        } else {
            if (waitingQueue.offer(gameEntity)) {
                mFileDownloadListener.onWaiting(gameEntity.getGameId());
            }
        }
        // Starts the game at once if a slot is free and the library is connected.
        startDownloadTask();
        return false;
    }

    private GameEntity createGameEntity(IGame iGame, int status) {
        // A null id lets the database assign one, which callers then set from insertGame's result.
        return new GameEntity(null, iGame.getGameId(), 0, 0, 0, iGame.getDownloadUrl(), iGame.getGameName(),
                              iGame.getFileName(), iGame.getSavePath(),
                              iGame.getType(), iGame.getFileSize(), status, iGame.getLanguage(), iGame.getPackageName(), 0,
                              "", iGame.getShortdes(), iGame.getIcon(), iGame.getVersioncode());
    }

    /**
     * Records a game with the given status without downloading it, in the database and in the
     * memory cache.
     */
    public long insertInstalledApkEntity(IGame iGame, int status) {
        GameEntity gameEntity = createGameEntity(iGame, status);
        long id = insertGame(gameEntity);
        gameEntity.setId(id);
        getGameEntities().put(iGame.getGameId(), gameEntity);
        return id;
    }

    /**
     * Runs once per service object: sets up library settings, the listener and the DAO, reloads
     * saved state, registers for package events and connects to the library's service.
     */
    public void init() {
        if (!isInit) {
            executorService = Executors.newCachedThreadPool();
            FileDownloadNotificationHelper<DownloadManager.NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
            // Library-wide settings: progress is posted to the UI at most every 100 ms, in batches
            // of 5.
            FileDownloader.setGlobalPost2UIInterval(100);
            FileDownloader.setGlobalHandleSubPackageSize(5);
            mFileDownloadListener = new FileDownloadListener(notificationHelper, this);
            daoImpl = new GameDaoImpl(FileDownloadHelper.getAppContext());
            // Restores every known game, then requeues the saved waiting list so downloads resume
            // after a restart.
            gameEntityMap.putAll(daoImpl.getGameEntities());
            waitingQueue.addAll(daoImpl.getWaittingList());
            // Package events reach a manifest receiver no more (implicit broadcasts, Android 8+),
            // so the service listens for them while it runs.
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            packageFilter.addDataScheme("package");
            registerReceiver(packageReceiver, packageFilter);
            // add connect listener
            FileDownloader.getImpl().addServiceConnectListener(mConnectListener);
            // Binds only when not yet connected; the connect listener added above then calls
            // startDownloadTask.
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
            }
            isInit = true;
        }
    }

    /**
     * Returns the package's PackageInfo, or null when it is not installed.
     */
    public PackageInfo isAppInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = FileDownloadHelper.getAppContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * Detaches the connect listener so library connection events no longer reach this object.
     */
    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(mConnectListener);
        mConnectListener = null;
    }

    /**
     * Fills free slots from the head of waitingQueue while the library is connected. With one task
     * running and A, B, C waiting, A and B start and C waits. A head entry already in currentTask
     * is restarted unless it is downloading, without taking a new slot. Locks are taken in the
     * order this, currentTask, waitingQueue.
     */
    private synchronized void startDownloadTask() {
        if (isReady())
            synchronized (currentTask) {
                while (currentTask.size() < QUEUE_SIZE) {
                    synchronized (waitingQueue) {
                        if (waitingQueue.size() > 0) {
                            // peek and remove instead of take, so the loop never blocks on an
                            // empty queue.
                            GameEntity take = waitingQueue.peek();
                            if (null != take) {
                                waitingQueue.remove(take);
                                if (currentTask.contains(take)) {
                                    if (take.getDownloadStatus() != DOWNLOAD_STATUS_DOWNLOADING)
                                        start(take);
                                } else {
                                    boolean offer = currentTask.add(take);
                                    if (offer)
                                        start(take);
                                }
                            }
                        } else
                            break;
                    }
                }
            }
    }

    public void deleteFileOnly(GameEntity gameEntity) {
        // Removes the library's record and target file for this task, and the partial .temp file
        // beside the save path.
        FileDownloader.getImpl().clear((int) gameEntity.getDownloadId(), gameEntity.getSavePath());
        // delete
        File targetFile = new File(gameEntity.getSavePath() + ".temp");
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    /**
     * Removes a game entirely, in order: files, database row, memory cache, waiting queue, running
     * list, and finally the delete event to listeners.
     */
    public void delete(GameEntity gameEntity) {
        deleteFileOnly(gameEntity);
        deleteGameById(gameEntity.getId());
        gameEntityMap.remove(gameEntity.getGameId());
        waitingQueue.remove(gameEntity);
        removeTaskFromQueue(gameEntity);
        notify(gameEntity, null, NotifyStatus.delete, -1, -1);
    }

    public void delete(long gameId) {
        // Falls back to the database for games not in the memory cache.
        GameEntity gameEntity = gameEntityMap.get(gameId);
        if (null == gameEntity) {
            gameEntity = getGameByGameId(gameId);
        }
        if (null != gameEntity)
            delete(gameEntity);
    }

    /**
     * Asks the library to pause the task; its paused callback then records the state, frees the
     * slot and starts the next game.
     */
    public void pause(long gameId) {
        GameEntity gameEntity = gameEntityMap.get(gameId);
        if (null == gameEntity) {
            gameEntity = getGameByGameId(gameId);
            gameEntityMap.put(gameId, gameEntity);
        }
        // Uses the download id stored by start, so the game must have been started before.
        FileDownloader.getImpl().pause((int) gameEntity.getDownloadId());
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Stops the executor, detaches from the library and drops all collections, several set to
     * null, so the object must not be used after this.
     */
    private void quit() {
        executorService.shutdown();
        unregisterServiceConnectionListener();
        mFileDownloadListener = null;
        daoImpl = null;
        gameEntityMap.clear();
        currentTask.clear();
        waitingQueue.clear();
        waitingQueue = null;
        notifyMap.clear();
        notifyMap = null;
        notifyMap = null;
        cacheMap.clear();
        cacheMap = null;
    }

    /**
     * The methods from here to the end of the update methods pass straight through to GameDaoImpl,
     * which init creates and quit clears.
     */
    public GameEntity getGameById(long id) {
        return daoImpl.getGameById(id);
    }

    public GameEntity getGameByGameId(long gameId) {
        return daoImpl.getGameByGameId(gameId);
    }

    public GameEntity getGameByUrl(String url) {
        return daoImpl.getGameByUrl(url);
    }

    public GameEntity getGameByPackageName(String packageName) {
        return daoImpl.getGameByPackageName(packageName);
    }

    public long insertGame(GameEntity gameEntity) {
        return daoImpl.insertGame(gameEntity);
    }

    public void deleteGameById(long id) {
        daoImpl.deleteGameById(id);
    }

    public void deleteGameByGameId(long gameId) {
        daoImpl.deleteGameByGameId(gameId);
    }

    public void deleteGameByUrl(String url) {
        daoImpl.deleteGameByUrl(url);
    }

    public void update(long id, long currentTotal, long totalBytes, int downloadStatus) {
        daoImpl.update(id, currentTotal, totalBytes, downloadStatus);
    }

    public void updateByGameId(long gameId, long currentTotal, long totalBytes, int downloadStatus) {
        daoImpl.updateByGameId(gameId, currentTotal, totalBytes, downloadStatus);
    }

    public void update(String url, long currentTotal, long totalBytes, int downloadStatus) {
        daoImpl.update(url, currentTotal, totalBytes, downloadStatus);
    }

    public void update(GameEntity gameEntity) {
        daoImpl.update(gameEntity);
    }

    /**
     * Names which DownloadListener method notify calls; completed also starts installation.
     */
    enum NotifyStatus {
        started, progress, completed, paused, error, waiting, delete, installed
    }

    /**
     * Turns package broadcasts into state changes on the live service and does nothing while no
     * service exists.
     */
    public static class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Strips the scheme from the data string: "package:com.example" loses its 8 characters
            // "package:" and leaves "com.example".
            String packageName = intent.getDataString().substring(8);
            // Added and replaced packages both go through onAdd.
            if (action.equals("android.intent.action.PACKAGE_ADDED")) { //监听安装广播
                if (null != instance)
                    instance.onAdd(packageName);
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {//卸载广播
                if (null != instance) {
                    PackageInfo packageInfo = instance.isAppInstalled(packageName);
                    // If the package can still be found, the removal is handled as a version
                    // change, otherwise as an uninstall.
                    if (instance.isAppInstalled(packageName) == null) {
                        instance.onRemove(packageName);
                    } else {
                        instance.onUpdate(packageName, packageInfo);
                    }
                }
            } else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {//更新广播
                if (null != instance)
                    instance.onAdd(packageName);
            }
        }

    }

    /**
     * Receives the live service from getInstanceAsync.
     */
    public interface GetInstanceCallBack {
        void onCallBack(DownloadService service);
    }

    /**
     * Holds one event with everything needed to replay it to its listener once the container
     * resumes.
     */
    static class DownloadWrapper {
        long speed;
        NotifyStatus status;
        DownloadListener listener;
        GameEntity entity;
        Throwable e;
        int code;
        Object tag;

        DownloadWrapper(Object tag, NotifyStatus status, DownloadListener listener,
                        GameEntity game,
                        Throwable e, int code) {
            this.status = status;
            this.listener = listener;
            this.entity = game;
            this.e = e;
            this.code = code;
            this.tag = tag;
        }

    }

    /**
     * Receives library callbacks for every task, finds the GameEntity by the task tag, updates and
     * stores its state and notifies listeners. The completed, paused and error callbacks also free
     * a slot and start the next waiting game. Base-class calls are kept so the library's
     * notification items stay in step.
     */
    public static class FileDownloadListener extends FileDownloadNotificationListener {
        private DownloadService mDownloadService;

        /**
         * Maps a failure to a listener code, checking out-of-space before the general IOException
         * branch: UnknownHostException gives 10004, other IOExceptions 10001, a given-up retry
         * 10002, an HTTP error its status code such as 404, anything else -1.
         */
        private int getExceptionCode(Throwable e) {
            int code = -1;
            if (e instanceof FileDownloadOutOfSpaceException)
                code = EXCEPTION_FILE_OUT_SPACE;
            else if (e instanceof IOException) {
                if (e instanceof UnknownHostException)
                    code = UNKNOW_HOST;
                else
                    code = EXCEPTION_IO;
            } else if (e instanceof FileDownloadGiveUpRetryException) {
                code = EXCEPTION_UNKNOW_FILE;
            } else if (e instanceof FileDownloadHttpException) {
                FileDownloadHttpException httpException = ((FileDownloadHttpException) e);
                code = httpException.getCode();
            }
            return code;
        }

        FileDownloadListener(FileDownloadNotificationHelper helper, DownloadService service) {
            super(helper);
            this.mDownloadService = service;
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            // The tag is the game id set as a long in start, so the cast matches.
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity)
                mDownloadService.notify(entity, null, NotifyStatus.started, -1, -1);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
                                 int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            // Builds the library's notification item from the cached entity's name and file name.
            return new DownloadManager.NotificationItem(task.getId(), entity, entity.getGameName(), entity.getFileName());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Records the byte counts reported before transfer starts, without changing the
            // status.
            super.pending(task, soFarBytes, totalBytes);
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                entity.setCurrentBytes(soFarBytes);
                entity.setTotalBytes(totalBytes);
                mDownloadService.updateGameStatus(entity);
            }

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
        }


        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            return false;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Marks the game downloading, stores the counts and forwards the library's speed value
            // to listeners.
            super.progress(task, soFarBytes, totalBytes);
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                entity.setCurrentBytes(soFarBytes);
                entity.setDownloadStatus(DOWNLOAD_STATUS_DOWNLOADING);
                entity.setTotalBytes(totalBytes);
                mDownloadService.updateGameStatus(entity);
                mDownloadService.notify(entity, null, NotifyStatus.progress, task.getSpeed(), -1);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Stores completion, notifies listeners, which also starts installation, then frees
            // the slot and starts the next game.
            super.completed(task);
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                // A file done before any progress report has its size from the task only.
                entity.setTotalBytes(task.getLargeFileTotalBytes());
                entity.setCurrentBytes(entity.getTotalBytes());
                entity.setDownloadStatus(DOWNLOAD_STATUS_COMPLETED);
                mDownloadService.updateGameStatus(entity);
                mDownloadService.notify(entity, null, NotifyStatus.completed, -1, -1);
                // An optional app-level monitor is told of the finished entity as well as the
                // library's own monitor.
                if (null != DownloadMonitor.getMonitor())
                    DownloadMonitor.getMonitor().onTaskOver(task, entity);
            }
            mDownloadService.removeTaskFromQueue(entity);
            mDownloadService.startDownloadTask();
            if (null != FileDownloadMonitor.getMonitor()) {
                FileDownloadMonitor.getMonitor().onTaskOver(task);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Stores the paused status, then frees the slot so the next waiting game can start.
            super.paused(task, soFarBytes, totalBytes);
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                entity.setDownloadStatus(DOWNLOAD_STATUS_PAUSE);
                mDownloadService.updateGameStatus(entity);
                mDownloadService.notify(entity, null, NotifyStatus.paused, -1, -1);
            }
            mDownloadService.removeTaskFromQueue(entity);
            mDownloadService.startDownloadTask();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Reached after the library's automatic retries are used up; the game is marked as an
            // error, the code goes to listeners and the slot is freed.
            super.error(task, e);
            long id = (long) task.getTag();
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                entity.setDownloadStatus(DOWNLOAD_STATUS_ERROR);
                mDownloadService.updateGameStatus(entity);
                int code = getExceptionCode(e);
                entity.setCode(code);
                mDownloadService.notify(entity, e, NotifyStatus.error, -1, code);
            }
            mDownloadService.removeTaskFromQueue(entity);
            mDownloadService.startDownloadTask();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }

        /**
         * Marks a queued game as waiting, stores it and tells listeners; enQueue calls it for new
         * and repeated requests alike.
         */
        void onWaiting(long id) {
            GameEntity entity = mDownloadService.getGameEntities().get(id);
            if (null != entity) {
                entity.setDownloadStatus(DOWNLOAD_STATUS_WAITING);
                mDownloadService.updateGameStatus(entity);
                mDownloadService.notify(entity, null, NotifyStatus.waiting, -1, -1);
            }
        }
    }
}
