/*
 * A panel, shown inside a CustomDialog, that lists the key configurations saved for the current
 * package and lets the user apply, delete or add one. Saved entries live in shared preferences
 * under the package name plus "_MyConfigList" as a serialized StateAllInfoList. The grid shows
 * them followed by one placeholder entry whose game package is "add". Adapter callbacks route to
 * useConfig, which writes the chosen content to the key config template file and has the keyboard
 * view reload it, or to deleteOrsaveConfig, which edits the shown and stored lists at the same
 * index. setKeyboardView must be called before a config is applied.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.LocalConfigAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MyLocalConfigView extends RelativeLayout implements View.OnClickListener ,LocalConfigAdapter.OnDiyItemClickListener {

	private GridView mGridview;
	private com.prirofen.gwlibrary.view.RoundedImageView close_btn;
	/**
	 * Created on the first show and reused afterwards.
	 */
	Dialog lcdialog = null;
	private KeyboardViewNew mkeyboardView;
	private SharedPreferences used_sp;
	private LocalConfigAdapter adapter;
	/**
	 * Backs the adapter: the stored entries in stored order plus the trailing placeholder, so a
	 * position below the stored count indexes both this list and the stored list.
	 */
	private List<StateAllInfo> myconfiglist = new ArrayList<StateAllInfo>();
	private Context mContext;

	public MyLocalConfigView(Context context) {
		super(context);
		mContext = context;
		// Attaches the layout to this view so the findViewById calls in initViewCreated find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.dialog_mygameconfig_view, this, true);
		used_sp = SPConfig.getUsedPreferences(context);
		initViewCreated();
	}

	public void setKeyboardView(KeyboardViewNew keyboardView) {
		this.mkeyboardView = keyboardView;
	}

	public void initViewCreated() {
		mGridview = (GridView) this.findViewById(R.id.mygameconfig_gv);
		close_btn = (com.prirofen.gwlibrary.view.RoundedImageView) this
				.findViewById(R.id.close_btn);
		// 设置侦听，点击关闭按钮等
		close_btn.setOnClickListener(this);
		loadMyConfigList();
	}

	public void loadMyConfigList() {
		// When this yields null, the list stays empty and only the placeholder is shown.
		StateAllInfoList mystateInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp
				.getString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ""));
		if (mystateInfoList != null) {
			myconfiglist = mystateInfoList.getList();
		}
		// The placeholder goes last so saved entries keep their stored indices.
		myconfiglist.add(addInfo());
		adapter = new LocalConfigAdapter(mContext, myconfiglist, 1, this);
		mGridview.setAdapter(adapter);
	}

	public StateAllInfo addInfo() {
		StateAllInfo addview = new StateAllInfo();
		addview.setGamePkg("add");
		return addview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(int position, int btn) {
		// btn comes from the adapter: 0 applies the entry, 1 deletes it, 2 opens the naming dialog
		// to save the current config at that position.
		switch (btn) {
		case 0:
			useConfig(position);
			break;
		case 1:
			deleteOrsaveConfig(position, true);
			break;
		case 2:
			deleteOrsaveConfig(position, false);
			break;
		}
	}

	private void useConfig(int position) {
		StateAllInfo myinfo = adapter.getItem(position);
		String e = InfoSource.getKeyConfigTemplateFilePath(mContext,
				ConfigUtil.getAPKpackageName());
		FileOutputStream fout = null;
		try {
			File f = new File(e);
			// createNewFile makes an empty file when none exists, and the stream then overwrites
			// any older content with the entry's text in the platform default charset.
			f.createNewFile();
			fout = new FileOutputStream(e);
			fout.write(myinfo.getContent().getBytes());
			fout.close();
			// Runs only after the file is written and closed, so the keyboard view reads the new
			// content.
			mkeyboardView.useCloudData();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
			// On a write failure the in-use id in preferences is left unchanged.
			HLToast.makeText(mContext, R.string.save_fail, 3000).show();
			return;
		}

		SharedPreferences.Editor edit = used_sp.edit();
		// Stores the negated grid position as the in-use id: position 2 is stored as -2, and
		// position 0 as 0.
		edit.putInt(ConfigUtil.getAPKpackageName() + "useingvssid", -position);
		edit.commit();
		HLToast.makeText(mContext, R.string.used_config_succress,
				3000).show();
	}

	/**
	 * isdel true removes the entry at pos; false asks for a name and saves the current key config
	 * file as a new entry inserted at pos.
	 */
	private void deleteOrsaveConfig(final int pos, boolean isdel) {
		if (isdel) {
			StateAllInfoList mystateInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp
					.getString(ConfigUtil.getAPKpackageName()
							+ "_MyConfigList", ""));
			if (mystateInfoList == null) {
				mystateInfoList = new StateAllInfoList();
			}
			List<StateAllInfo> mylist = mystateInfoList.getList();
			// The same index is removed from the shown and stored lists, which line up because the
			// placeholder is last; pos must index a stored entry.
			myconfiglist.remove(pos);
			mylist.remove(pos);
			mystateInfoList.setList(mylist);
			SharedPreferences.Editor editor = used_sp.edit();
			editor.putString(ConfigUtil.getAPKpackageName()
					+ "_MyConfigList",
					ObjectUtils.Object2String(mystateInfoList));
			editor.commit();
			adapter.notifyDataSetChanged();

		} else {
			final CustomDialog dialog = new CustomDialog(mContext,
					R.layout.dialog_edit_configname);
			ZenveRexUtils.hideNavigationBar(dialog.getWindow().getDecorView());
			dialog.show();
			final EditText title_et = (EditText) dialog
					.findViewById(R.id.title_edittext);
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			TextView ok = (TextView) dialog.findViewById(R.id.ok);
			title_et.setHint(R.string.give_name);
			if (isdel) {
				title_et.setText(myconfiglist.get(pos).getDescription());
			}
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String title = title_et.getText().toString().trim();
					if (title.length() >= 1) {
						try {
							// The limit is 14 bytes in GBK, where ASCII characters take one byte
							// and Chinese characters two, so up to 14 letters or 7 Chinese
							// characters fit.
							int length = title.getBytes("GBK").length;
							if (length > 14) {
								HLToast.makeText(
										mContext,
										R.string.name_length_limit,
										3000)
										.show();
								return;
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// Names must be unique across the shown list; an exact, case-sensitive
						// match is rejected.
						for (StateAllInfo sai : myconfiglist) {
							if (sai.getDescription().equals(title)) {
								HLToast.makeText(
										mContext,
										R.string.title_is_had,
										3000).show();
								return;
							}
						}
						final String pkg = ConfigUtil.getAPKpackageName();
						// Disabled while the file is read so a second tap cannot save twice; each
						// failure path below re-enables it, and success dismisses the dialog
						// instead.
						ok.setClickable(false);
						String a;
						InputStream inStream = null;
						try {
							inStream = new FileInputStream(
									InfoSource
											.getKeyConfigFilePath(mContext, pkg));
							// The buffer is sized by available(), and the whole saved key config
							// is decoded as UTF-8.
							byte[] b = new byte[inStream.available()];
							inStream.read(b);
							a = new String(b, "utf-8");
							inStream.close();
						} catch (FileNotFoundException fe1) {
							ok.setClickable(true);
							HLToast.makeText(
									mContext,
									R.string.please_save_yourconfig,
									3000).show();
							return;
						} catch (IOException io1) {
							if (inStream != null) {
								try {
									inStream.close();
								} catch (IOException ce) {
									ce.printStackTrace();
								}
							}
							ok.setClickable(true);
							HLToast.makeText(mContext,
									R.string.save_fail, 3000)
									.show();
							return;
						}
						// The stored list is reloaded rather than built from the shown list, so
						// the placeholder is not persisted.
						StateAllInfoList jsonlist = (StateAllInfoList) ObjectUtils.String2Object(used_sp
								.getString(ConfigUtil.getAPKpackageName()
										+ "_MyConfigList", ""));
						if (jsonlist == null) {
							jsonlist = new StateAllInfoList();
						}
						List<StateAllInfo> jsl = jsonlist.getList();
						StateAllInfo sai = new StateAllInfo();
						sai.setGamePkg(pkg);
						sai.setContent(a);
						sai.setDescription(title);
						if (isdel) {
							myconfiglist.remove(pos);
							jsl.remove(pos);
						} else {
							// Inserting at pos puts the new entry before the clicked one; with
							// three saved entries and the placeholder at 3, saving at 3 appends to
							// the stored list and moves the placeholder to 4.
							myconfiglist.add(pos, sai);
							jsl.add(pos, sai);
						}
						jsonlist.setList(jsl);
						SharedPreferences.Editor editor = used_sp.edit();
						editor.putString(ConfigUtil.getAPKpackageName()
								+ "_MyConfigList",
								ObjectUtils.Object2String(jsonlist));
						editor.commit();
						adapter.notifyDataSetChanged();
						dialog.dismiss();

					} else {
						HLToast.makeText(mContext,
								R.string.please_write_title, 3000)
								.show();
					}
				}
			});
		}

	}

	public void show() {
		// Does nothing while the dialog is already showing.
		if (lcdialog == null || !lcdialog.isShowing()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			if (lcdialog == null) {
				// The dialog wraps this view's root view, centred and sized to its content.
				lcdialog = new CustomDialog(mContext, this.getRootView(),
						params);
				ZenveRexUtils.hideNavigationBar(lcdialog
						.getWindow().getDecorView());
				lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismiss();
						}
						// Returning false leaves the back key unconsumed, so the dialog's default
						// back handling also runs.
						return false;
					}
				});
			}
			lcdialog.show();

		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismiss() {
		if (lcdialog != null) {
			if (lcdialog.isShowing()) {
				lcdialog.dismiss();
			}
		}
	}

}
