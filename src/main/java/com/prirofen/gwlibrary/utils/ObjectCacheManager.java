/*
 * Caches Serializable objects as private app files whose names are CACHE_ plus the MD5 string of a
 * key. save writes with Java serialization. get reads the object back only if the file exists and,
 * unless old cache is allowed, was modified within TIME_OFFSET. clean deletes every CACHE_ file on
 * a background thread. Failures are printed and reported as false or null instead of thrown.
 */
package com.prirofen.gwlibrary.utils;

import android.content.Context;

import com.prirofen.gwlibrary.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Object的缓存
 */
public class ObjectCacheManager {

    /**
     * prefix of cache file names, used to find them again when cleaning
     */
    private static final String CACHE_TAG = "CACHE_";
    /**
     * 20 × 60 × 1000 = 1,200,000 ms.
     */
    public static final int TIME_OFFSET = 20 * 60 * 1000; // 20分钟

    public static <T extends Serializable> boolean save(Context context,
                                                        T data, String key) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean writeSuccess = false;
        try {
            // The same key always maps to the same file. A later save overwrites it and resets its
            // modification time, which restarts the freshness window.
            String cacheKey = CACHE_TAG + MD5Util.getMD5String(key);
            LogUtil.d("ObjectManager", cacheKey);
            fos = context.openFileOutput(cacheKey, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
            // Set only after the flush succeeds, so any earlier exception leaves the result false.
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writeSuccess;
    }

    /**
     * Returns before deletion finishes. Files without the CACHE_ prefix are left alone.
     */
    public static void clean(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String[] files = context.fileList();
                for (String filename : files) {
                    if (filename.startsWith(CACHE_TAG))
                        context.deleteFile(filename);
                }
            }
        }).start();
    }

    public static <T extends Serializable> T get(Context context, String key) {
        return get(context, key, false);
    }

    public static <T extends Serializable> T getWithOldCache(Context context, String key) {
        return get(context, key, true);
    }

    /**
     * The cast is unchecked, so a stored object of another type fails with ClassCastException at
     * the caller's assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T get(Context context, String key, boolean includeOldCache) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        T data = null;

        String cacheKey = CACHE_TAG + MD5Util.getMD5String(key);
        LogUtil.d("ObjectManager", cacheKey);
        // isExistDataCache takes the hashed file name, not the raw key.
        if (!isExistDataCache(context, cacheKey, includeOldCache)) {
            return null;
        }
        try {
            fis = context.openFileInput(cacheKey);
            ois = new ObjectInputStream(fis);
            data = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static boolean isExistDataCache(Context context, String cachefile, boolean includeOldCache) {
        boolean exist = false;
        // A null context counts as no cache.
        if (context == null) return exist;
        File data = context.getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        // Example: with includeOldCache false, a file written 25 minutes ago exists but is
        // expired, so the result is false.
        if (!includeOldCache && isCacheDataFailure(context, cachefile))
            exist = false;
        return exist;
    }

    /**
     * 判断缓存是否失效
     */
    public static boolean isCacheDataFailure(Context context, String cachefile) {
        File data = context.getFileStreamPath(cachefile);
        if (!data.exists())
            return true;
        // Example: a file modified 25 minutes ago gives 1,500,000 ms, which is more than
        // 1,200,000, so it counts as expired; at 20 minutes exactly it is still valid.
        long existTime = System.currentTimeMillis() - data.lastModified();
        return existTime > TIME_OFFSET;
    }


}
