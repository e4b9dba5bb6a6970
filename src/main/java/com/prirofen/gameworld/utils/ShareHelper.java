/*
 * Opens ShareActivity with the share text, image path and link as intent extras; the five-argument
 * overload also sends a title.
 */
package com.prirofen.gameworld.utils;

import android.content.Context;
import android.content.Intent;

import com.prirofen.gameworld.activity.ShareActivity;

public class ShareHelper {
    public static void share(Context context, String text, String url, String imagePath) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("extras_share_text", text);
        shareIntent.putExtra("extras_share_image", imagePath);
        shareIntent.putExtra("extras_share_link", url);
        context.startActivity(shareIntent);
    }

    /**
     * The extra keys must match what ShareActivity reads. The four-argument overload sends no
     * title extra, so a lookup for it there finds nothing.
     */
    public static void share(Context context, String title, String text, String url, String imagePath) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("extras_share_text", text);
        shareIntent.putExtra("extras_share_title", title);
        shareIntent.putExtra("extras_share_image", imagePath);
        shareIntent.putExtra("extras_share_link", url);
        context.startActivity(shareIntent);
    }
}
