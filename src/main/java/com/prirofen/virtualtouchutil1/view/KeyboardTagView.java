package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.BtnParams;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 虚拟键盘全局背景
 *  */
@SuppressLint("NewApi")
public class KeyboardTagView extends FrameLayout {
	private Context mContext;

	/* 使用虚拟按键、触屏、鼠标模式，记得改BTN_COUNT数值 */
	private static final int BTN_COUNT = 25;

	/** 当前应用的前台手机分辨率 */
	private static int mScreenWidth = -1, mScreenHeight = -1;
	/**
	 * Status bar height in pixels, shared by all instances. It is looked up only while still 0 or
	 * less, so a failed lookup returns 0 and is retried by the next instance.
	 */
	private static int mStatusHeight = 0;

	/** 旋转角度 */
	private static int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

	/** 键盘配置内包布局 */
	private FrameLayout mFlMain;

	/** 主按键图列 */
	private ImageView[] mIvBtns = new ImageView[BTN_COUNT];
	/** 触发键图列 */
	private ImageView[] mIvBtnsUp = new ImageView[BTN_COUNT];

	/**
	 * Keyed by the same ids as ConfigUtil.getMixBtnParams(); loadmixbtn builds a view only for ids
	 * with no entry here.
	 */
	private ConcurrentHashMap<Integer, ImageView> mMixIvBtns = new ConcurrentHashMap<Integer, ImageView>();

	/** 触发键图列 */
	private ConcurrentHashMap<Integer, ImageView> mMixIvBtnsUp = new ConcurrentHashMap<Integer, ImageView>();

	private static String TAG = "KeyboardTagView";

	protected boolean mIsFullScreen = false;

