/*
 * Shows the signed-in account's avatar and nickname in a dialog-styled screen and lets the user
 * log out or replace the avatar. Replacing the avatar is a chain of activity results: a camera
 * capture or gallery pick feeds a crop request, and the cropped file is decoded and uploaded
 * through AccountOperator. Fixed file names under SPConfig.ICON_SAVE_PATH carry the image between
 * steps: avatar.jpg holds the capture and avatar_cropped.jpg the crop. Both logout and a
 * successful upload send ACTION_ACCOUNT_CHANGE so other components can refresh.
 */
package com.prirofen.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.entity.AvatarUploadReturn;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

public class AccountSettingDialogActivity extends Activity{

	@BindView(R.id.avatar_bg)
	ImageView avatarBg;
	@BindView(R.id.avatar)
	SimpleDraweeView avatar;
	@BindView(R.id.avatar_layout)
	RelativeLayout avatarLayout;
	@BindView(R.id.nickname)
	TextView nickname;
	@BindView(R.id.change_avatar)
	RoundButton changeAvatar;
	@BindView(R.id.dialog_layout)
	RelativeLayout dialogLayout;
	@BindView(R.id.exit_account)
	RoundButton exitAccount;
	@BindView(R.id.exit_iv)
	ImageView exitIv;
	@BindView(R.id.take_photos)
	RoundButton takePhotos;
	@BindView(R.id.find_pic)
	RoundButton findPic;
	@BindView(R.id.cancel)
	RoundButton cancel;
	@BindView(R.id.dialog2_layout)
	RelativeLayout dialog2Layout;

	AccountOperator accountOperator;
	AccountData mAccountData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_account);
		ButterKnife.bind(this);
		init();
	}

	/**
	 * Fills the header only when the account is registered; otherwise the avatar and nickname keep
	 * their layout defaults. mAccountData is fetched only if not already set.
	 */
	public void init(){
		accountOperator = AccountOperator.getInstance(this);
		if (mAccountData == null)
			mAccountData = AccountData.getInstance(this);
		if (mAccountData.isRegist()) {
			avatar.setImageURI(Uri.parse(mAccountData.getAvatar()));
			nickname.setText(mAccountData.getName());
		}
	}

	@OnClick({R.id.change_avatar, R.id.exit_account, R.id.cancel, R.id.exit_iv, R.id.take_photos, R.id.find_pic})
	public void onClick(View view) {
		switch (view.getId()) {
			// Swaps the first panel for the photo-source panel, hides the close icon and slides
			// the new panel in from the bottom.
			case R.id.change_avatar:
				dialogLayout.setVisibility(View.GONE);
				exitIv.setVisibility(View.GONE);
				dialog2Layout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_in);
				dialog2Layout.startAnimation(animation);
				break;
			case R.id.exit_account:
				((MyApplication) getApplication()).getDaoSession().getTokenDao().deleteAll();
				// Must run before setUID(0L) below, because it reads the current UID to unbind the
				// push account.
				MiPushClient.unsetUserAccount(this, mAccountData.getUID()+"", null);
				mAccountData.setName("");
				mAccountData.setUID(0L);
				mAccountData.setAvatar("");
				mAccountData.setSession("");
				sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
				finish();
				break;
			case R.id.cancel:
			case R.id.exit_iv:
				finish();
				break;
			case R.id.take_photos:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to avatar.jpg, and the PHOTO_CAPTURE branch of
				// onActivityResult reads that same path rather than anything in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(SPConfig.ICON_SAVE_PATH, "avatar.jpg"))));
				startActivityForResult(intent, PHOTO_CAPTURE);
				break;
			case R.id.find_pic:
				Intent intent2 = new Intent(Intent.ACTION_PICK);
				intent2.setType("image/*");
				startActivityForResult(intent2, PHOTO_SELECT);
				break;
			default:
				break;
		}
	}

	/**
	 * Request codes for the three activity-result steps; PHOTO_RESULT marks the crop step.
	 */
	public static final int PHOTO_CAPTURE  = 0x1002;
	private static final int PHOTO_RESULT  = 0x1001;
	public static final int PHOTO_SELECT  = 0x1003;
	/**
	 * Static, so it is shared by every instance; it holds the decoded crop until the upload
	 * callback shows it.
	 */
	private static Bitmap bitmapSelected;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is Activity.RESULT_CANCELED, and it skips every branch including the
		// super call. Any other code, such as RESULT_OK (-1), proceeds.
		if (resultCode != 0) {
			if (requestCode == PHOTO_CAPTURE) {
				startPhotoCrop(Uri.fromFile((new File(SPConfig.ICON_SAVE_PATH, "avatar.jpg"))));
			}
			if (requestCode == PHOTO_SELECT) {
				// A gallery result with no data intent is dropped and no crop starts.
				if (data != null) {
					Uri uri = data.getData();
					startPhotoCrop(uri);
				}
			}
			if (requestCode == PHOTO_RESULT) {
				// The crop returns no bitmap (return-data is false), so the image is read from the
				// file it was written to.
				Uri uri = Uri.fromFile((new File(SPConfig.ICON_SAVE_PATH, "avatar_cropped.jpg")));
				bitmapSelected = decodeUriAsBitmap(uri);
				// Built by concatenation, so ICON_SAVE_PATH must end with a separator to name the
				// same file as uri above.
				String avatarPath = SPConfig.ICON_SAVE_PATH + "avatar_cropped.jpg";
				File file = new File(avatarPath);
				// If the crop wrote no file, nothing is uploaded and no message is shown.
				if (file.exists()) {
					accountOperator.uploadAvatar(mAccountData.getUID(), mAccountData.getSession(), avatarPath, new GenericsCallback<AvatarUploadReturn>() {
						@Override
						public void onError(Call call, Exception e, int id) {
							MyToast.showToast(AccountSettingDialogActivity.this, R.string.network_fail);
						}

						@Override
						public void onResponse(AvatarUploadReturn response, int id) {
							MyToast.showToast(AccountSettingDialogActivity.this, response.getMsg());
							// Status "1" stores the new URL, shows the local bitmap and closes
							// through the cancel case of onClick. Status "-9" opens the login
							// screen. Any other status only shows the server message.
							if (response.getStatus().equals("1")) {
								mAccountData.setAvatar(response.getAvatarurl());
								avatar.setImageBitmap(bitmapSelected);
								cancel.callOnClick();
								sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
							}else if (response.getStatus().equals("-9")) {
								startActivity(new Intent(AccountSettingDialogActivity.this, LoginActivity.class));
								finish();
							}
						}
					});
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop, scaled to 128x128 JPEG and saved to
	 * avatar_cropped.jpg. The result returns under PHOTO_RESULT.
	 */
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(SPConfig.ICON_SAVE_PATH, "avatar_cropped.jpg"))));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Returns null when the stream cannot be opened, and whatever BitmapFactory returns otherwise
	 * (null if it cannot decode). The stream is closed in every case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
