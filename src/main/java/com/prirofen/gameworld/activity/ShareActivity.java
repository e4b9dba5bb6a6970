/*
 * Shows a share panel that sends a text, title, link and image to QQ, Qzone, WeChat or Facebook,
 * using values from the launching intent's extras. onCreate sets the layout, binds the views with
 * ButterKnife, then calls initVariables, initViews and loadData in that order. initViews reads the
 * extras into fields and creates the share helper, and onClick and onActivityResult both depend on
 * that helper. MobclickAgent page tracking starts in onResume and ends in onPause.
 */
package com.prirofen.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.prirofen.gameworld.utils.ZenveRexShareUtils;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;
import com.tencent.tauth.IUiListener;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends Activity  {

	IUiListener mIUiListener;

	 @BindView(R.id.top_linear) LinearLayout top_linear;
	 @BindView(R.id.bottom_linear) LinearLayout bottom_linear;
	 @BindView(R.id.share_to_friend) SimpleDraweeView share_to_friend;
	 @BindView(R.id.share_to_weixin)SimpleDraweeView share_to_weixin;
	 @BindView(R.id.share_to_qq) SimpleDraweeView share_to_qq;
	 @BindView(R.id.share_to_qzone) SimpleDraweeView share_to_qzone;
	 @BindView(R.id.share_to_facebook) SimpleDraweeView share_to_facebook;
	 @BindView(R.id.linContent) LinearLayout linContent;
	 @BindView(R.id.imgvBg) ImageView imgvBg;

	/**
	 * Intent extra keys that callers use to pass the share data; initViews reads all four.
	 */
	public static final String EXTRAS_SHARE_IMAGE = "extras_share_image";
	public static final String EXTRAS_SHARE_LINK = "extras_share_link";
	public static final String EXTRAS_SHARE_TEXT = "extras_share_text";
	public static final String EXTRAS_SHARE_TITLE = "extras_share_title";

	private String share_content;
	private String share_content_title;
	private String taget_url;
	private String image;
	/**
	 * Default image URL, kept when the intent gives no image or an empty one.
	 */
	String shareImage = "http://img.share.example/files/ic_launcher.png";

	private ZenveRexShareUtils mZenveRexShareUtils;

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page span; onPause closes it with the same page name, so the two
		// strings must stay equal.
		MobclickAgent.onPageStart("分享");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分享");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before ButterKnife.bind, because binding looks up the
		// annotated views inside it.
		setContentView(getContentViewResID());
		ButterKnife.bind(this);
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	public int getContentViewResID() {
		return R.layout.share_pop_windows;
	}

	/**
	 * 初始化变量
	 */
	protected void initVariables() {
	}
	protected void initViews(Bundle savedInstanceState) {

		try {
			// If the intent has no extras, getExtras() returns null and the call throws; the catch
			// below absorbs it, so the share fields stay null and shareImage keeps its default.
			share_content = getIntent().getExtras().getString(EXTRAS_SHARE_TEXT);
			// The title is read only when its key is present; otherwise share_content_title stays
			// null and is passed on as null.
			if (getIntent().hasExtra(EXTRAS_SHARE_TITLE))
				share_content_title = getIntent().getExtras().getString(EXTRAS_SHARE_TITLE);
			taget_url = getIntent().getExtras().getString(EXTRAS_SHARE_LINK);
			image = getIntent().getExtras().getString(EXTRAS_SHARE_IMAGE);
			// Only a non-null, non-empty image value replaces the default URL.
			if (image != null && image.length() > 0)
				shareImage = image;
		}catch (Exception e){};
		// The helper is created after the try block, so it exists even when reading the extras
		// failed; onClick and onActivityResult dereference it without a null check.
		mZenveRexShareUtils = new ZenveRexShareUtils(this);

		// Makes the status bar translucent so the panel can draw beneath it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	protected void loadData() {
	}

	@OnClick({R.id.share_to_qq, R.id.share_to_qzone, R.id.share_to_weixin, R.id.share_to_friend, R.id.share_to_facebook, R.id.imgvBg})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_to_qq:
				mZenveRexShareUtils.shareToQQ(shareImage, share_content,share_content_title, taget_url);
				break;
			case R.id.share_to_qzone:
				mZenveRexShareUtils.shareToQzone(shareImage, share_content,share_content_title, taget_url);
				break;
			case R.id.share_to_weixin:
				// Sharing to WeChat is skipped with a toast when the helper's API reports the app
				// is not installed; the return also skips the break.
				if (!mZenveRexShareUtils.api.isWXAppInstalled()) {
					MyToast.showToast(this, getString(R.string.install_wx_first));
					return;
				}
				// Both WeChat buttons call the same helper method; it is passed true here and
				// false for share_to_friend.
				mZenveRexShareUtils.shareWeiXinWebView(shareImage, share_content,share_content_title, true, taget_url);

				break;
			case R.id.share_to_friend:
				if (!mZenveRexShareUtils.api.isWXAppInstalled()) {
					MyToast.showToast(this, getString(R.string.install_wx_first));
					return;
				}
				mZenveRexShareUtils.shareWeiXinWebView(shareImage, share_content,share_content_title, false, taget_url);
				break;
			case R.id.share_to_facebook:
				// The Facebook post takes its description, title and image from the extras, but
				// its content URL is a fixed address rather than taget_url.
				ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
				shareLinkContentBuilder.setContentDescription(share_content)
						.setContentTitle(share_content_title)
						.setImageUrl(Uri.parse(shareImage))
						.setContentUrl(Uri.parse("http://www.share.example/"));
				ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();
				try{
					// The dialog opens only when ShareDialog reports it can show link content; any
					// exception is only printed, and the panel stays open.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareDialog.show(this, shareLinkContent);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				break;
			case R.id.imgvBg:
				// Tapping the background image closes the panel immediately.
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the helper's Tencent instance so that QQ and Qzone share
		// callbacks are delivered; it is skipped when that instance is null.
		if (mZenveRexShareUtils.mTencent != null) {
			mZenveRexShareUtils.mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * Hides the background, then slides the content out; the content turns invisible when the
	 * animation starts, and the activity finishes when it ends.
	 */
	private void myFinish() {
		imgvBg.setVisibility(View.GONE);
		Animation bottomAnimation = AnimationUtils.loadAnimation(ShareActivity.this, R.anim.pull_from_bottom_out);
		bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				linContent.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		linContent.startAnimation(bottomAnimation);
	}

}
