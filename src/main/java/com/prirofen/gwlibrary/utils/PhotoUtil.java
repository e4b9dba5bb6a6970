/*
 * Helpers for image data: writeBitmap stores raw bytes at a path after making sure the file and
 * its directories exist. drawableToByte and bitmapToByte go from Drawable to Bitmap to a PNG byte
 * array. galleryAddPic asks the media scanner to index a file. writeBitmap wraps every I/O error
 * in RuntimeException, so it either returns true or throws.
 */
package com.prirofen.gwlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * byte[]和bitmap相互转换
 */
public class PhotoUtil {
    /**
     * 将字节写入文件
     */
    public static boolean writeBitmap(String path, byte[] datas) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so old contents are replaced.
            createFile(path);
            out = new FileOutputStream(path);
            out.write(datas);
            out.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return true;
    }

    /**
     * 创建文件及其父目录, 文件已存在时不做处理.
     *
     * @param path 路径
     * @throws IOException 如果创建文件失败
     */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        // The path needs a parent directory component; getParentFile returns null for a bare file
        // name.
        file.getParentFile().mkdirs();
        if (!file.exists())
            file.createNewFile();
    }

    public static byte[] drawableToByte(Drawable drawable) {
        return bitmapToByte(drawableToBitmap(drawable));
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {

        // PNG is lossless, and Bitmap.compress ignores the quality value for PNG.
        return ToByte(bitmap, 100);
    }

    /**
     * @param quality Hint to the compressor, 0-100. 0 meaning compress for
     *                small size, 100 meaning compress for max quality.
     */
    private static byte[] ToByte(Bitmap bitmap, int quality) {
        // A null bitmap gives a null array rather than an empty one.
        if (bitmap == null)
            return null;
        byte[] by = null;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, o);
        by = o.toByteArray();
        return by;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // Only BitmapDrawable instances work; other Drawable types throw ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }


    public static void galleryAddPic(Context mContext, String image_path) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the system to scan that file so it
        // shows up in media collections.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(image_path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }
}
