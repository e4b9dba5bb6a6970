/*
 * Reads the signing certificates of an installed package through PackageManager. It hashes the
 * first certificate with MD5Util and compares the result with a fixed string. Failures are logged
 * and returned as null or an empty string rather than thrown.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.prirofen.gwlibrary.utils.MD5Util;

/**
 * 签名工具类
 * 
 */
public class  SignatureTool {

    /**
     * Returns null for a null or empty package name, for a package that is not found, or when no
     * package info is returned. Otherwise it returns the signatures array requested with
     * GET_SIGNATURES.
     */
    private static Signature[] getRawSignature(Context ctx, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            com.prirofen.gwlibrary.log.LogUtil.e("获取签名失败，包名为 null");
            return null;
        }
        PackageManager pm = ctx.getPackageManager();
        
        Signature[] sigs = null;
        

        PackageInfo packageInfo = null;
        try {
            // 获取包含签名信息的包信息 (64 = GET_SIGNATURES)
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
            	 com.prirofen.gwlibrary.log.LogUtil.e("信息为 null, 包名 = " + packageName);
            	 return sigs;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	 com.prirofen.gwlibrary.log.LogUtil.e("包名没有找到...");
            return sigs;
        }

        // 获取 packageInfo 中的签名信息
        sigs = packageInfo.signatures;
        return sigs;
    }

    public static String getSign(Context ctx, String packageName) {
        Signature sigs[] = getRawSignature(ctx, packageName);
        String sign = "";
        if (sigs == null || sigs.length == 0) {
            com.prirofen.gwlibrary.log.LogUtil.e("signs is null");
        	return sign;
        } else {
        	// The loop returns on its first pass, so only the first certificate is hashed and any
        	// others are ignored.
        	for (int i = 0; i < sigs.length; i++) {
                sign = MD5Util.getMD5String(sigs[i].toByteArray());
                return sign;
        	}
        }
		return sign;
    }

    /**
     * Makes an exact, case-sensitive comparison with a fixed hash. The empty string from a failed
     * lookup never equals it, so failures give false.
     */
    public static boolean isZenverexSign(Context ctx, String packageName) {
        String sign = getSign(ctx, packageName);
        if (sign.equals("5b65c863856b367f4461e79011327acb")) {
            return true;
        }
        return false;
    }
    

}
