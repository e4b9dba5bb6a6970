/*
 * Sends requests to the app store and cloud-config back ends and builds local key-config file
 * paths. A lazily created singleton keeps the first caller's Context and one Volley RequestQueue.
 * Each interface method turns its arguments into a form-parameter map and either posts it through
 * that queue or through OkHttpUtils, passing the parsed result to a DEResponse or
 * GenericsCallback. Static helpers supply device facts (model, brand, app version, screen size)
 * and paths to the per-game SharedPreferences key-config files and their templates. getInstance
 * must run before any instance method, because mContext and requestQueue are assigned only there.
 */
package com.prirofen.sdk.appstore.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.virtualtouchutil1.cloudconfig.ClientParamsUtils;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.DEResponse;
import com.prirofen.sdk.appstore.IInfoSource;
import com.prirofen.sdk.utils.JsonUtil;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.About;
import com.prirofen.virtualtouchutil1.entity.Appstore_recommend;
import com.prirofen.virtualtouchutil1.entity.ArchiveList;
import com.prirofen.virtualtouchutil1.entity.CloudResultData;
import com.prirofen.virtualtouchutil1.entity.CloudUploadItem;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.DownFilePath;
import com.prirofen.virtualtouchutil1.entity.Game;
import com.prirofen.virtualtouchutil1.entity.GameResultData;
import com.prirofen.virtualtouchutil1.entity.LogoBean;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;
import com.prirofen.virtualtouchutil1.entity.ShareClass2;
import com.prirofen.virtualtouchutil1.entity.StateDownloadInfo;
import com.prirofen.virtualtouchutil1.entity.UploadHandle;
import com.prirofen.virtualtouchutil1.entity.Url;
import com.prirofen.virtualtouchutil1.entity.VtouchShareList;
import com.prirofen.virtualtouchutil1.entity.XJLoginBody;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.HttpUtils;
import com.prirofen.gwlibrary.log.LogUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public class InfoSource implements IInfoSource {
	/**
	 * Set once, from the first getInstance call; later calls never replace it. Instance methods
	 * read it for client params, SharedPreferences, string resources and toasts.
	 */
	private static Context mContext;
	private InfoSource() {}
	/**
	 * volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
	 * sees mContext and requestQueue, which are written before this field.
	 */
	private static volatile InfoSource infoSource;
	/**
	 * One queue shared by every Volley request in this class; it is built with the first caller's
	 * Context and never recreated.
	 */
	private static RequestQueue requestQueue;
	private static String TAG = "InfoSource";
	/**
	 * Hold -1 until initScreenParams first runs; both getters rerun it, so the values are fresh on
	 * each call.
	 */
	private static int mScreenWidth=-1,mScreenHeight=-1;
	
	/**
	 * Prefix for per-game SharedPreferences names: a package "com.game" gives "sp_key_com.game".
	 */
	private static String SP_FILE_NAME="sp_key_";
	/**
	 * Double-checked locking: only the first call creates the instance, queue and stored Context,
	 * and later calls ignore their context argument. Run it early, since the instance methods
	 * below rely on mContext and requestQueue.
	 */
	public static InfoSource getInstance(Context context) {
		if (infoSource == null) {
			synchronized(InfoSource.class) {
				if (infoSource == null) {
					mContext = context;
					requestQueue=Volley.newRequestQueue(context);
					infoSource=new InfoSource();
				}
			}
		}
		return infoSource;
	}
	
	/**
	 * Encodes as form data, so spaces become '+': "Pixel 7" gives "Pixel+7". If UTF-8 were
	 * unsupported it would return "", but Java guarantees UTF-8, so the catch is not reached in
	 * practice.
	 */
	public static String urlEncode(String in){
		String res="";
		try{
			res= URLEncoder.encode(in, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Returns Build.MODEL already URL-encoded, so callers get "Pixel+7" rather than "Pixel 7".
	 */
	public static String getPhoneModel(Context context){
		String res="";
		res=Build.MODEL;
		return urlEncode(res);
	}
	
	/**
	 * Same as getPhoneModel, but for Build.BRAND.
	 */
	public static String getPhoneBrand(Context context){
		String res="";
		res=Build.BRAND;
		return urlEncode(res);
	}
	
	/**
	 * Reads this app's own versionName; returns "" if the package lookup fails, and can return
	 * null when the manifest declares no versionName.
	 */
	public static String getVersionName(Context context){
		String res="";
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(context.getPackageName(), 0);
			res=pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Reads this app's versionCode; returns 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context){
		int res=0;
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(context.getPackageName(), 0);
			res=pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return res;
	}

	// Stores the longer screen side as width and the shorter one as height.
	@SuppressLint("NewApi")
	private static void initScreenParams(final Context context){
		// The width/height order read here does not matter, because max/min below normalise it to
		// landscape.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int o,p;
		// API 12 and below only has the older Display width/height getters.
		if (Build.VERSION.SDK_INT <= 12) {
			o = windowManager.getDefaultDisplay().getWidth();
			p = windowManager.getDefaultDisplay().getHeight();
		} else {
			Point point = new Point();
			// From API 17, getRealSize gives the full physical size, including system bars. Below
			// that, getSize gives the usable area, so results can differ between versions.
			if (Build.VERSION.SDK_INT >= 17) {
				windowManager.getDefaultDisplay().getRealSize(point);
			}
			else
				windowManager.getDefaultDisplay().getSize(point);
			o = point.x;
			p = point.y;
		}

		// Example: a portrait display of 1080x2340 gives mScreenWidth 2340 and mScreenHeight 1080,
		// the same as in landscape.
		mScreenWidth=Math.max(o, p);
		mScreenHeight=Math.min(o, p);
	}

	/**
	 * Each call re-queries the display, so the value follows the current device state.
	 * getScreenWidth(c)+"x"+getScreenHeight(c) therefore yields the same string in either
	 * orientation, e.g. "2340x1080".
	 */
	public static int getScreenWidth(Context context){
		initScreenParams(context);
		return mScreenWidth;
	}

	public static int getScreenHeight(Context context){
		initScreenParams(context);
		return mScreenHeight;
	}


	/**
	 * This is the SharedPreferences name, without folder or ".xml", so getSharedPreferences with
	 * this name opens the same file the path helpers point at.
	 */
	public static String getKeyConfigFileName(String gamePacketName)
	{
		return SP_FILE_NAME+gamePacketName;
	}

	/**
	 * getFilesDir is the files folder inside the app data directory, so "/../" climbs to that
	 * directory. For package "com.game" the result is "<files
	 * dir>/../shared_prefs/sp_key_com.game.xml".
	 */
	public static String getKeyConfigFilePath(Context context,String gamePacketName){
		String keyConfigFileName = getKeyConfigFileName(gamePacketName);
		String keyConfigFilePath = getSharedPrefsPath(keyConfigFileName);

		return context.getFilesDir().getAbsolutePath()+"/../"+keyConfigFilePath;

	}

	/**
	 * Template name example: "sp_key_com.game_template". It lives beside the live key-config file
	 * under shared_prefs.
	 */
	public static String getKeyConfigTemplateFileName(String gamePacketName)
	{
		return SP_FILE_NAME+gamePacketName+"_template";
	}

	public static String getKeyConfigTemplateFilePath(Context context,String gamePacketName){
		String keyConfigTemplateFileName = getKeyConfigTemplateFileName(gamePacketName);
		String keyConfigTemplateFilePath = getSharedPrefsPath(keyConfigTemplateFileName);

		return context.getFilesDir().getAbsolutePath()+"/../"+keyConfigTemplateFilePath;

	}

	/**
	 * Turns a preferences name into Android's relative shared_prefs file path, e.g. "sp_key_x"
	 * becomes "shared_prefs/sp_key_x.xml".
	 */
	public static String getSharedPrefsPath(String name){
		return "shared_prefs/" + name +".xml";
	}

	/**
	 * Overwrites the live key-config file with the template, building both paths as the getters
	 * above do, and returns CommonUtils.copyFile's result. Data already cached by an open
	 * SharedPreferences instance for that name is not reloaded by this file copy.
	 */
	public static boolean copyTemplateFile(Context context, String gamePacketName){
		String keyConfigTemplatfile = getKeyConfigTemplateFileName(gamePacketName);
		String keyConfigTemplatfilepath = getSharedPrefsPath(keyConfigTemplatfile);
		keyConfigTemplatfilepath = context.getFilesDir().getAbsolutePath()+"/../"+keyConfigTemplatfilepath;

		String keyConfigfile = getKeyConfigFileName(gamePacketName);
		String keyConfigfilepath = getSharedPrefsPath(keyConfigfile);
		keyConfigfilepath = context.getFilesDir().getAbsolutePath()+"/../"+keyConfigfilepath;

		return CommonUtils.copyFile(keyConfigTemplatfilepath,keyConfigfilepath);
	}


    /**
     * Joins entries as "k=v&" with no encoding, keeping a trailing '&'. The order follows the
     * map's iteration, which for a HashMap is unspecified.
     */
    private String getParamsString(Map<String, String> param){
        Iterator it = param.entrySet().iterator();
        String res="";
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String k=(String) pair.getKey();
            res=res+k+"="+pair.getValue()+"&";
        }
        return res;
    }

    /**
     * Form-encodes the map for Volley bodies and returns null for a null or empty map, which sends
     * no body. Example: {"a":"x y"} becomes "a=x+y&".
     */
    public static byte[] getBody(Map<String, String> params) throws AuthFailureError {
        byte[] body = null;
        if(params!=null && params.size()>0) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append('=');
                    // clientparams arrives already encoded and is sent unchanged
                    if (entry.getKey().equalsIgnoreCase("clientparams")) {
                        encodedParams.append(entry.getValue());
                    } else if (entry.getValue() == null) {
                        encodedParams.append("");
                    } else {
                        encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    // The trailing '&' after the last pair is kept in the body.
                    encodedParams.append('&');
                }
                body = encodedParams.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: UTF-8", uee);
            }
        }
        return body;
    }

	@Override
	public void UploadHandleMessage(final String joystick_model, final String phone_model,final String connect_model,final DEResponse<UploadHandle, Exception> deresponse){
		// Volley calls both listeners on the main thread. If onSuccessful itself throws, the catch
		// reports that exception through onFailed, so a callback can receive both calls.
		final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api.store.example/clientapi/",
		new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
				LogUtil.e("Response", response);
				try {
					UploadHandle mUploadHandle=JsonUtil.jsonToObj(response, UploadHandle.class);
					deresponse.onSuccessful(mUploadHandle);
				} catch (Exception e) {
					e.printStackTrace();
					deresponse.onFailed(e);
				}

		    }
		},
		new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        LogUtil.e("Response", error.toString());
		        deresponse.onFailed(error);
		    }
		}) {
            // Routes the body through the static getBody so clientparams goes unencoded and null
            // values become empty. The call is qualified with InfoSource because, inside this
            // anonymous Request subclass, a plain getBody name would match only the request's own
            // methods.
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                return InfoSource.getBody(params);
            }
		    @Override
		    protected Map<String, String> getParams() {  
		        Map<String, String> params = new HashMap<String, String>(); 
		        params.put("model", "appstore");  
		        params.put("action", "collect_joystick");  
		        params.put("joystick_model", joystick_model);
				params.put("phone_model", phone_model);
				params.put("connect_model", connect_model);
		        // The loop only builds a log line; the returned map is what gets sent.
		        String str="";
		        Iterator it = params.entrySet().iterator();
		        while (it.hasNext()) {
		            Map.Entry pair = (Map.Entry) it.next();
		            String k=(String) pair.getKey();
		            str=str+k+"="+pair.getValue()+"&";
		        }
		        LogUtil.e("Collect", str);
		        return params;
		    }

		};
			// The request runs asynchronously on the shared queue, so this method returns before
			// any callback.
			requestQueue.add(postRequest);
	}
    
    @Override
    public boolean downloadKeyConfigTemplateFile(Context context, String gamePacketName) {
			// Synchronous variant: it does not return until the template download thread finishes,
			// so calling it on the main thread stalls the UI for the whole download.
			String keyConfigTemplatfile = getKeyConfigTemplateFileName(gamePacketName);
			String keyConfigTemplatfilepath = getSharedPrefsPath(keyConfigTemplatfile);
			return DownloadFile(context,gamePacketName,keyConfigTemplatfilepath);
	}
	
	public  void downloadKeyConfigTemplateFile(final Context context, final String gamePacketName,final GenericsCallback<String> callback){

			// Asynchronous variant: the caller's callback receives the server text. The template
			// file is not written here.
			Map<String,String> params= new HashMap<>();
			params.put("package", gamePacketName);
			params.put("ver", getVersionName(context));
			// Landscape-normalised size, e.g. "2340x1080". Model and brand arrive already
			// URL-encoded from their helpers.
			params.put("resolution", getScreenWidth(context)+"x"+getScreenHeight(context));
			params.put("model", getPhoneModel(context));
			params.put("brand",getPhoneBrand(context));
			OkHttpUtils.get()
					.url("http://www.portal.example/vtouch/getparams/")
					.params(params)
					.build()
					.execute(callback);
	
	}
	/**
	 * Writes the download straight into the template's shared_prefs path under the app data
	 * directory and reports HttpUtils.isFinish as success.
	 */
	private static boolean DownloadFile(Context context,String gamePacketName,String keyConfigTemplatfilepath) {
		boolean res_bool=false;
		String keyConfigTemplatfilepathfull = context.getFilesDir().getAbsolutePath()+"/../"+keyConfigTemplatfilepath;
		File saveFile = new File(keyConfigTemplatfilepathfull);
		// Sends the same device facts as the asynchronous variant, but builds the URL through
		// HttpUtils.buildUri.
		String url = HttpUtils.buildUri(getScreenWidth(context),getScreenHeight(context),gamePacketName,getPhoneModel(context),getPhoneBrand(context),getVersionName(context));
			
		
        HttpUtils httpUtils = new HttpUtils(url, keyConfigTemplatfilepathfull);

        // start() then join() runs the download on its own thread while this thread waits, so the
        // result is known when this method returns.
        httpUtils.start();

		// Blocks until the download thread has finished
		try {
			httpUtils.join();
		}
		catch(InterruptedException e)
		{
			LogUtil.e(TAG, "httpUtils donwload error.");
			e.printStackTrace();
		}
        // If join was interrupted, this reads isFinish as it stands at that moment, which may be
        // before the download ends.
        res_bool=httpUtils.isFinish;
		return res_bool;
	}
	
	@Override
    public void archiveList(final String gameid,final String share_user,final String keyword,final String order,final DEResponse<ArchiveList, Exception> deresponse,final int page,final int pagesize) {
		// Appending the current millis as _t makes each request URL different, so no URL-keyed
		// cache can answer it.
		final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api.store.example/clientapi/"+"?_t="+System.currentTimeMillis(),
		new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
				LogUtil.i("tracer", response);
				try {
					ArchiveList mArchiveList=JsonUtil.jsonToObj(response, ArchiveList.class);
					deresponse.onSuccessful(mArchiveList);
				} catch (Exception e) {
					e.printStackTrace();
					deresponse.onFailed(e);
				}

		    }
		},
		new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        LogUtil.e("Response", error.toString());
		        deresponse.onFailed(error);
		    }
		}) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                return InfoSource.getBody(params);
            }
		    @Override
		    protected Map<String, String> getParams() {  
		        Map<String, String> params = new HashMap<String, String>(); 
		        params.put("model", "appstore");  
		        params.put("action", "archive_share_search");  
		        // Already encoded by ClientParamsUtils; the static getBody copies it into the body
		        // as is.
		        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		        params.put("gameid", gameid);  
		        params.put("share_user", share_user);
		        params.put("keyword", keyword);
		        params.put("orderby", order);  
		        // Numbers become decimal strings, e.g. page 2 and pagesize 20 send
		        // "page=2&pagesize=20&" in map order.
		        params.put("page", page+"");
				params.put("pagesize", pagesize+"");
		        String str="";
		        Iterator it = params.entrySet().iterator();
		        while (it.hasNext()) {
		            Map.Entry pair = (Map.Entry) it.next();
		            String k=(String) pair.getKey();
		            str=str+k+"="+pair.getValue()+"&";
		        }
		        LogUtil.e("str", str);
		        return params;
		    }


		};
			requestQueue.add(postRequest);
	}

	@Override
	public void getArchiveUrl(final long uid,final String ticket, final String gameid,final String md5,final DEResponse<StateDownloadInfo, Exception> deresponse) {
		final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api.store.example/clientapi/"+"?_t="+System.currentTimeMillis(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.d("tracer", response);
						try {
							StateDownloadInfo mStateDownloadInfo =JsonUtil.jsonToObj(response, StateDownloadInfo.class);
							// The callback runs before the status check, so a "-9" status still
							// reaches onSuccessful, and the toast is shown afterwards.
							deresponse.onSuccessful(mStateDownloadInfo);
							if(mStateDownloadInfo != null && "-9".equals(mStateDownloadInfo.getStatus())){
								Toast.makeText(mContext,mContext.getResources().getString(R.string.user_authentication_fail), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							deresponse.onFailed(e);
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Response", error.toString());
						deresponse.onFailed(error);
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				Map<String, String> params = getParams();
				return InfoSource.getBody(params);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("model", "appstore");
				params.put("action", "archive_share_download");
				params.put("uid",uid+"");
				params.put("ticket", ticket);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("md5", md5);
				params.put("gameid", gameid);
				String str="";
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry) it.next();
					String k=(String) pair.getKey();
					// Only the log line hides the ticket as "***"; the map sent to the server
					// keeps the real value.
					Object v = "ticket".equals(k) ? "***" : pair.getValue();
					str=str+k+"="+v+"&";
				}
				LogUtil.e("str", str);
				return params;
			}


		};
		requestQueue.add(postRequest);
	}

	@Override
    public void XJLogin( final String qq_openid,final String qq_openkey,final String qq_extinfo,final DEResponse<XJLoginBody, Exception> deresponse) {

        final StringRequest postRequest = new StringRequest(Request.Method.POST,"http://api.portal.example/clientapi/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
							XJLoginBody  body = JsonUtil.jsonToObj(response, XJLoginBody.class);
							deresponse.onSuccessful(body);
							LogUtil.e("onResponse", response);
							// Any status other than 1 shows the user_authentication_fail toast
							// after onSuccessful has already received the body. A null body skips
							// the toast.
							if(body != null && body.getStatus()!= 1){
								Toast.makeText(mContext,mContext.getResources().getString(R.string.user_authentication_fail), Toast.LENGTH_SHORT).show();
							}
                        } catch (Exception e) {
                            // Unlike the other listeners, this catch prints no stack trace; the
                            // exception goes only to onFailed.
                            deresponse.onFailed(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("onErrorResponse", error.toString());
                        deresponse.onFailed(error);
                    }
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                return InfoSource.getBody(params);
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("model", "vtouch");
                mParams.put("action", "qqlogin");
                mParams.put("openid", qq_openid);
                mParams.put("openkey", qq_openkey);
                mParams.put("extinfo", qq_extinfo);
                mParams.put("clientparams", ClientParamsUtils.getClientParams(mContext));
                String str="";
                Iterator it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String k=(String) pair.getKey();
                    // openkey is masked in the log line only; the request still sends the real
                    // value.
                    Object v = "openkey".equals(k) ? "***" : pair.getValue();
                    str=str+k+"="+v+"&";
                }
                LogUtil.e("str", str);
                return mParams;

            }
        };




        requestQueue.add(postRequest);

    }

	@Override
	public void HitLike(long uid,String session,int vss_id,String digg,GenericsCallback<String> callback)
	{

		// Signed OkHttp request: every other entry goes in first, so the map handed to
		// ZenveRexUtils.getSign with the session holds all parameters except sign itself.
		Map<String,String> params = new HashMap<>();
		params.put("action","digg_share");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("model", "vtouch");
		params.put("uid",uid+"");
		params.put("vss_id",vss_id+"");
		params.put("digg",digg);
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}

	@Override
	public void ShareConfig(long uid,String session,String title,String gamename,String pkg,String content,GenericsCallback<String> callback)
	{
		// Builds the same request as shareConfig without a category and reports the raw response
		// text through a String callback.
		Map<String,String> params = new HashMap<>();
		params.put("action","vtouch_share");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("model", "vtouch");
		params.put("uid",uid+"");
		params.put("title",title);
		params.put("gamename",gamename);
		params.put("package",pkg);
		params.put("content",content);
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);

	}


	@Override
	public void getShareConfigList(long uid,String vtouch_ticket,String pkg,String orderby,String vssidliststr,GenericsCallback<VtouchShareList> callback,int page,int pagesize) {
		// Passes an empty keyword, which getSearchShareConfigList drops because it adds keyword
		// only when its length is above zero.
		getSearchShareConfigList(uid,vtouch_ticket,pkg,"",orderby,vssidliststr,callback,page,pagesize);
	}

	@Override
	public void getSearchShareConfigList(long uid,String vtouch_ticket,String pkg,String keyword,String orderby, String vssidliststr,GenericsCallback<VtouchShareList> callback,int page,int pagesize) {
		Map<String,String> params = new HashMap<>();
		params.put("action","vtouch_share_search");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("model", "vtouch");
		params.put("package",pkg);
		// keyword, orderby and vid_list are optional: null or empty values leave the key out of
		// the request rather than sending it empty.
		if(keyword != null && keyword.length() > 0){
			params.put("keyword",keyword);
		}

		params.put("page",page+"");
		params.put("pagesize",pagesize+"");
		if(orderby != null && orderby.length() > 0){
			params.put("orderby",orderby);
		}
		if(vssidliststr != null && vssidliststr.length() > 0){
			params.put("vid_list",vssidliststr);
		}
		// uid and vtouch_ticket are sent only for uid above 0, so uid 0 searches without a user.
		// This request carries no sign.
		if(uid >0) {
			params.put("uid",uid+"");
			params.put("vtouch_ticket",vtouch_ticket);
		}

		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}

	@Override
	public void downloadConfig(int vss_id,GenericsCallback<String> callback)
	{
		// Unsigned lookup: only the share id and client params are sent.
		Map<String,String> params = new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_share_detail");
		params.put("vss_id",vss_id+"");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}


	@Override
	public void GetStoreUrl(GenericsCallback<Url> callback)
	{
		// Same request as GetLink("shop").
		Map<String,String> params=new HashMap<>();
		params.put("model", "user");
		params.put("action", "getlink");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("urltype", "shop");
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);

	}

	@Override
	public void GetLink(String urltype,GenericsCallback<Url> callback)
	{
		Map<String,String> params=new HashMap<>();
		params.put("model", "user");
		params.put("action", "getlink");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("urltype", urltype);
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);

	}

    @Override
    public void GetAppstoreRecommend(final DEResponse<Appstore_recommend, Exception> deresponse) {

        final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api.portal.example/clientapi/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("GetAppstoreRecommend", "GetAppstoreRecommend："+response);
                        try {
                            Appstore_recommend   mAppstore_recommend =JsonUtil.jsonToObj(response, Appstore_recommend.class);
                            // jsonToObj gives null for a body that does not parse; the cache keeps
                            // its last good copy then.
                            if (mAppstore_recommend != null) {
                                // commit writes to disk synchronously on this main-thread callback
                                // and returns whether the write succeeded; the raw response text
                                // is stored, not the parsed object.
                                SharedPreferences sp = mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);

                                sp.edit().putString("HomeAppcache", response).commit();
                            }
                            deresponse.onSuccessful(mAppstore_recommend);
                        } catch (Exception e) {
                            e.printStackTrace();
                            deresponse.onFailed(e);
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Response", error.toString());
                        deresponse.onFailed(error);
                    }
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                return InfoSource.getBody(params);
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("model", "appstore");
                params.put("action", "recommend");
                params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
                String str="";
                Iterator it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String k=(String) pair.getKey();
                    str=str+k+"="+pair.getValue()+"&";
                }
                LogUtil.e("Collect", str);
                return params;
            }

        };
        requestQueue.add(postRequest);
    }

	@Override
    public void getGameList(int downloadrec, final DEResponse<ArrayList<Game>, Exception> deresponse, final int page, final int pageSize) {
        final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api.portal.example/clientapi/"+"?_t="+System.currentTimeMillis(),
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
	           	LogUtil.i("getGameList", response);
	            try {
	                // If jsonToObj returns null, getGamelist throws NullPointerException, which
	                // the catch turns into onFailed.
	                ArrayList<Game> gameList = JsonUtil.jsonToObj(response, GameResultData.class).getGamelist();
	                deresponse.onSuccessful(gameList);
	            } catch (Exception e) {
	                e.printStackTrace();
	                deresponse.onFailed(e);
	            }
            }
		},
            new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                LogUtil.d("Response", error.toString());
	                deresponse.onFailed(error);
	            }
        }) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				Map<String, String> params = getParams();
				return InfoSource.getBody(params);
			}
			@Override
			protected Map<String, String> getParams() {  
			    Map<String, String> params = new HashMap<String, String>(); 
			    params.put("model", "appstore");  
			    params.put("action", "gamelist");  
			    params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
			    params.put("page", page+"");  
			    params.put("downloadrec", downloadrec+"");
			    params.put("pagesize", pageSize+""); 
			    return params;
			}  
			@Override  
			public Map<String, String> getHeaders() throws AuthFailureError {  
			    // Volley uses this map as the full header set, so User-Agent is the only header
			    // added on top of content type.
			    Map<String, String> params = new HashMap<String, String>();  
			    params.put("User-Agent", "xjappstore1");  
			    return params;  
			}  
        };
		// 15 s timeout, one retry and multiplier 1.0: the retry's timeout grows by 15000*1.0, so a
		// failing request waits up to 15 s and then up to 30 s.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
		requestQueue.add(postRequest);
    }


	@Override
    public void getDownFilePath(final int uid,final String ticket,final String gameid, final DEResponse<DownFilePath, Exception> deresponse){
		StringRequest postrequest = new StringRequest(Request.Method.POST,
		"http://api.portal.example/clientapi/"+"?_t="+System.currentTimeMillis(),
		   new Response.Listener<String>() {  
			   
		        @Override  
		        public void onResponse(String response) {  
		        	LogUtil.e("Response", response);
					try {
						DownFilePath downFilePath = JsonUtil.jsonToObj(response, DownFilePath.class);
						deresponse.onSuccessful(downFilePath);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("Response", "getDownFilePathonResponse" + e.toString());
						deresponse.onFailed(e);
					}
		        }  
			  },  
			  new Response.ErrorListener() {  
			      @Override  
			      public void onErrorResponse(VolleyError error) {  
			    	  LogUtil.d("Response", "getDownFilePathonErrorResponse"+error.toString());
			    	  deresponse.onFailed(error);
			      }  
			  }){  
			     @Override  
			      protected Map<String, String> getParams()  
			      {  
			         Map<String, String> params = new HashMap<String, String>();
						 params.put("model","vtouch");
						 params.put("action","downfile");
						 params.put("uid",uid+"");
						 params.put("vtouch_ticket",ticket);
						 // gameid is optional: null leaves the key out, while the ticket is sent
						 // even when null (as an empty value via getBody).
						 if (gameid != null)
						 {
							 params.put("gameid",gameid);
						 }
						 params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
					 
			         return params;  
			      }

			 @Override
			 public byte[] getBody() throws AuthFailureError {
				 Map<String, String> params = getParams();
				 return InfoSource.getBody(params);
			 }


			  @Override  
			  public Map<String, String> getHeaders() throws AuthFailureError {  
			    Map<String, String> params = new HashMap<String, String>();  
			    params.put("User-Agent", "xjappstore1");  
			    return params;  
			  }  
		 }; 
		// Same retry policy as getGameList: a first try of 15 s, then one retry of up to 30 s.
		postrequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
		requestQueue.add(postrequest);
	}
    
	@Override
	public void uploadCloudList(final long uid,final String session,String pkg,List<CloudUploadItem> configlist,GenericsCallback<CloudResultData> callback)
	{
		Map<String,String> params = new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_uploadconfig");
		params.put("pkg",pkg);
		// The upload list travels as a single JSON string field, and sign is computed over it
		// along with the other fields.
		params.put("configlist",new Gson().toJson(configlist).toString());
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("uid",uid+"");
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}
	@Override
	public void getCloudList(final long uid,final String session,String pkg,GenericsCallback<CloudResultData> callback)
	{
		Map<String,String> params = new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_getcloudconfiglist");
		params.put("pkg",pkg);
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("uid",uid+"");
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}
	@Override
	public void deleteCloudData(final long uid,final String session,String vssid,GenericsCallback<DefaultReturn> callback)
	{
		// vss_id comes in as a String and is sent as is; a null goes into the map and the sign
		// computation unchanged.
		Map<String,String> params = new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_delconfig");
		params.put("vss_id",vssid);
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("uid",uid+"");
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}


	@Override
	public void getShareClass(String pkg,GenericsCallback<ShareClass2> callback)
	{
		// Differs from getShareClass2 only in the action value; both parse into ShareClass2.
		Map<String,String> params=new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_getcloudconfigclassification");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("package",pkg);
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}





	@Override
	public void getShareClass2(String pkg,GenericsCallback<ShareClass2> callback)
	{
		Map<String,String> params=new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_getcategorylist");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("package",pkg);
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}


	@Override
	public void shareConfig(final long uid,final String session,String title,String gamename,String pkg,String content,String category,GenericsCallback<DefaultReturn> callback)
	{
		// category must be non-null: an empty category is left out before the sign is computed, so
		// the sign covers only the keys actually sent.
		Map<String,String> params = new HashMap<>();
		params.put("action","vtouch_share");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("model", "vtouch");
		params.put("uid",uid+"");
		params.put("title",title);
		params.put("gamename",gamename);
		params.put("package",pkg);
		params.put("content",content);
		if(category.length()>0)
			params.put("category",category);
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}





	@Override
	public void getCloudConfigList(String pkg,String keyword,int page,String orderby,String vid_list,int sp_resolution,long uid,String sign,String category,GenericsCallback<NetConfigItem> callback)
	{
		// Every argument is put even when null or empty, unlike getSearchShareConfigList, which
		// drops empty optional keys.
		Map<String,String> params=new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_share_search");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("package",pkg);
		params.put("keyword",keyword);
		params.put("page",page+"");
		params.put("orderby",orderby);
		params.put("vid_list",vid_list);
		params.put("sp_resolution",sp_resolution+"");
		params.put("uid",uid+"");
		params.put("category",category);
		// The argument named sign is what goes to getSign in the session position, and the
		// computed value is stored under the "sign" key.
		params.put("sign",ZenveRexUtils.getSign(params,sign));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}

	@Override
	public void delMyShareConfig(long vss_id,long uid,String session,GenericsCallback<DefaultReturn> callback)
	{
		// vss_id is a long here and becomes its decimal string, e.g. 42 becomes "42".
		Map<String,String> params=new HashMap<>();
		params.put("model", "vtouch");
		params.put("action", "vtouch_revoke");
		params.put("vss_id", vss_id+"");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		params.put("uid", uid+"");
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}

	@Override
	public void recordConfig(String type,String vss_id,String uid,String session,GenericsCallback<String> callback)
	{
		Map<String,String> params=new HashMap<>();
		params.put("model", "vtouch");
		params.put("action", "vtouch_record");
		params.put("type", type);
		params.put("vss_id", vss_id);
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		// uid is already a String, so concatenating "" only turns a null uid into the text "null".
		params.put("uid", uid+"");
		params.put("sign", ZenveRexUtils.getSign(params,session));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}


	@Override
	public void getGameLogo(String pkg,GenericsCallback<LogoBean> callback) {
		Map<String,String> params=new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_logo");
		params.put("package",pkg);
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}


	@Override
	public void getAboutString(GenericsCallback<About> callback) {
		Map<String,String> params=new HashMap<>();
		params.put("model","vtouch");
		params.put("action","vtouch_about");
		// Sends "zh" when ZenveRexUtils.isZh returns true for mContext, otherwise "en".
		params.put("language",ZenveRexUtils.isZh(mContext)?"zh":"en");
		params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
		OkHttpUtils.post()
				.url("http://cloud.store.example/clientapi/")
				.params(params)
				.build()
				.execute(callback);
	}
}
