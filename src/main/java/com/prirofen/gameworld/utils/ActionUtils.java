/*
 * Routes a promotional item to a screen by its action string: an in-app web page, a game detail
 * page, or an outside viewer for the target link. The target is read as a link or as a numeric
 * game id, depending on that action.
 */
package com.prirofen.gameworld.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.activity.WebViewActivity;
import com.prirofen.gameworld.entity.Generalize;

public class ActionUtils {

    public static void goForAction(Context context, Generalize generalize) {
        // Unknown actions fall through and do nothing. A null action would throw, as switching on
        // a null String does.
        switch (generalize.getAction()) {
            case "url":
                WebViewActivity.start(context, generalize.getTitle(), generalize.getTarget());
                break;
            case "game":
                // The target must parse as a long, e.g. "1024"; any other text throws
                // NumberFormatException out of this method.
                GameDetailActivity.start(context, generalize.getTitle(), Long.valueOf(generalize.getTarget()));
                break;
            case "new_url":
                // Open in an external app, falling back to the in-app web view
                try {
                    Uri uri = Uri.parse(generalize.getTarget());
                    Intent intent3 = new Intent("android.intent.action.VIEW", uri);
                    context.startActivity(intent3);
                } catch (Exception e) {
                    WebViewActivity.start(context, generalize.getTitle(), generalize.getTarget());
                }
                break;
            default:
                break;
        }
    }
}
