package com.prirofen.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers for the QQ sign-in strip.
 */
public class TencentUtil {

    /**
     * Fetches an image (the QQ avatar) and decodes it; blocking, so call it off the main thread.
     * Returns null when the address cannot be read or decoded.
     */
    public static Bitmap getbitmap(String imageUri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream is = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
