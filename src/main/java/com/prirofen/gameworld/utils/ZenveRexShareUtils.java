/*
 * Shares links and images to QQ, Qzone and WeChat through the Tencent SDKs, and also offers static
 * helpers that load, downsample and compress bitmaps. The constructor creates the QQ and WeChat
 * handles once, and each share method of an instance goes through them. QQ and Qzone methods fill
 * a Bundle and post it to the main thread via doShareToQQ or doShareToQzone, and the results
 * arrive in the two listener fields. WeChat methods build a WXMediaMessage with a scaled thumbnail
 * and send it with sendReq. Overloads differ only in how the target link is formed: passed in
 * whole, built from a serial and user id, or built from a game id and user id.
 */
package com.prirofen.gameworld.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ZenveRexShareUtils {
	
	/**
	 * Thumbnail size of 90x60 used for image shares; THUMB_SIZE gives the 50x50 thumbnail used for
	 * webpage shares.
	 */
	private static final int THUMB_SIZE_FBA_WIDTH = 90;
	private static final int THUMB_SIZE_FBA_HEIGHT = 60;
	private static final int THUMB_SIZE = 50;
	public Activity mContext;
	public IWXAPI api;
	public Tencent mTencent;
	
	public ZenveRexShareUtils(Activity context){
		this.mContext = context;
		
		// The QQ handle is tied to this activity; doShareToQQ and doShareToQzone check it for null
		// before using it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		// WeChat registration happens here, so it precedes every sendReq in this class.
		api.registerApp("YOUR_WECHAT_APP_ID");  
	}
	/**
	 * On completion shows share_success, on error shows the SDK's error message, and on cancel
	 * does nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
				MyToast.showToast(mContext, R.string.share_success);
		}
		@Override
		public void onError(final UiError e) {
				MyToast.toastMessage(mContext, "onError: " + e.errorMessage, "e");
		}
	};
	/**
	 * Handles Qzone results the same way qqShareListener handles QQ results.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		
		@Override
		public void onError(final UiError e) {
				MyToast.toastMessage(mContext, "onError: " + e.errorMessage, "e");
		}
		
		@Override
		public void onComplete(Object response) {
				MyToast.showToast(mContext, R.string.share_success);
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	/**
	 * localUrl must be non-null because toString is called on it. This overload passes it under
	 * "imageUrl", while the next two use "imageLocalUrl".
	 */
	public void shareToQQ(String localUrl, String content, String title,String target_url) {
		final Bundle params = new Bundle();
		params.putString("title",title);
		params.putString("targetUrl", target_url);
		params.putString("summary", content);
		params.putString("imageUrl", localUrl.toString());
		params.putString("appName", mContext.getString(com.prirofen.gwlibrary.R.string.app_name));
		params.putInt("req_type", 1);
		doShareToQQ(params);
	}
	
	/**
	 * The title comes from share_game_name. The link ends in fightserial, a hyphen and Uid, so
	 * serial 42 with Uid "u7" gives "/share/42-u7".
	 */
	public void shareToQQ(String localUrl, String content, String title,Long fightserial ,String Uid) {
		final Bundle params = new Bundle();
		params.putString("title",mContext.getString(R.string.share_game_name));
		params.putString("targetUrl", "http://www.share-host.example/share/"+fightserial+"-"+Uid);
		params.putString("summary", content);
		params.putString("imageLocalUrl", localUrl.toString());
		params.putString("appName", mContext.getString(com.prirofen.gwlibrary.R.string.app_name));
		params.putInt("req_type", 1);
		doShareToQQ(params);
	}
	
	/**
	 * The link ends in gameid, "/f_" and Uid, so "g1" with "u7" gives "/share/g1/f_u7".
	 */
	public void shareToQQ(String localUrl, String content, String title,String gameid,String Uid) {
		final Bundle params = new Bundle();
		params.putString("title",title);
		params.putString("targetUrl", "http://www.share-host.example/share/"+gameid+"/f_"+Uid);
		params.putString("summary", content);
		params.putString("imageLocalUrl", localUrl.toString());
		params.putString("appName", mContext.getString(com.prirofen.gwlibrary.R.string.app_name));
		params.putInt("req_type", 1);
		doShareToQQ(params);
	}
	
	public void shareToQzone(String localUrl, String content, String title,String target_url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary",content);
		params.putString("targetUrl", target_url);
		// Qzone takes a list of image URLs; here the list holds only localUrl.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(localUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	
	public void shareToQzone(String localUrl, String content, String title,Long fightserial,String Uid) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mContext.getString(R.string.share_game_name));
		params.putString("summary",content);
		params.putString("targetUrl", "http://www.share-host.example/share/"+fightserial+"-"+Uid);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(localUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	
	public void shareToQzone(String localUrl, String content, String title,String gameid,String Uid) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary",content);
		params.putString("targetUrl", "http://www.share-host.example/share/"+gameid+"/f_"+Uid);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(localUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

     
    /**
     * Returns the absolute path in every case, including after a failed write in which the file
     * has been deleted.
     */
    public static String compressBmpToFile(Bitmap bmp,File file){
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         int options = 80;
         bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
         // The loop tries qualities 80, 70 … 0, so it compresses at most nine times in all.
         // Because length / 1024 truncates, any output under 31744 bytes passes. Example: 45 KB at
         // 80, 33 KB at 70, then 27 KB at 60 stops at 60.
         while (baos.toByteArray().length / 1024>30 && options > 0) {  
             baos.reset();//重置baos即清空baos
             options -= 10;//每次都减少10
             bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
         }
         FileOutputStream fos = null;
         try {
             fos = new FileOutputStream(file);
             fos.write(baos.toByteArray());
             fos.flush();
             fos.close();
         } catch (Exception e) {
             e.printStackTrace();
             if (fos != null) {
                 try { fos.close(); } catch (Exception ignored) { }
             }
             file.delete();
         }
         return file.getAbsolutePath();
     } 
    
    /**
     * Finds the smallest integer divisor that brings the width within reqWidth, then keeps raising
     * it until the height fits too. The divisor only grows, so the width still fits afterwards.
     * Example: 1000x600 with a 300x200 request gives 4, because 1000/3 = 333 is too wide, 1000/4 =
     * 250 fits, and 600/4 = 150 fits. Both request sizes must be positive.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度  
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        final int heightRatio = height;
        final int widthRatio = width;
        // raise the sample size until both width and height fit the requested size
        int ratio = 1;
        while (widthRatio / ratio > reqWidth)
        	ratio++;
        
        while (heightRatio / ratio > reqHeight)
        	ratio++;
        inSampleSize = ratio;
        return inSampleSize;
    }  
    
    public static Bitmap getLoacalBitmap(String url,int reqWidth, int reqHeight) {  
    	// A null or empty path, or a file that does not exist, gives null rather than an
    	// exception.
    	if(url == null || ("").equals(url)){
    		return null;
    	}
    	File file = new File(url); 
    	if(file.exists()){
    		 try {  
 	            BitmapFactory.Options options = new BitmapFactory.Options();  
 	            // This first pass reads only outWidth and outHeight without allocating pixels, so
 	            // the sample size can be chosen before the real decode.
 	            options.inJustDecodeBounds = true;  
 	            BitmapFactory.decodeFile(url,options);
 	            options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
 	            options.inJustDecodeBounds = false; 
 	            // This second pass decodes at the chosen sample size; any exception is logged and
 	            // turned into null.
 	            return BitmapFactory.decodeFile(url, options);   
 	        } catch (Exception e) { 
 	            LogUtil.i("ShareBitmap", "Exception"+e.getMessage()+e.toString()); 
 	            e.printStackTrace(); 
 	            return null; 
 	        } 
    	}
        return null;
    }   
    /**
     * 分享网页到微信
     * @param url
     */
    public void shareWeiXinWebView(String url ,String description,String title,Boolean isToWeiXin,String target_url) {
    	// Sends a link card to target_url, with the launcher icon scaled to 50x50 as its
    	// thumbnail.
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = target_url;
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = title;
    	msg.description = description;
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// The source bitmap is recycled once the scaled copy exists, so it must not be used after
		// this line.
		bmp.recycle();
		msg.thumbData = ZenveRexUtils.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// true sends to a chat (WXSceneSession); false sends to the timeline (WXSceneTimeline).
		req.scene = isToWeiXin ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
    }
	    
    public void shareWeiXinWebView(String url ,String description,String title,Boolean isToWeiXin,Long fightserial,String Uid) {
    	File file = new File(url);
		// When the file is missing, a toast shows its path and nothing is sent. A file that exists
		// but cannot be decoded ends the method silently at the null check.
		if(!file.exists()){
			String tip = mContext.getString(R.string.send_img_file_not_exist);
			Toast.makeText(mContext, tip + " path = " + url, Toast.LENGTH_LONG).show();
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-host.example/share/"+fightserial+"-"+Uid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			String title4WeiXin = mContext.getString(R.string.share_game_name);
			msg.title = title4WeiXin;
			// Timeline shares use the description as the title; chat shares keep share_game_name.
			if(!isToWeiXin) {
				msg.title = description; 
			}
			msg.description = description;
			Bitmap bmp = BitmapFactory.decodeFile(url);
			if (bmp == null) return;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = ZenveRexUtils.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isToWeiXin ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
    }
    
    
    /**
     * Follows the same steps as the serial overload, but uses the game-id link and the caller's
     * title.
     */
    public void shareWeiXinWebView(String url ,String description,String title,Boolean isToWeiXin,String gameid,String Uid) {
    	File file = new File(url);
		if(!file.exists()){
			String tip = mContext.getString(R.string.send_img_file_not_exist);
			Toast.makeText(mContext, tip + " path = " + url, Toast.LENGTH_LONG).show();
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-host.example/share/"+gameid+"/f_"+Uid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap bmp = BitmapFactory.decodeFile(url);
			if (bmp == null) return;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = ZenveRexUtils.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isToWeiXin ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
    }
    
	/**
	 * 微信分享图片
	 * @param localUrl
	 */
	public void shareToWeiXin(String localUrl,String title) {
		// Sends the image itself to a chat: the decoded bitmap becomes the WXImageObject and is
		// also the source of the 90x60 thumbnail.
		File file = new File(localUrl);
		if(!file.exists()){
			String tip = mContext.getString(R.string.send_img_file_not_exist);
			Toast.makeText(mContext, tip + " path = " + localUrl, Toast.LENGTH_LONG).show();
		} else{
			Bitmap bmp = BitmapFactory.decodeFile(localUrl);
			if (bmp == null) return;
			LogUtil.i("ShareImage","sharepath----------"+ localUrl);
			WXImageObject imgObj = new WXImageObject(bmp);
	
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = title;
			msg.mediaObject = imgObj;
	
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_FBA_WIDTH, THUMB_SIZE_FBA_HEIGHT, true);
			bmp.recycle();
			msg.thumbData = ZenveRexUtils.bmpToByteArray(thumbBmp, true);
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The tag is "img" followed by the current milliseconds, giving each request a
			// time-based transaction.
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	/**
	 * Shares an image to the timeline. Unlike shareToWeiXin, the image goes by file path, and the
	 * file is decoded only to build the thumbnail.
	 */
	public void shareToFriends(String localUrl,String title) {
		File file = new File(localUrl);
		if(!file.exists()){
			String tip = mContext.getString(R.string.send_img_file_not_exist);
			Toast.makeText(mContext, tip + " path = " + localUrl, Toast.LENGTH_LONG).show();
		} else{
		  WXImageObject imgObj = new WXImageObject();
	        imgObj.setImagePath(localUrl);

	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = imgObj;
	        msg.title = title;
       
        Bitmap bmp = BitmapFactory.decodeFile(localUrl);
        if (bmp == null) return;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_FBA_WIDTH, THUMB_SIZE_FBA_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = ZenveRexUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img") ;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
		}
	}
	/**
	 * Posts to the SDK's main-thread handler, so the QQ call runs on the main thread whichever
	 * thread built params; the result goes to qqShareListener.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(mContext, params, qqShareListener);
				}
			}
		});

	}
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(mContext, params, qZoneShareListener);
				}
			}
		});
	}
	
	/**
	 * Returns the type followed by System.currentTimeMillis(), or just the milliseconds when type
	 * is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
