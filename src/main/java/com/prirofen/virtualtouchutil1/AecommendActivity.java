/*
 * Shows a paged grid of recommended games, lets the user download and install each game's APK, and
 * handles QQ login, which is required before a download starts. Each page of 12 games comes from
 * InfoSource; pulling down reloads page 1, and pulling up fetches the next page through a Handler.
 * A download button first asks the server for the file URL, then queues the file with
 * DownloadManager under GameBox/APK/<gameid>.apk. A broadcast receiver refreshes the grid when a
 * download finishes or a package is installed, so each button label is worked out again. Login
 * state is kept in the Tencent instance, in a per-package SharedPreferences file, and in SPConfig
 * fields (UID, ticket, nickname) that the download request reads.
 */
package com.prirofen.virtualtouchutil1;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.sdk.appstore.DEResponse;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.sdk.utils.JsonUtil;
import com.prirofen.sdk.utils.NetWork;
import com.prirofen.sdk.utils.TencentUtil;
import com.prirofen.virtualtouchutil1.cloudconfig.AnimateFirstDisplayListener;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.DownFilePath;
import com.prirofen.virtualtouchutil1.entity.Game;
import com.prirofen.virtualtouchutil1.entity.TXLoginBody;
import com.prirofen.virtualtouchutil1.entity.TXUserInfo;
import com.prirofen.virtualtouchutil1.entity.XJLoginBody;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.AppTools;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.UIStatusUtil;
import com.prirofen.virtualtouchutil1.view.CustomDialog;
import com.prirofen.virtualtouchutil1.view.PullToRefreshView;
import com.prirofen.gwlibrary.view.RoundedImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AecommendActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	private LayoutInflater inflater;
	/**
	 * True while a page request is in flight; each success and failure callback sets it back to
	 * false.
	 */
	private boolean isLoad;
	private UIStatusUtil statusUtil;
	/**
	 * Page number that the next request actually sends; getTheState reads this field rather than
	 * its argument.
	 */
	private int pageIndex = 1;
	private MyAdapter adapter;

	DownloadManager downloadManager;
	private View statusView;
	private BroadcastReceiver receiver;
	/**
	 * Sets up the image loader before any adapter calls ImageLoader.getInstance(), shows the
	 * loading state, starts the first page request, restores any saved QQ session, then registers
	 * the receiver that onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initImageLoader(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.head_title_name)).setText("游戏推荐");
		ImageView back = (ImageView) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) findViewById(R.id.gridview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setHeaderBackground(R.drawable.bj);
		mPullToRefreshView.setFooterBackground(R.drawable.bj);

		btn_qqlogin = (TextView) findViewById(R.id.btn_qqlogin);
		btn_qqlogin.setVisibility(View.VISIBLE);
		btn_qqlogin.setOnClickListener(this);
		
		statusView = findViewById(R.id.game_title);
		statusUtil = new UIStatusUtil(this, mGridView);
		statusUtil.loading();
		// Tapping the no-network view retries through onClick, which reloads the current page.
		statusUtil.getNonetwork_layout().setOnClickListener(this);
		
		loadData(1);
		
		createTXInstance();
		
		
		//初始化下载管理
		 downloadManager =  (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
		 
	
		registBRecevier();
	}
	
	
	private void registBRecevier(){
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Every matching broadcast ends with notifyDataSetChanged, so getView checks the APK file
		// and installed state again and the button labels change to match.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();  
	            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {  
	                // The id is -1 if the extra is missing; the query then matches no row, and the
	                // toast is still shown.
	                long downId = intent.getLongExtra(  
	                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
	                //查询下载信息  
	                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();  
	                myDownloadQuery.setFilterById(downId);  
	                Cursor myDownload = downloadManager.query(myDownloadQuery);  
	                if (myDownload.moveToFirst()) {  
	                    int fileNameIdx =  
	                        myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);  
	                    int fileUriIdx =  
	                        myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);  
	                    String fileName = myDownload.getString(fileNameIdx);  
	                    String fileUri = myDownload.getString(fileUriIdx);  
	                    
	                }  
	                // The cursor is closed whether or not a row was found.
	                myDownload.close();  
	                Toast.makeText(AecommendActivity.this, "您有个游戏下载好了！",Toast.LENGTH_SHORT).show();
	            }  
	            if (adapter != null) {
	            	adapter.notifyDataSetChanged();
	            }
			}
			
		};
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login activity's result to the shared login listener; when the request and
		// result codes equal these two constants, the data is also passed to handleResultData.
		Tencent.onActivityResultData(requestCode,resultCode,data,qqloginlisrener);
		if (requestCode == 10100) {
			if (resultCode == 11101) {
				Tencent.handleResultData(data, qqloginlisrener);
			}
		}
	}

	/**
	 * Sends a request only if page 1 has nothing shown yet, a later page is asked for, or a
	 * request is already marked in flight. For example, page 1 with 12 games already listed only
	 * refreshes the grid, while page 3 sends a request.
	 */
	public void loadData(int pageIndex) {
		if ((pageIndex == 1 && (adapter == null || adapter.getCount() == 0)) || pageIndex > 1 || isLoad) {
			// With a request in flight, page 1 resets the flag and is requested again; the local
			// reset does not change the field that the request uses.
			if (isLoad && pageIndex < 2) {
				pageIndex = 1;
				isLoad = false;
			}
			isLoad = true;
			getTheState(pageIndex);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dropping the adapter makes the next successful response build a new adapter, so the grid is
	 * replaced rather than added to.
	 */
	public void upData(int pageIndex) {
		adapter = null;
		getTheState(pageIndex);
	}

	private void getTheState(int pageIndex) {
		// Only page 1 resets the field; later pages depend on the footer handler having already
		// incremented it.
		if (pageIndex == 1) {
			this.pageIndex = 1;
		}
		// Asks for page this.pageIndex with 12 games per page; the callbacks update the UI and
		// clear isLoad.
		InfoSource.getInstance(this).getGameList(0, new DEResponse<ArrayList<Game>, Exception>() {
			@Override
			public void onSuccessful(ArrayList<Game> data) {
				// 加载数据
				if (data != null && data.size() > 0) {
					// The first non-empty page creates the adapter around the returned list; later
					// pages are merged in through addGames.
					if (adapter == null) {
						adapter = new MyAdapter(data);
						mGridView.setAdapter(adapter);

					} else {
						adapter.addGames(data);
						adapter.notifyDataSetChanged();
					}
					statusUtil.hidde();
					statusView.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					isLoad = false;
				} else {
					// No Data
					isLoad = false;
					// An empty page shows the no-data state only if nothing is listed yet;
					// otherwise the existing games stay visible.
					if (adapter == null || adapter.getCount() == 0) {
						statusUtil.nodata();
						statusView.setVisibility(View.VISIBLE);
					}
				}
			}

			// Any failure shows the no-network view, whose click handler retries the page
			// currently held in pageIndex.
			@Override
			public void onFailed(Exception exception) {
				statusUtil.nonetwork(exception);
				statusView.setVisibility(View.VISIBLE);
				isLoad = false;
			}

		}, this.pageIndex, 12);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Increments first, so a footer pull moves from page 1 to request page 2; the
			// message's what value is not read.
			pageIndex++;
			loadData(pageIndex);

		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView footview) {
		// Waits 1000 ms, triggers the next-page load, and ends the footer animation right away
		// without waiting for the response.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(pageIndex);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView headview) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				upData(1);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * Configures the process-wide ImageLoader singleton: disk-cache file names are MD5 hashes of
	 * the image URLs, and both the memory and disk caches have size limits.
	 */
	public static void initImageLoader(Context context) {
		L.disableLogging();
		File cacheDir = new File(SPConfig.ICON_SAVE_PATH);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Binds each Game to a grid cell with icon, name and a button that goes through download,
	 * install or installed states.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this list with the caller's list reference, so later additions
		 * change that same list object.
		 */
		private List<Game> listGame = new ArrayList<Game>();
		// 图片加载
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		@SuppressWarnings("deprecation")
		public MyAdapter(List<Game> list) {
			listGame = list;
			// A single placeholder drawable covers the loading, empty-URL and failed cases;
			// RGB_565 uses half the memory per pixel of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_itme_game_bg)
					.showImageForEmptyUri(R.drawable.default_itme_game_bg)
					.showImageOnFail(R.drawable.default_itme_game_bg)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(false).build();
		}

		@Override
		public int getCount() {
			return listGame.size();
		}

		@Override
		public Object getItem(int position) {
			return listGame.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row positions serve as ids, so an id is not stable when the list changes.
			return position;
		}

		/**
		 * A null list is ignored, and the current contents stay in place.
		 */
		public void setList(List<Game> list) {
			if (list != null) {
				listGame = list;
				notifyDataSetChanged();
			}
		}

		public void addGames(List<Game> list) {

			for (Game mg : list) {
				for (int i = 0; i < listGame.size(); i++) {
					if (listGame.get(i).getGameid() == mg.getGameid()) {
						listGame.remove(i);
						listGame.add(i, mg);
						break;
					}
				}
				listGame.add(mg);
			}
			if (list != null) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends without any id check, and only refreshes when the list is non-empty.
		 */
		public void addList(List<Game> list) {
			if (list != null && list.size() > 0) {
				listGame.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflates only when no recycled view is passed in; a reused view gets its holder
				// back from the tag.
				convertView = inflater.inflate(R.layout.item_game_recommend_view,null);
				holder = new ViewHolder();
				holder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.download_btn = (TextView) convertView.findViewById(R.id.download_tvbtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Preferences are read on each bind, so a change to the icon setting applies on the
			// next scroll or refresh.
			final Game mGame = listGame.get(position);
			SharedPreferences config = getSharedPreferences("Config_Setting",Activity.MODE_PRIVATE);
			// On a mobile network with icon loading turned off (the setting defaults to true),
			// only an icon already in the disk cache is shown; otherwise the placeholder is used
			// and nothing is downloaded.
			if(new NetWork(AecommendActivity.this).is3GNet()&&!config.getBoolean("icon_load", true)){
				File icon = imageLoader.getDiscCache().get("http://img.appstore.example" + mGame.getIcon());
				if (icon != null && icon.exists()) {
					imageLoader.displayImage("file://" + icon.getAbsolutePath(),holder.icon, options, animateFirstListener);
					} 
				else {
					holder.icon.setImageResource(R.drawable.default_itme_game_bg);
				}
			}else{
				imageLoader.displayImage("http://img.appstore.example" + mGame.getIcon(), holder.icon, options, animateFirstListener);
			}
			holder.name.setText(mGame.getGamename());
			holder.download_btn.setText("下载");
			// The label checks run in order and later ones win: download by default, install if
			// the APK file exists, installed if the package is present.
			if (new File(Environment.getExternalStorageDirectory()+ "/GameBox/APK/" + mGame.getGameid() + ".apk").exists()) {
				holder.download_btn.setText("安装");
			}
			
			if(isInstall(mGame.getPackage_name())){
				holder.download_btn.setText("已安装");
			}
			// The Game is kept on the button so that the click handler reads the row that is
			// currently bound, since recycled views are rebound to other positions.
			holder.download_btn.setTag(mGame);
			holder.download_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final Game mGame = (Game) arg0.getTag();
					if(isInstall(mGame.getPackage_name())){
						((TextView)arg0).setText("已安装");
					}else{
						// Opens the downloaded APK with the package-archive MIME type so the
						// system installer handles it.
						if (new File(Environment.getExternalStorageDirectory()+ "/GameBox/APK/" + mGame.getGameid() + ".apk").exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/GameBox/APK/"+ mGame.getGameid() + ".apk")),"application/vnd.android.package-archive");
							startActivity(intent);
							
						}else{
							// Without a valid session the download is not requested; a dialog
							// offers login through loginQQ instead.
							if(mTencent.isSessionValid()){
								// The server hands out the file URL only for the UID and ticket
								// that updateUserInfo stored after login.
								InfoSource.getInstance(AecommendActivity.this).getDownFilePath(SPConfig.UID, SPConfig.Vtouch_ticket, mGame.getGameid(), new DEResponse<DownFilePath, Exception>() {
									@Override
									public void onSuccessful(DownFilePath data) {
										// SPConfig.downlist holds the game ids already queued in
										// this process, so a second tap on the same game does not
										// queue it again.
										if(data.getFileurl().length()>0&&!SPConfig.downlist.contains(mGame.getGameid())){
											SPConfig.downlist.add(mGame.getGameid());
											 
											 	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getFileurl()));
												// 设置允许使用的网络类型，这里是移动网络和wifi都可以
												request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
												request.setVisibleInDownloadsUi(true);
												// Same file the install check looks for; API 29+ takes only standard folders by name
												request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/GameBox/APK/" + mGame.getGameid() + ".apk")));
												request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
												request.setTitle(mGame.getGamename());
												// Queuing returns at once; completion arrives as the
												// ACTION_DOWNLOAD_COMPLETE broadcast handled in
												// registBRecevier.
												downloadManager.enqueue(request);
												Toast.makeText(AecommendActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onFailed(Exception exception) {
										Toast.makeText(AecommendActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
									}
								});

							}else{
								final CustomDialog dialog = new CustomDialog(AecommendActivity.this, R.layout.qqlogin_tip_dialog);
								dialog.show();
								((TextView)dialog.findViewById(R.id.tip_tv)).setText("请先登录，才可以下载游戏");
								TextView login_cancle = (TextView)dialog.findViewById(R.id.login_cancle);
								TextView login_ok = (TextView)dialog.findViewById(R.id.login_ok);
								login_cancle.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								login_ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										loginQQ();
										dialog.dismiss();
									}
								});
							}
							
							
						}
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the three child views of a row so findViewById runs once per inflated view.
		 */
		class ViewHolder {
			RoundedImageView icon;
			TextView name;
			TextView download_btn;
		}
	}
	
	
	
	
	/**
	 * Scans the full installed-app list for an exact package-name match; this runs on every row
	 * bind and every button click.
	 */
	private boolean isInstall(String packageName) {
		ArrayList<AppInfo> mInst = AppTools.getInstalledApps(this);
		
		for (AppInfo mai : mInst) {
			if(mai.getPackageName().equals(packageName)){
				return true;
			}
		}
		return false;
	}
	
	private TextView btn_qqlogin;
	
	private UserInfo mInfo;
	private Tencent mTencent;
	/**
	 * Stores openid, access_token and expires_in across launches; qqloginlisrener writes these
	 * keys, and createTXInstance and the logout handler read or clear them.
	 */
	SharedPreferences qqinfo_sp;
	public void createTXInstance() {
		// Restores the saved token into the Tencent instance; the empty and "000000" defaults are
		// the same values logout writes.
		qqinfo_sp = this.getSharedPreferences(this.getPackageName()+"_qq", Context.MODE_MULTI_PROCESS);
		
		
		
		if (mTencent == null) {
			mTencent = Tencent.createInstance(SPConfig.mAppid, this);
		}
		
		
		mTencent.setOpenId(qqinfo_sp.getString("openid", ""));
		
		
		mTencent.setAccessToken(qqinfo_sp.getString("access_token", ""), 
				qqinfo_sp.getString("expires_in", "000000"));
		
		// With a restored session, checkLogin asks the server to confirm it; on success the
		// profile and server login run through updateUserInfo.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
					Log.e("checkLogin", "doComplete:" + values.toString());
					super.doComplete(values);
				}

			};
			mTencent.checkLogin(listener);
		}
	}

	/**
	 * Fetches the QQ profile, then logs in to the app server with the openid, token and raw
	 * profile JSON, and stores the returned UID and ticket that downloads need.
	 */
	public void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(final JSONObject values) {
					Log.e("getUserInfo", values.toString());
					btn_qqlogin.setText("已登录");

					InfoSource.getInstance(AecommendActivity.this).XJLogin(
							mTencent.getOpenId(), 
							mTencent.getAccessToken(),
							values.toString(),	
							new DEResponse<XJLoginBody, Exception>() {
								@Override
								public void onSuccessful(XJLoginBody data) {
									SPConfig.UID = data.getUid();
									SPConfig.Vtouch_ticket = data.getVtouch_ticket();
									// UI work from this callback goes through mHandler so it runs
									// on the thread that created the handler.
									final TXUserInfo txui = JsonUtil.jsonToObj(values.toString(), TXUserInfo.class);
									Message msg = new Message();
									msg.obj = txui.getNickname();
									msg.what = 0;
									mHandler.sendMessage(msg);
									if (values.has("figureurl")) {
										// The avatar bitmap is fetched off the main thread and
										// handed back as message 1 for rounding and display.
										new Thread(){
											@Override
											public void run() {
												final Bitmap bitmap = TencentUtil.getbitmap(txui.getFigureurl_qq_1());
												Message msg = new Message();
												msg.obj = bitmap;
												msg.what = 1;
												mHandler.sendMessage(msg);
											}
										}.start();
										
									}
								}
								@Override
								public void onFailed(Exception exception) {
									// -1 marks "not logged in" for SPConfig.UID; logout sets the
									// same value.
									SPConfig.UID = -1;
									Toast.makeText(AecommendActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
								}
							});
					super.doComplete(values);
				}

			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * Message 0 carries the nickname string; message 1 carries the avatar bitmap, which is drawn
	 * with rounded corners and placed left of the login button text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				SPConfig.NickName = (String) msg.obj;
			}else if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(output);
		         Paint paint = new Paint();
		         Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		         Rect r=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		         RectF rectF = new RectF(r);
		         paint.setAntiAlias(true);
		         canvas.drawARGB(0, 0, 0, 0);
		         paint.setColor(Color.BLACK);
		         // Draws an opaque rounded rectangle with 20 px corner radius; with SRC_IN the
		         // bitmap drawn next keeps only its pixels inside that shape.
		         canvas.drawRoundRect(rectF, 20, 20, paint);
		         Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);  
		         // 取两层绘制，显示上层
		         paint.setXfermode(xfermode);
		         Rect src = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		         canvas.drawBitmap(bitmap, src, rect, paint);
		        Drawable bd2 = new BitmapDrawable(output);
		        // The rounded avatar is scaled to 20 dp square; for example, at density 2.0 that
		        // is 40 px.
		        bd2.setBounds(0, 0, dip2px(20), dip2px(20));
		        btn_qqlogin.setCompoundDrawables(bd2, null, null, null);//设置图片在文本左侧
			}
			super.handleMessage(msg);
		}

	};
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;// 获取屏幕密度
		// Adding 0.5 before the cast rounds to the nearest pixel: 20 dp at density 1.5 gives 30.5,
		// which becomes 30.
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Shared by mTencent.login and onActivityResult; on success it saves the token, applies it to
	 * the Tencent instance, and then runs updateUserInfo.
	 */
	public BaseUiListener qqloginlisrener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			TXLoginBody txl = JsonUtil.jsonToObj(values.toString(), TXLoginBody.class);
			SharedPreferences.Editor edit = qqinfo_sp.edit();
			edit.putString("access_token", txl.getAccess_token());
			edit.putString("expires_in", txl.getExpires_in());
			edit.putString("openid", txl.getOpenid());
			edit.commit();
			// The token has to be set on the instance before updateUserInfo, which checks
			// isSessionValid and builds UserInfo from getQQToken.
			mTencent.setOpenId(txl.getOpenid());
			mTencent.setAccessToken(txl.getAccess_token(), txl.getExpires_in());
			updateUserInfo();
			LogUtil.e("TXLoginBody", "dvc:" + txl.getOpenid());
			super.doComplete(values);
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(AecommendActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
			super.onError(e);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}
	};
	/**
	 * Casts each completion response to JSONObject and forwards it to doComplete, which subclasses
	 * override; errors are logged and cancel does nothing.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			LogUtil.e("onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
		}

	}
	/**
	 * Reuses the login branch of onClick by passing a throwaway View that carries the login
	 * button's id.
	 */
	public void loginQQ(){
		View view = new View(AecommendActivity.this);
		view.setId(R.id.btn_qqlogin);
		onClick(view);
	}
	@Override
	public void onClick(View v) {
		// Retries the current page; page 1 shows the loading state, while later pages hide the
		// status view so the existing grid stays visible.
		if (v.getId() == R.id.nonetwork_layout) {
			if (pageIndex == 1) {
				statusUtil.loading();
				statusView.setVisibility(View.VISIBLE);
			} else {
				statusUtil.hidde();
				statusView.setVisibility(View.GONE);
			}
			loadData(pageIndex);
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	
		// A separate if rather than else-if, so this check also runs after the retry and back
		// branches, but it matches only the login button id.
		if (v.getId() == R.id.btn_qqlogin) {
			// Without a session this starts login; with one it asks to confirm logout.
			if (!mTencent.isSessionValid()) {
				//login
				
				mTencent.login(this, "all", qqloginlisrener);
				LogUtil.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
				
			} else {
				final CustomDialog dialog = new CustomDialog(this, R.layout.qqlogin_tip_dialog);
				dialog.show();
				((TextView)dialog.findViewById(R.id.tip_tv)).setText("是否注销登录？");
				TextView login_cancle = (TextView)dialog.findViewById(R.id.login_cancle);
				TextView login_ok = (TextView)dialog.findViewById(R.id.login_ok);
				login_ok.setText("确定");
				login_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				login_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 注销qq登录
						mTencent.logout(AecommendActivity.this);
						SPConfig.UID = -1;
						// Writes the same empty defaults that createTXInstance reads, so the next
						// launch starts logged out.
						SharedPreferences.Editor edit = qqinfo_sp.edit();
						edit.putString("access_token","");
						edit.putString("expires_in","000000");
						edit.putString("openid","");
						
						edit.commit();
						
						btn_qqlogin.setCompoundDrawables(null, null, null, null);
						btn_qqlogin.setText("QQ登录");
						dialog.dismiss();
					}
				});
			}
		} 
		
		}
	

}
