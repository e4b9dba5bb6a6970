/*
 * Asks the account service for the latest app build matching this install's version name, channel
 * and language, then shows a dialog offering the update when the reply calls for it. CheckUpdate's
 * boolean marks a check the user asked for. With it set, a failure shows a toast and any non-null
 * reply opens the dialog; without it, the dialog opens only when the reply's status is "1".
 * Confirming the dialog wraps the reply in an IGame adapter and queues it on the shared
 * DownloadManager, so the APK goes through the same download path as games and is saved under a
 * fixed file name.
 */
package com.prirofen.gameworld.utils;

import android.app.Dialog;
import android.content.Context;

import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.db.entity.IGame;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.UpdateApk;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.virtualtouchutil1.cloudconfig.ClientParamsUtils;
import com.prirofen.gwlibrary.utils.DialogUtils;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.SharePrefrenceHelper;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import okhttp3.Call;

/**
 * The context passed in is used for the request parameters and also to show the dialog and toasts,
 * so it must be one that can host a dialog.
 */
public class UpdateApkUtils {
	
	private SharePrefrenceHelper sharePrefrenceHelper;
	private Context mContext;
	private boolean setUpdateOnlyWifi = false;
	private AccountOperator mAccountOperator;
	
	public UpdateApkUtils(Context context){
		this.mContext = context;
		this.sharePrefrenceHelper = new SharePrefrenceHelper(context);
		this.mAccountOperator = AccountOperator.getInstance(context);
	}
	
	/**
	 * The server call is asynchronous: this method returns at once, and the dialog or toast
	 * appears later from the callback.
	 */
	public void CheckUpdate(final boolean toast){
		mAccountOperator.getApkUpdate(ZenveRexUtils.getVersionName(mContext,mContext.getPackageName()),ClientParamsUtils.getChannel(mContext),
				"androidgameworld",ClientParamsUtils.getLanguage(mContext), new GenericsCallback<UpdateApk>() {

					@Override
					public void onError(Call call, Exception e, int id) {
						// Background checks fail silently; only a check the user asked for reports
						// the failure.
						if(toast){
							MyToast.showToast(mContext, mContext.getString(R.string.setting_update_failed) + "");
						}
						
					}

					@Override
					public void onResponse(UpdateApk response, int id) {
						if(response!=null){
							// For example, a background check whose reply has status "0" shows
							// nothing. Because equals is called on the literal, a null status
							// counts as not "1".
							if(toast || ("1".equals(response.getStatus()))){
                                // The title is the app name plus the new version, or the name
                                // alone when the version is null. The first button reads
                                // update_service when a version is given and ok otherwise.
                                DialogUtils.showcontentDialog(mContext, new DialogUtils.OnClickDialogLinstener() {

                                    @Override
                                    public void clickOK(Dialog mBindDialog) {
                                        // The download starts before the dialog closes, using the
                                        // response captured from onResponse.
                                        download(response);
                                        mBindDialog.dismiss();
                                    }

                                    @Override
                                    public void clickCancel(Dialog mBindDialog) {
                                        mBindDialog.dismiss();
                                    }
                                },mContext.getString(com.prirofen.gwlibrary.R.string.app_name)+
                                        (response.getNew_version() != null?response.getNew_version():""),
                                response.getUpgrade_msg(),
                                new String[]{response.getNew_version() != null ?mContext.getString(R.string.update_service):mContext.getString(R.string.ok), mContext.getString(R.string.cancel)});
							}
						}
					}

                    // Does nothing when the reply has no path. Otherwise every getter of the
                    // adapter reads from the captured response or returns a constant, so the
                    // queued entry reflects this one reply.
                    private void download(final UpdateApk response) {
                        if(response.getPath()!=null){
                             DownloadManager.getInstance().enQueue(new IGame() {

                                @Override
                                public long getGameId() {
                                    // Every update entry gets the constant id -1.
                                    return -1;
                                }

                                @Override
                                public String getGameName() {
                                    return response.getNew_version() + "zenverex_gameworld.apk";
                                }

                                @Override
                                public String getDownloadUrl() {
                                    return response.getPath();
                                }

                                @Override
                                public String getSavePath() {
                                    // The save path does not depend on the version, so each update
                                    // targets the same file name under AppConfig.SAVE_PATH.
                                    return AppConfig.SAVE_PATH+"zenverex_gameworld.apk";
                                }

                                @Override
                                public String getFileName() {
                                    // Keeps the text after the last slash, so ".../files/gw.apk"
                                    // gives "gw.apk". With no slash, lastIndexOf returns -1 and
                                    // the whole path is used.
                                    return response.getPath().substring(
                                            response.getPath().lastIndexOf("/") + 1,response.getPath().length());
                                }

                                @Override
                                public String getLanguage() {
                                    return "";
                                }

                                @Override
                                public double getFileSize() {
                                    return 0;
                                }

                                @Override
                                public int getType() {
                                    return 0;
                                }

                                @Override
                                public String getPackageName() {
                                    return "@@@";
                                }

                                @Override
                                public String getIcon() {
                                    return "res://"+getPackageName()+"/"+R.mipmap.ic_launcher;
                                }

                                @Override
                                public String getShortdes() {
                                    return response.getUpgrade_msg();
                                }

                                @Override
                                public long getVersioncode() {
                                    return 0;
                                }

                            });
                        }
                        
                    }
					
				});
	}

}
