/*
 * Turns a Bluetooth controller name into a localized display name taken from string resources. The
 * series prefixes are tested case-sensitively in the order G2, G3, G4, G5, T1. Inside a series,
 * the lowercased name is searched for a model suffix, falling back to that series' default string.
 * A name matching no series is returned unchanged.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.utils.StringUtil;
import android.content.Context;

import com.prirofen.virtualtouchutil1.R;

public class HandUtils {


    public static String setHandleName(Context mContext,String mName) {
        String HandleName = mName;
        // Suffix tests run in order and the first hit wins. A G2 name containing both "2U" and
        // "2S" maps to HANDLE_NAME_2u, and a G2 name with neither gets HANDLE_NAME_2X.
        if (StringUtil.contains(HandleName,"Prirofen-G2")||StringUtil.equals(HandleName,"Prirofen-G2")){
            if(StringUtil.contains(HandleName.toLowerCase(),"2u")){
                HandleName = mContext.getString(R.string.HANDLE_NAME_2u);
            }
            else if (StringUtil.contains(HandleName.toLowerCase(),"2s")){
                HandleName= mContext.getString(R.string.HANDLE_NAME_2s);
            }else {
                HandleName= mContext.getString(R.string.HANDLE_NAME_2X);
            }

        }else if (StringUtil.contains(HandleName,"Prirofen-G3")||StringUtil.equals(HandleName,"Prirofen-G3")){
            // The suffix may appear anywhere in the lowercased name, so "3S" and "3s" both select
            // HANDLE_NAME_3s; that test comes before 3v, 3f and 3w.
            if(StringUtil.contains(HandleName.toLowerCase(),"3s")){
                HandleName = mContext.getString(R.string.HANDLE_NAME_3s);
            }
            else if (StringUtil.contains(HandleName.toLowerCase(),"3v")){
                HandleName= mContext.getString(R.string.HANDLE_NAME_3v);
            }
            else if (StringUtil.contains(HandleName.toLowerCase(),"3f")){
                HandleName= mContext.getString(R.string.HANDLE_NAME_3f);
            }
            else if (StringUtil.contains(HandleName.toLowerCase(),"3w")){
                HandleName= mContext.getString(R.string.HANDLE_NAME_3w);
            }else {
                HandleName= mContext.getString(R.string.HANDLE_NAME_3X);
            }
        }else if (StringUtil.contains(HandleName,"Prirofen-G4")||StringUtil.equals(HandleName,"Prirofen-G4")){
            if(StringUtil.contains(HandleName.toLowerCase(),"4s")){
                HandleName = mContext.getString(R.string.HANDLE_NAME_4s);
            }else {
                HandleName= mContext.getString(R.string.HANDLE_NAME_4X);
            }

        }else if (StringUtil.contains(HandleName,"Prirofen-G5")||StringUtil.equals(HandleName,"Prirofen-G5")){
            if(StringUtil.contains(HandleName.toLowerCase(),"5s")){
                HandleName = mContext.getString(R.string.HANDLE_NAME_5s);
            }else {
                HandleName= mContext.getString(R.string.HANDLE_NAME_5X);
            }

        }
        else if (StringUtil.contains(HandleName,"Prirofen-T1")||StringUtil.equals(HandleName,"Prirofen-T1")){
            // T1 follows the same rule with one suffix: a name containing "1s" after lowercasing
            // gets HANDLE_NAME_t1s, and any other T1 name gets HANDLE_NAME_T1X.
            if(StringUtil.contains(HandleName.toLowerCase(),"1s")){
                HandleName = mContext.getString(R.string.HANDLE_NAME_t1s);
            }else {
                HandleName= mContext.getString(R.string.HANDLE_NAME_T1X);
            }

        }
        return HandleName;
    }
}