	@SuppressLint("HandlerLeak")
	Handler drawableHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:;
				Drawable d = (Drawable) msg.obj;
				mIvBtns[Btn.Q.ordinal()].setImageDrawable(d);
			};
		}
	};

	/**
	 * Makes only the first global layout build the button views; later layout passes just refresh
	 * the stored size and full-screen flag.
	 */
	private boolean isfristopen = true;

	/**
	 * Order matters: fl_main must be found before initViews uses it, and saved button params must
	 * be loaded before the layout listener from initScreenParams calls loadUi.
	 */
	public KeyboardTagView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_keyboard, this,
				true);
		if (Build.VERSION.SDK_INT >= 19) {
			getRootView().setSystemUiVisibility(0x00001706);
		}
		findViews();
		initViews();
		isfristopen = true;
		ConfigUtil.loadBtnParamsFromPrefs(getContext());
		ConfigUtil.initScreenOrientation(getContext(), false);
		EventInjectUtil.sendScreenOrientation();
		initScreenParams();
	}

	public KeyboardTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
		ZenveRexUtils.hideNavigationBar(getRootView());//隐藏导航栏
		findViews();
		initViews();
		isfristopen = true;
		ConfigUtil.loadBtnParamsFromPrefs(getContext());
		ConfigUtil.initScreenOrientation(getContext(), false);
		EventInjectUtil.sendScreenOrientation();
		initScreenParams();
	}

	private void findViews() {
		mFlMain = (FrameLayout) findViewById(R.id.fl_main);
	}

	private void initViews() {
		// Keeps the background but makes it fully transparent, so only the button marks show. The
		// layout must give fl_main a background.
		mFlMain.getBackground().setAlpha(0);

		findViewById(R.id.iv_menu).setVisibility(GONE);
	}

	/**
	 * Removes every button view and resets its stored params, then rebuilds from what ConfigUtil
	 * now holds.
	 */
	public void clearPref(Context context) {
		removeAllBtns(getContext());
		loadUi();
	}

	/**
	 * Reads the framework dimen status_bar_height by reflection. Any failure is printed and yields
	 * 0, which then means no status bar offset.
	 */
	public int getStatusHeight(Context context) {

		int statusHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/** 初始化游戏APK界面真实分辨率 */
	private void initScreenParams() {
		Configuration overrideConfiguration = mContext.getResources()
				.getConfiguration();
		mScreenOrientation = overrideConfiguration.orientation;
		if (mStatusHeight <= 0) {
			mStatusHeight = getStatusHeight(mContext);
		}
		WindowManager mtmpwm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);

		int w = 0, h = 0;
		// Up to API 12 only getWidth/getHeight exist. From 17 getRealSize includes the system
		// bars; getSize before that excludes them.
		if (Build.VERSION.SDK_INT <= 12) {
			w = mtmpwm.getDefaultDisplay().getWidth();
			h = mtmpwm.getDefaultDisplay().getHeight();
		} else {
			Point screenResolution = new Point();
			if (Build.VERSION.SDK_INT >= 17) {
				mtmpwm.getDefaultDisplay().getRealSize(screenResolution);
			} else {
				mtmpwm.getDefaultDisplay().getSize(screenResolution);
			}
			w = screenResolution.x;
			h = screenResolution.y;
		}
		// Width is always the longer side and height the shorter, whatever the rotation; a
		// 1080x2340 portrait display gives 2340 x 1080.
		mScreenWidth = Math.max(w, h);
		mScreenHeight = Math.min(w, h);

		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Full screen when the view height equals either screen side, or the view
						// covers the whole stored size. The stored size is then replaced by the
						// view's own size, which can swap it to the current orientation.
						if (getHeight() == mScreenWidth
								|| getHeight() == mScreenHeight) {
							mIsFullScreen = true;
							mScreenWidth = getWidth();
							mScreenHeight = getHeight();
						} else {
							if (getWidth() >= mScreenWidth
									&& getHeight() >= mScreenHeight) {
								mIsFullScreen = true;
								mScreenWidth = getWidth();
								mScreenHeight = getHeight();
							} else {
								mIsFullScreen = false;
							}
						}
						if (isfristopen) {
							loadUi();
							isfristopen = false;
						}
					}
				});

	}

	/** 根据存储的数据加载UI */
	private void loadUi() {
		for (Btn btn : Btn.values()) {
			// A Btn with index 100 stands for all mixed buttons at once; they are laid out from
			// the mix map.
			if (btn.getIndex() == 100) {
				loadmixbtn();
			} else {
				// Net effect: topMargin is the stored Y minus the status bar height when windowed,
				// or Y when full screen. With height 1080, Y 300 and status 60: dvc = 840,
				// topMargin = 240.
				int dvc = mScreenHeight - ConfigUtil.getBtnRowY(btn)
						+ (mIsFullScreen ? 0 : mStatusHeight);
				int dvf = ConfigUtil.getBtnRowX(btn);
				LogUtil.e("loadUi", "dvc~~~" + dvc + ":" + dvf + " "
						+ btn.ordinal() + " " + btn.getName());

				ImageView iv = mIvBtns[btn.ordinal()];
				// Buttons with a negative X or Y get no view.
				if (ConfigUtil.getBtnRowX((btn)) < 0
						|| ConfigUtil.getBtnRowY((btn)) < 0) {
					continue;
				}
				// Existing views are kept, so calling loadUi again only adds buttons that have
				// none yet.
				if (iv == null) {
					iv = new ImageView(getContext());
					Drawable drawable = btn.getBtnminiDrawable(mContext);

					// In mode 7 the main view shows separate image 0, and a second view shows
					// image 1 at the up position. That view is made once, and only if both up
					// coordinates are non-negative.
					if (ConfigUtil.getBtnMode(btn) == 7) {
						drawable = btn.getBtnminiDrawable_Separate(mContext, 0);
						ImageView mIv_up = mIvBtnsUp[btn.ordinal()];
						if (ConfigUtil.getBtnUpRowX((btn)) >= 0
								&& ConfigUtil.getBtnUpRowY((btn)) >= 0
								&& mIv_up == null) {
							mIv_up = new ImageView(getContext());
							Drawable drawableup = btn
									.getBtnminiDrawable_Separate(mContext, 1);
							if (drawableup != null) {
								mIv_up.setImageDrawable(drawableup);
								mIv_up.setTag(btn);
								int dvc_up = mScreenHeight
										- ConfigUtil.getBtnUpRowY(btn)
										+ (mIsFullScreen ? 0 : mStatusHeight);
								int dvf_up = ConfigUtil.getBtnUpRowX(btn);
								int r_up = ZenveRexUtils.dip2px(mContext, 8);
								mIv_up.setAlpha(200);
								FrameLayout.LayoutParams ivLayoutParam_up = new FrameLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								ivLayoutParam_up.leftMargin = dvf_up;// 左
								ivLayoutParam_up.topMargin = mScreenHeight
										- dvc_up;// 上
								if (r_up > 0) {
									ivLayoutParam_up.width = r_up * 2;
									ivLayoutParam_up.height = ivLayoutParam_up.width;
									ivLayoutParam_up.leftMargin -= r_up;
									ivLayoutParam_up.topMargin -= r_up;
								}
								mFlMain.addView(mIv_up, ivLayoutParam_up);

								mIvBtnsUp[btn.ordinal()] = mIv_up;
							}
						}
					}

					// With no drawable the slot stays null, so a later loadUi tries this button
					// again.
					if (drawable != null) {

						iv.setImageDrawable(drawable);
						iv.setTag(btn);

						FrameLayout.LayoutParams ivLayoutParam = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						ivLayoutParam.leftMargin = dvf;// 左
						ivLayoutParam.topMargin = mScreenHeight - dvc;// 上

						int r = ConfigUtil.getBtnRadius(btn);

						int padding = (int) (r * 0.3);
						r = ZenveRexUtils.dip2px(mContext, 8);
						iv.setAlpha(200);
						// The mark is a 2r square centred on the stored point. With r 24px it is
						// 48x48, shifted 24px left and up.
						if (r > 0) {
							ivLayoutParam.width = r * 2;
							ivLayoutParam.height = ivLayoutParam.width;
							ivLayoutParam.leftMargin -= r;
							ivLayoutParam.topMargin -= r;
						}

						mFlMain.addView(iv, ivLayoutParam);
						mIvBtns[btn.ordinal()] = iv;
					}
				}
			}
		}

	}

	/**
	 * One view per mix map entry. These marks are 4r wide and 2r tall, centred on the stored
	 * point.
	 */
	private void loadmixbtn() {

		Map<Integer, BtnParams> map = ConfigUtil.getMixBtnParams();

		for (Map.Entry<Integer, BtnParams> entry : map.entrySet()) {
			ImageView iv = mMixIvBtns.get(entry.getKey());
			Btn btn = Btn.getMixBtn(entry.getKey());
			if (ConfigUtil.getBtnRowX((btn)) < 0
					|| ConfigUtil.getBtnRowY((btn)) < 0) {
				continue;
			}
			if (iv == null) {
				int dvc = mScreenHeight - ConfigUtil.getBtnRowY(btn)
						+ (mIsFullScreen ? 0 : mStatusHeight);
				int dvf = ConfigUtil.getBtnRowX(btn);
				LogUtil.d("loadmixbtn", "dvc~~~" + dvc + ":" + dvf + " "
						+ btn.ordinal() + " " + btn.getName());
				iv = new ImageView(getContext());
				Drawable drawable = btn.getBtnminiDrawable(mContext);
				if (ConfigUtil.getBtnMode(btn) == 7) {
					drawable = btn.getBtnminiDrawable_Separate(mContext, 0);
					ImageView mIv_up = mMixIvBtnsUp.get(entry.getKey());
					if (ConfigUtil.getBtnUpRowX((btn)) >= 0
							&& ConfigUtil.getBtnUpRowY((btn)) >= 0
							&& mIv_up == null) {
						mIv_up = new ImageView(getContext());
						Drawable drawableup = btn.getBtnminiDrawable_Separate(
								mContext, 1);
						if (drawableup != null) {
							mIv_up.setImageDrawable(drawableup);
							mIv_up.setTag(btn);
							int dvc_up = mScreenHeight
									- ConfigUtil.getBtnUpRowY(btn)
									+ (mIsFullScreen ? 0 : mStatusHeight);
							int dvf_up = ConfigUtil.getBtnUpRowX(btn);
							int r_up = ZenveRexUtils.dip2px(mContext, 8);
							FrameLayout.LayoutParams ivLayoutParam_up = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							ivLayoutParam_up.leftMargin = dvf_up;// 左
							ivLayoutParam_up.topMargin = mScreenHeight - dvc_up;// 上
							mIv_up.setAlpha(200);
							if (r_up > 0) {
								ivLayoutParam_up.width = r_up * 4;
								ivLayoutParam_up.height = r_up * 2;
								ivLayoutParam_up.leftMargin -= r_up * 2;
								ivLayoutParam_up.topMargin -= r_up;
							}
							mFlMain.addView(mIv_up, ivLayoutParam_up);
							mMixIvBtnsUp.put(entry.getKey(), mIv_up);
						}
					}
				}
				// Unlike loadUi, the view is added even without a drawable.
				if(drawable != null){
					iv.setImageDrawable(drawable);
				}
				iv.setTag(btn);

				FrameLayout.LayoutParams ivLayoutParam = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ivLayoutParam.leftMargin = dvf;// 左
				ivLayoutParam.topMargin = mScreenHeight - dvc;// 上
				int r = ZenveRexUtils.dip2px(mContext, 8);
				iv.setAlpha(200);
				if (r > 0) {
					ivLayoutParam.width = r * 4;
					ivLayoutParam.height = r * 2;
					ivLayoutParam.leftMargin -= r * 2;
					ivLayoutParam.topMargin -= r;
				}
				mFlMain.addView(iv, ivLayoutParam);
				mMixIvBtns.put(entry.getKey(), iv);
			}
		}
	}

	/** 删除某个按键 */
	private void removeBtn(Btn btn) {
		if (btn != null) {
			mFlMain.removeView(mIvBtns[btn.ordinal()]);
			mFlMain.removeView(mIvBtnsUp[btn.ordinal()]);
			mIvBtnsUp[btn.ordinal()] = null;

			ConfigUtil.resetBtnParams(btn);

			mIvBtns[btn.ordinal()] = null;
		}
	}

	/** 删除当前全部按键 */
	public void removeAllBtns(Context context) {
		for (Btn btn : Btn.values()) {
			removeBtn(btn);
		}
		for (ImageView iv : mMixIvBtns.values()) {
			mFlMain.removeView(iv);
		}
		mMixIvBtns.clear();
		for (ImageView iv : mMixIvBtnsUp.values()) {
			mFlMain.removeView(iv);
		}
		mMixIvBtnsUp.clear();

	}

}
