/*
 * Backs a ListView of Bluetooth and USB handles. getView binds each BlueHandle row through the
 * shared mholder field, picks a USB, bond or HID/SPP/BLE connection display, and wires the row
 * controls to bond, connect, disconnect, rename, unpair and test actions. A connection attempt
 * starts in connect or connectBle. Each resets the shared counters, starts a one-second countdown
 * Timer and a background polling thread, and shows the shared progress dialog. The countdown task
 * and the HID poller report through numbered messages to handler, which updates the link log and
 * dialog text, falls back from HID to SPP through PrirofenService, or shows the retry view. The
 * static time counter and stop flags are shared by these threads and can also be set through the
 * static accessors.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.BlueTestActivity;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.bluetooth.BluetoothInputManager;
import com.prirofen.virtualtouchutil1.bluetooth.PrirofenService;
import com.prirofen.virtualtouchutil1.bluetooth.ble.BLEUtils;
import com.prirofen.virtualtouchutil1.entity.BlueHandle;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.util.HandUtils;
import com.prirofen.virtualtouchutil1.util.HidConncetUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;
import com.prirofen.gwlibrary.utils.PopupWindowsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One adapter instance owns the dialog handles and timers for whichever connection attempt is
 * running. Starting a new attempt resets the shared counters rather than tracking attempts per
 * row.
 */
public class BlueHandleAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Created only on API 14 and above. connect and hidTimer skip it when it is null, and hidTimer
	 * then posts message 1 instead of polling.
	 */
	private HidConncetUtil mHidConnectUtil;
	/**
	 * Exists only above API 17. BLE connect, disconnect and the BLE retry loop all go through it.
	 */
	private BLEUtils bleUtils;
	/**
	 * Listeners capture a row position and use it as an index into this list when the click
	 * happens. After a removal, notifyDataSetChanged rebinds the rows so they capture fresh
	 * positions.
	 */
	private CopyOnWriteArrayList<BlueHandle> mList;
	private Context mContext;
	private ListView listView;
	private Holder mholder = null;
	/**
	 * Shared by the bonding, connect and retry displays. Handlers look up its child views by id
	 * each time they update it.
	 */
	private MyProgressDialog mProgressDialog;
	/**
	 * Set by the HID poll callback once a connected device with the expected name and a matching
	 * address is found. connect resets it so each attempt starts as not found.
	 */
	private Boolean has_prirofen = false;
	/**
	 * Static stop flags, one per polling loop, shared by all instances. Each loop runs until its
	 * flag becomes true, and setNeed_stop_timer and setNeed_stop_ble_timer let other classes end
	 * the SPP and BLE loops.
	 */
	private static Boolean need_stop_timer_hid;
	private static Boolean need_stop_timer_spp;
	private static Boolean need_stop_timer_ble;
	/**
	 * Index of the expanded row, or -1 when no row is expanded. Tapping a row toggles it.
	 */
	private int currentPosition = -1;
	/**
	 * Optional status log view. Every update checks it for null, and the link text is always
	 * stored back in BluetoothInputManager either way.
	 */
	private TextView mTextView;
	private BluetoothInputManager mBluetoothInputManager;
	/**
	 * Static attempt counter, incremented every 3 seconds by whichever polling thread runs. HID
	 * falls back to SPP once it exceeds 5, and the SPP wait stops once it exceeds 6. connect,
	 * connectBle and message 4 reset it to 0.
	 */
	private static int time;
	/**
	 * Seconds left in the on-screen countdown. It is reset to 40 per attempt and decremented once
	 * a second by the TimerTask, so the retry view appears about 40 seconds after connect or
	 * connectBle.
	 */
	private int times = 40;
	/**
	 * Scratch field for the alias read in getView. It is cleared after use, so a later row whose
	 * alias lookup fails does not show this row's alias.
	 */
	private String name;
	private TextView textView;
	private final String TAG = "BlueHandleAdapter";
	/**
	 * Keeps the caller's list instance by assignment, so the caller's own changes show up after
	 * notifyDataSetChanged. Resetting the static stop flags here affects every adapter instance,
	 * since the flags are shared.
	 */
	public BlueHandleAdapter(ListView listView, Context context,
							 CopyOnWriteArrayList<BlueHandle> list, TextView message,
			MyProgressDialog progressDialog, BluetoothInputManager mBluetoothInputManager) {
		this.listView = listView;
		mContext = context;
		mList = list;
		mTextView = message;
		mProgressDialog = progressDialog;
		this.mBluetoothInputManager = mBluetoothInputManager;
		if (Build.VERSION.SDK_INT >= 14) {
			mHidConnectUtil = new HidConncetUtil(context.getApplicationContext());
		}
		if(Build.VERSION.SDK_INT > 17){
			bleUtils =new BLEUtils(BluetoothAdapter.getDefaultAdapter(),context);
		}
		need_stop_timer_hid = false;
		need_stop_timer_spp = false;
		need_stop_timer_ble = false;
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the adapter, and messages from the polling threads and the Timer run there.
	 * Codes: 1 and 3 append a status line and close the dialog a second later through 2; 4 starts
	 * the SPP fallback; 5 shows the retry view; 6 refreshes the countdown title.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {


				// Appends to the shared link log held by BluetoothInputManager and mirrors it into
				// mTextView if present. When the dialog is visible it shows the same status, then
				// a new thread sleeps one second and sends message 2, so the text stays readable
				// before the dialog closes.
				case 1:
					String link = BluetoothInputManager.getLink();
					link += mContext.getResources().getString(
							R.string.blue_link_12)
							+ "\n";
					if (mTextView != null) {
						mTextView.setText(link);
					}
					BluetoothInputManager.setLink(link);
					if (mProgressDialog.isShowing()) {
						TextView textView = (TextView) mProgressDialog
								.findViewById(R.id.progress_dialog_loadingmsg);
						textView.setText(mContext.getResources().getString(
								R.string.blue_link_12));
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									handler.sendEmptyMessage(2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					break;
				// Dismisses only if still showing, because the user may already have closed the
				// dialog with cancel.
				case 2:

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				// Same flow as message 1, with a different status string.
				case 3:

					String link1 = BluetoothInputManager.getLink();
					link1 += mContext.getResources().getString(
							R.string.blue_link_3)
							+ "\n";
					if (mTextView != null) {
						mTextView.setText(link1);
					}
					BluetoothInputManager.setLink(link1);
					if (mProgressDialog.isShowing()) {
						TextView textView = (TextView) mProgressDialog
								.findViewById(R.id.progress_dialog_loadingmsg);
						textView.setText(mContext.getResources().getString(
								R.string.blue_link_3));
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									handler.sendEmptyMessage(2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					break;
				case 4:
					// HID connection failed: fall back to SPP via the service
					if (mProgressDialog.isShowing()) {
						// The device is the one hidTimer placed in msg.obj. This block runs only
						// while the dialog is still up.
						final BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
						// Resets time and the SPP stop flag so the wait loop below counts from
						// zero for this attempt.
						time = 0;
						need_stop_timer_spp = false;
						Intent mintent = new Intent(mContext,
								PrirofenService.class);
						// PrirofenService receives the target address under the blue_mac extra.
						mintent.putExtra("blue_mac", bluetoothDevice.getAddress());
						mContext.startService(mintent);

						String link2 = BluetoothInputManager.getLink();
						link2 += mContext.getResources().getString(
								R.string.blue_link_7)
								+ "\n";
						if (mTextView != null) {
							mTextView.setText(link2);
						}
						BluetoothInputManager.setLink(link2);
						PopupWindowsHelper.dismiss();
						 TextView textView = (TextView) mProgressDialog
								.findViewById(R.id.progress_dialog_loadingmsg);
							 TextView textView1=(TextView) mProgressDialog
										.findViewById(R.id.progress_dialog_loadingtitle);
						 // The title shows the remaining seconds from the TimerTask, which is
						 // still counting down.
						 textView1.setText(mContext.getResources().getString(
									R.string.blue_is_connecting, times));
						 textView.setText(mContext.getResources().getString(
									R.string.blue_link_7));
						 // Waits in 3-second steps while the SPP flag stays false. After the 7th
						 // step time is 7, which exceeds 6, so the loop sets the flag and ends
						 // about 21 seconds later, unless setNeed_stop_timer(true) ends it first.
						 new Thread(new Runnable() {
								
								@Override
								public void run() {
									label1:
									while(!need_stop_timer_spp){
										try {
											Thread.sleep(3000);
											time++;
											LogUtil.e(TAG,time+"spp");
											if(time > 6){
												need_stop_timer_spp = true;
												if(mProgressDialog.isShowing()){
												}
												break label1;
											}
										} catch (Exception e) {
										}
									}
								}
							}).start();
					}
					break;
				// Sent by the TimerTask when the countdown reaches zero, with the attempted device
				// in obj.
				case 5:
					BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
					showRetry(bluetoothDevice);
					break;
				// Sent every second by the TimerTask while the countdown is above zero. It
				// re-reads the times field, so the title follows the countdown.
				case 6:
					TextView textView1=(TextView) mProgressDialog
							.findViewById(R.id.progress_dialog_loadingtitle);
					textView1.setText(mContext.getResources().getString(
							R.string.blue_is_connecting, times));
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stops the countdown first so no further 5 or 6 messages arrive. It then swaps the spinner
	 * for the failure icon and shows the try-again control, whose listener restarts the whole HID
	 * attempt for the same device through connect.
	 */
	private void showRetry(final BluetoothDevice bluetoothDevice) {
		stopTimer();
		ProgressBar progress = (ProgressBar) mProgressDialog
				.findViewById(R.id.loadingImageView);
		progress.setVisibility(View.INVISIBLE);
		ImageView failure = (ImageView) mProgressDialog
				.findViewById(R.id.connect_failure);
		failure.setVisibility(View.VISIBLE);
		TextView try_again = (TextView) mProgressDialog
				.findViewById(R.id.try_again);
		try_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				connect(bluetoothDevice);
			}
		});
		TextView cancel = (TextView) mProgressDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		View view = mProgressDialog.findViewById(R.id.line);
		view.setVisibility(View.VISIBLE);
		try_again.setVisibility(View.VISIBLE);
		 TextView textView = (TextView) mProgressDialog
				.findViewById(R.id.progress_dialog_loadingmsg);
		 TextView textView1=(TextView) mProgressDialog
					.findViewById(R.id.progress_dialog_loadingtitle);
		 textView1.setText(mContext.getResources().getString(
					R.string.blue_link_12));
		 // The message line is cleared so only the title remains.
		 textView.setText("");
	}

	/**
	 * Restores the in-progress look: spinner visible, failure icon hidden, try-again hidden. The
	 * try-again listener is replaced by one that does nothing, so a retry left over from an
	 * earlier failure cannot fire. Called by connect, connectBle and showBondState.
	 */
	private void showCancel() {
		ProgressBar progress = (ProgressBar) mProgressDialog
				.findViewById(R.id.loadingImageView);
		progress.setVisibility(View.VISIBLE);
		ImageView failure = (ImageView) mProgressDialog
				.findViewById(R.id.connect_failure);
		failure.setVisibility(View.INVISIBLE);
		TextView try_again = (TextView) mProgressDialog
				.findViewById(R.id.try_again);
		try_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		TextView cancel = (TextView) mProgressDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		View view = mProgressDialog.findViewById(R.id.line);
		view.setVisibility(View.GONE);
		try_again.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	/**
	 * Uses the position as the id, so ids shift when a row is removed.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Binds one row in this order: expansion state, then the delete, rename and test handlers,
	 * then either the USB display for a handle with no Bluetooth device or the bond and connection
	 * display plus connect buttons. Every listener captures position and re-reads mList at click
	 * time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This is the holder pattern. mholder is a field, and showConnectState, showUsbState,
		// showBondState and setHandleName all write into it, so they are only valid inside getView
		// after this block has set it for the current row.
		if (convertView == null) {
			mholder = new Holder();
			convertView = View.inflate(mContext, R.layout.blue_list_item, null);

			mholder.which = (TextView) convertView
					.findViewById(R.id.blue_which_mode);
			mholder.name = (TextView) convertView
					.findViewById(R.id.blue_handle_name);
			mholder.mac = (TextView) convertView
					.findViewById(R.id.blue_handle_mac);
			mholder.bond = (TextView) convertView
					.findViewById(R.id.blue_handle_bond);
			mholder.change_model = (TextView) convertView
					.findViewById(R.id.change_model);
			mholder.handle_test = (TextView) convertView
					.findViewById(R.id.handle_test);
			mholder.button = (TextView) convertView
					.findViewById(R.id.blue_list_item_button);
			mholder.buttonBle = (TextView) convertView
					.findViewById(R.id.blue_list_item_button_ble);
			mholder.image = (ImageView) convertView
					.findViewById(R.id.blue_handle_image);
			mholder.toggle = (ImageView) convertView
					.findViewById(R.id.toggle);
			// Remembers the layout's initial arrow drawable so a collapsed row can restore it
			// after a recycled view showed arrow_up.
			mholder.toggleDefault = mholder.toggle.getDrawable();
			mholder.otherLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_other);
			mholder.changeNameLayout = (LinearLayout) convertView
					.findViewById(R.id.item_send);
			mholder.changeModelLayout = (LinearLayout) convertView
					.findViewById(R.id.item_detail);
			mholder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.item_delete);
			mholder.testLayout= (LinearLayout) convertView.findViewById(R.id.item_test);
			convertView.setTag(mholder);
		} else {
			mholder = (Holder) convertView.getTag();
		}
		// The expanded row shows its panel. showConnectState below also shows it on connected
		// rows, so the panel's handlers are set on every bind.
		if(position == currentPosition){
			mholder.otherLayout.setVisibility(View.VISIBLE);
			mholder.toggle.setImageResource(R.drawable.arrow_up);
		} else {
			mholder.otherLayout.setVisibility(View.GONE);
			mholder.toggle.setImageDrawable(mholder.toggleDefault);
		}
		mholder.changeModelLayout.setClickable(true);
		mholder.changeNameLayout.setClickable(true);
		mholder.testLayout.setClickable(true);
		// Unpairs through the removeBond method by reflection, then drops the row. Removal comes
		// after invoke inside the same try, so if the reflective call throws, the row stays.
		mholder.deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Method removeBondMethod = BluetoothDevice.class
							.getMethod("removeBond");
					removeBondMethod.invoke(mList.get(position)
							.getmBluetoothDevice());
					PopupWindowsHelper.dismiss();
					// Removal shifts later rows down. notifyDataSetChanged rebinds them so their
					// listeners capture the new positions.
					mList.remove(position);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Opens a rename popup. Its confirm handler sets the device alias and closes the popup
		// whether or not the alias call succeeded.
		mholder.changeNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowsHelper.dismiss();
				View mPopView = PopupWindowsHelper.showPopupWindow(
						mContext, R.layout.blue_rename_handle,
						R.id.blue_handle_parent, -1, -1);
				final EditText mEditText = (EditText) mPopView
						.findViewById(R.id.blue_rename_edit);

				TextView rename_yes = (TextView) mPopView
						.findViewById(R.id.blue_rename_yes);
				rename_yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							String new_name = mEditText.getText()
									.toString();
							if (new_name != null) {
								Boolean Issuccess = false;
								try {
									// setAlias is called by reflection; it answers true
									// before API 31 and 0 (success) from API 31. If the call
									// throws, Issuccess stays false and no toast is shown, but
									// the popup is still dismissed.
									Method setAliasMethod = BluetoothDevice.class
											.getMethod("setAlias",
													String.class);
									Object result = setAliasMethod
											.invoke(mList.get(position)
													.getmBluetoothDevice(),
													new_name);
									Issuccess = Boolean.TRUE.equals(result) || Integer.valueOf(0).equals(result);

								} catch (Exception e) {
									e.printStackTrace();
								}
								if (Issuccess) {
									Toast.makeText(
											mContext,
											mContext.getResources()
													.getString(
															R.string.blue_rename_success),
											Toast.LENGTH_SHORT).show();
								}
							}
							PopupWindowsHelper.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				TextView rename_cancel = (TextView) mPopView
						.findViewById(R.id.blue_rename_cancel);
				rename_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PopupWindowsHelper.dismiss();
					}
				});
			}
		});
		// Opens BlueTestActivity. showConnectState and showUsbState set the same listener again
		// for connected rows.
		mholder.testLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext, BlueTestActivity.class));

			}
		});

		// A handle with neither a classic nor a BLE device is shown as a USB handle.
		if (mList.get(position).getmBluetoothDevice() == null &&  mList.get(position).getmBluetoothDeviceBle() == null) {
			showUsbState(mList.get(position).getUsb_status(), mList.get(position)
					.getHandlename(), mList.get(position).getWhich_usb());
		} else {

			// The bond, connection and name display runs only above API 17 and only for rows that
			// have a classic device.
			if(Build.VERSION.SDK_INT > 17 && mList.get(position).getmBluetoothDevice() != null) {
				showBondState(mList.get(position).getmBluetoothDevice().getBondState());
				showConnectState(mList.get(position).getBle_status(),mList.get(position).getHid_status(),
						mList.get(position).getSpp_status(), mList.get(position)
								.getmBluetoothDevice().getBondState(), position);
				// If getAlias cannot be called, name stays null and the name stored in the
				// handle is shown instead.
				try {
					Method getAliasMethod = BluetoothDevice.class
							.getMethod("getAlias");
					name = (String) getAliasMethod.invoke(mList.get(position)
							.getmBluetoothDevice());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (name != null) {
					setHandleName(name);
					// Cleared right after use because name is a field shared across rows.
					name = null;
				} else {
					setHandleName(mList.get(position).getHandlename());
				}
				if (mList.get(position).getHandlename().contains("Mojing")) {
				}

				mholder.mac.setText(mList.get(position).getmBluetoothDevice().getAddress());

			}

			// Marks the button selected while pressed and unselected on release or cancel.
			// Returning false lets the click listener still fire.
			mholder.buttonBle.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						view.setSelected(true);
						view.invalidate();
					} else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
						view.setSelected(false);
						view.invalidate();
					}

					return false;
				}
			});

				mholder.buttonBle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the BLE link. When already connected over BLE it disconnects and
						// marks the row ble_disconnect at once; otherwise it starts a BLE attempt
						// with its countdown and retry loop.
						if(mList.get(position).getmBluetoothDeviceBle() != null) {
							LogUtil.i("liushen", "getAddress"+mList.get(position).getmBluetoothDeviceBle().getAddress()+"name"+mList.get(position).getmBluetoothDeviceBle().getName());
							if(bleUtils.isBleConnect(mList.get(position).getmBluetoothDeviceBle())) {
								bleUtils.disConnectBle(mList.get(position).getmBluetoothDeviceBle());
								mList.get(position).setBle_status("ble_disconnect");
								notifyDataSetChanged();
							}else{
							connectBle(mList.get(position).getmBluetoothDeviceBle());
							}
						}
					}
				});


			// Same pressed-state handling as the BLE button.
			mholder.button.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						view.setSelected(true);
						view.invalidate();
					} else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
						view.setSelected(false);
						view.invalidate();
					}
					return false;
				}
			});
			mholder.button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A BLE-only row has no classic device, so the main button does nothing for
					// it.
					if (mList.get(position).getmBluetoothDevice() == null) return;
					switch (mList.get(position).getmBluetoothDevice()
							.getBondState()) {
						case BluetoothDevice.BOND_NONE:
						// createBond is called through reflection. Its result arrives later as a
						// bond-state change, which showBondState shows when the row is redrawn.
						try {
							Method createBondMethod = BluetoothDevice.class
									.getMethod("createBond");
							createBondMethod.invoke(mList.get(position)
									.getmBluetoothDevice());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						// While bonding, the button disables itself. It becomes clickable again
						// only when a later bind reaches the all-disconnected display in
						// showConnectState.
						case BluetoothDevice.BOND_BONDING:
						arg0.setClickable(false);
						break;
						// For a bonded device: disconnect HID, or disconnect SPP, or do nothing
						// when EventInjectUtil already reports SPP to this address, or otherwise
						// start a new HID attempt.
						case BluetoothDevice.BOND_BONDED:
						if ("hid_connect".equals(mList.get(position)
								.getHid_status())) {
							// The HID disconnect also stops PrirofenService and marks SPP
							// disconnected, so the row returns to the all-disconnected display.
							mHidConnectUtil.disConnect(mList.get(position)
									.getmBluetoothDevice());
							mList.get(position).setHid_status("hid_disconnect");
							Intent nintent = new Intent(
									mContext,
									PrirofenService.class);
							mContext.stopService(nintent);
							mList.get(position).setSpp_status("spp_disconnect");
							notifyDataSetChanged();

						} else if ("spp_connect".equals(mList.get(position)
								.getSpp_status())) {
							Intent nintent = new Intent(mContext,
									PrirofenService.class);
							mContext.stopService(nintent);
							mList.get(position).setSpp_status("spp_disconnect");
							notifyDataSetChanged();

						} else if (EventInjectUtil.getIsSPPconnect()
								&& (EventInjectUtil.getSppMac() != null && EventInjectUtil
								.getSppMac()
								.contains(
										mList.get(position)
												.getmBluetoothDevice().getAddress()))) {
							// Already connected over SPP to this device: nothing to do
						} else {
							// No connection is recorded for this row, so a fresh attempt starts
							// with HID first and SPP as the fallback.
							connect(mList.get(position).getmBluetoothDevice());
						}
						break;
					}
				}
			});
		}
		
		// currentPosition holds a single row. Tapping a different row moves the expansion there,
		// and tapping the expanded row collapses it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPosition == position) {
					currentPosition = -1;
				} else {
					currentPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	/**
	 * Starts a BLE attempt. It resets the shared counter, the BLE stop flag and the 40-second
	 * countdown, restarts the Timer, logs the attempt, starts the BLE retry thread and shows the
	 * dialog with the countdown title.
	 */
	public void connectBle(final BluetoothDevice bluetoothDevice){
		time = 0;
		need_stop_timer_ble = false;
		times = 40;
		// Scheduling a TimerTask that was already scheduled throws IllegalStateException.
		// stopTimer clears both the Timer and the task so startTimer builds new ones.
		stopTimer();
		startTimer(bluetoothDevice);
		String link = BluetoothInputManager.getLink();
		link += mContext.getResources().getString(R.string.blue_link_11) + "\n";
		if (mTextView != null) {
			mTextView.setText(link);
		}
		BluetoothInputManager.setLink(link);
		bleTimer(bluetoothDevice);
		PopupWindowsHelper.dismiss();
		showCancel();

		// Shows the dialog if needed, then fills its title and message. The second check skips the
		// filling if show did not make the dialog visible.
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
		if (mProgressDialog.isShowing()) {
			TextView textView = (TextView) mProgressDialog
					.findViewById(R.id.progress_dialog_loadingmsg);
			TextView textView1 = (TextView) mProgressDialog
					.findViewById(R.id.progress_dialog_loadingtitle);
			textView1.setText(mContext.getResources().getString(
					R.string.blue_is_connecting, times));
			textView.setText(mContext.getResources().getString(
					R.string.blue_link_11));
		}
	}
	/**
	 * Starts an HID attempt. It resets the counter, the HID stop flag and the found flag, asks
	 * HidConncetUtil to connect when it exists, restarts the countdown and launches hidTimer.
	 * hidTimer escalates to SPP through message 4 if the device never appears in the HID list.
	 */
	public void connect(final BluetoothDevice bluetoothDevice) {
		time = 0;
		need_stop_timer_hid = false;
		has_prirofen = false;
		if (mHidConnectUtil != null) {
			// When HidConncetUtil is absent, the poll thread posts message 1 every 3 seconds
			// instead of polling.
			mHidConnectUtil.connect(bluetoothDevice);
		}
		times = 40;
		stopTimer();
		startTimer(bluetoothDevice);
		String link = BluetoothInputManager.getLink();
		link += mContext.getResources().getString(R.string.blue_link_11) + "\n";
		if (mTextView != null) {
			mTextView.setText(link);
		}
		BluetoothInputManager.setLink(link);
		hidTimer(bluetoothDevice);
		PopupWindowsHelper.dismiss();
		showCancel();

		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
		if (mProgressDialog.isShowing()) {
			TextView textView = (TextView) mProgressDialog
					.findViewById(R.id.progress_dialog_loadingmsg);
			TextView textView1 = (TextView) mProgressDialog
					.findViewById(R.id.progress_dialog_loadingtitle);
			textView1.setText(mContext.getResources().getString(
					R.string.blue_is_connecting, times));
			textView.setText(mContext.getResources().getString(
					R.string.blue_link_11));
		}
	}

	/**
	 * Picks one display by priority: BLE connected, then SPP connected, then HID connected with
	 * SPP off, then all three off. Any other mix, or any null status, leaves the row's views as
	 * this method found them.
	 */
	private void showConnectState(final String ble_status,String hid_status, String spp_status, int Status,
						   final int position) {
		if (spp_status != null && hid_status != null && ble_status != null) {
			// BLE takes priority even if SPP or HID are also marked connected. Only the BLE button
			// stays visible, as a disconnect button.
			if(ble_status.equals("ble_connect")){
				mholder.buttonBle.setVisibility(View.VISIBLE);
				mholder.button.setVisibility(View.INVISIBLE);
				mholder.buttonBle.setText(mContext.getResources().getString(
						R.string.disconnect_tip));
				mholder.buttonBle.setBackgroundResource(R.drawable.button_gray_connect);
				mholder.bond.setText(mContext.getResources().getString(
						R.string.blue_bonded_connected));
				mholder.which.setVisibility(View.VISIBLE);
				mholder.which.setText(mContext.getString(
						R.string.connect_model, "GCM"));
				mholder.which.setTextColor(mContext.getResources().getColor(
						R.color.blue_text));
				mholder.change_model.setVisibility(View.VISIBLE);
				mholder.change_model.setText(mContext
						.getString(R.string.change_handle_model));
				mholder.change_model.setTextColor(mContext.getResources()
						.getColor(R.color.grey2));
				mholder.handle_test.setVisibility(View.VISIBLE);
				mholder.handle_test.setText(mContext
						.getString(R.string.test_itemhandle));
				mholder.handle_test.setTextColor(mContext.getResources()
						.getColor(R.color.test_change_handler_selector));
				mholder.image.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);
				mholder.testLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mContext.startActivity(new Intent(mContext, BlueTestActivity.class));

					}
				});
				mholder.otherLayout.setVisibility(View.VISIBLE);
			}else if (spp_status.equals("spp_connect")) {
				// With SPP connected, the model panel switches to HID by stopping PrirofenService
				// and running connect for this row's device.
				mholder.button.setVisibility(View.VISIBLE);
				mholder.buttonBle.setVisibility(View.INVISIBLE);
				mholder.button.setText(mContext.getResources().getString(
						R.string.disconnect_tip));
				mholder.button.setBackgroundResource(R.drawable.button_gray_connect);
				mholder.bond.setText(mContext.getResources().getString(
						R.string.blue_bonded_connected));
				mholder.which.setVisibility(View.VISIBLE);
				mholder.which.setText(mContext.getString(
						R.string.connect_model, "SPP"));
				mholder.which.setTextColor(mContext.getResources().getColor(
						R.color.blue_text));
				mholder.change_model.setText(mContext
						.getString(R.string.change_to_HID_model));
				mholder.change_model.setTextColor(mContext.getResources()
						.getColor(R.color.test_change_handler_selector));
				mholder.handle_test.setVisibility(View.VISIBLE);
				mholder.handle_test.setText(mContext
						.getString(R.string.test_itemhandle));
				mholder.handle_test.setTextColor(mContext.getResources()
						.getColor(R.color.test_change_handler_selector));
				mholder.image.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);

				mholder.changeModelLayout.setVisibility(View.VISIBLE);
				mholder.changeModelLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent nintent = new Intent(
										mContext,
										PrirofenService.class);
								mContext.stopService(nintent);
								connect(mList.get(position).getmBluetoothDevice());
							}
						});
				mholder.testLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mContext.startActivity(new Intent(mContext, BlueTestActivity.class));
					}
				});
				mholder.otherLayout.setVisibility(View.VISIBLE);
			} else if (spp_status.equals("spp_disconnect")
					&& hid_status.equals("hid_connect")) {
				// With HID connected and SPP off, the model panel starts PrirofenService for this
				// address to switch to SPP and logs the step, without touching the HID link.
				mholder.changeModelLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mintent = new Intent(
										mContext,
										PrirofenService.class);
								mintent.putExtra("blue_mac", mList
										.get(position).getmBluetoothDevice()
										.getAddress());
								mContext.startService(mintent);

								String link = BluetoothInputManager.getLink();
								link += mContext.getResources().getString(
										R.string.blue_link_7)
										+ "\n";
								if (mTextView != null) {
									mTextView.setText(link);
								}
								BluetoothInputManager.setLink(link);
							}
						});
				mholder.changeModelLayout.setVisibility(View.VISIBLE);
				mholder.button.setVisibility(View.VISIBLE);
				mholder.buttonBle.setVisibility(View.INVISIBLE);
				mholder.button.setText(mContext.getResources().getString(
						R.string.disconnect_tip));
				mholder.button.setBackgroundResource(R.drawable.button_gray_connect);
				mholder.bond.setText(mContext.getResources().getString(
						R.string.blue_bonded_connected));
				mholder.which.setVisibility(View.VISIBLE);
				mholder.which.setText(mContext.getString(
						R.string.connect_model, "HID"));
				mholder.which.setTextColor(mContext.getResources().getColor(
						R.color.blue_text));
				mholder.change_model.setText(mContext
						.getString(R.string.change_to_SPP_model));
				mholder.change_model.setTextColor(mContext.getResources()
						.getColor(R.color.test_change_handler_selector));
				mholder.handle_test.setVisibility(View.VISIBLE);
				mholder.handle_test.setText(mContext
						.getString(R.string.test_itemhandle));
				mholder.handle_test.setTextColor(mContext.getResources()
						.getColor(R.color.test_change_handler_selector));
				mholder.image.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);
				// May open a popup offering the input-method picker, depending on the default
				// input method.
				coolpad();
				mholder.testLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mContext.startActivity(new Intent(mContext, BlueTestActivity.class));

					}
				});
				mholder.otherLayout.setVisibility(View.VISIBLE);
			} else if (spp_status.equals("spp_disconnect")
					&& hid_status.equals("hid_disconnect") && ble_status.equals("ble_disconnect")) {
				// Nothing is connected, so both connect buttons are shown and re-enabled. This
				// also undoes the disable set by the bonding case in getView.
				mholder.buttonBle.setVisibility(View.VISIBLE);
				mholder.buttonBle.setClickable(true);
				mholder.button.setVisibility(View.VISIBLE);
				mholder.button.setClickable(true);
				mholder.button.setText(mContext.getResources().getString(
						R.string.common_connect_button));
				mholder.buttonBle.setText(mContext.getResources().getString(
						R.string.ble_connect_button));
				mholder.image.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);
				mholder.button.setBackgroundResource(R.drawable.button_green_connect);
				mholder.buttonBle.setBackgroundResource(R.drawable.button_red_connect);
				mholder.which.setVisibility(View.VISIBLE);
				mholder.which.setText(mContext.getString(R.string.unconnect));
				mholder.which.setTextColor(mContext.getResources().getColor(
						R.color.grey2));
				mholder.change_model.setVisibility(View.VISIBLE);
				mholder.change_model.setText(mContext
						.getString(R.string.change_handle_model));
				mholder.change_model.setTextColor(mContext.getResources()
						.getColor(R.color.grey2));
				mholder.handle_test.setVisibility(View.VISIBLE);
				mholder.handle_test.setText(mContext
						.getString(R.string.test_itemhandle));
				mholder.handle_test.setTextColor(mContext.getResources()
						.getColor(R.color.grey2));
			}
		}
	}

	/**
	 * Shows a USB handle. A non-null which marks EventInjectUtil as having a HID device and stores
	 * its display name, passed through HandUtils when ZenveRexUtils.isZh is true. usbStatus must
	 * be non-null, since equals is called on it. Values other than the two handled leave the
	 * buttons as they were.
	 */
	private void showUsbState(String usbStatus, String name, String which) {
		if (which != null) {
			if (ZenveRexUtils.isZh(mContext)) {
				EventInjectUtil.mHIDDevName = HandUtils.setHandleName(mContext,
						name);
			} else {
				EventInjectUtil.mHIDDevName = name;
			}
			EventInjectUtil.mIsHIDConnecte = true;
		}
		setHandleName(name);
		// USB rows have no MAC address, so the field is hidden.
		mholder.mac.setVisibility(View.GONE);
		if (usbStatus.equals("usb_connect")) {
			mholder.buttonBle.setVisibility(View.GONE);
			mholder.button.setVisibility(View.GONE);
			mholder.which.setVisibility(View.VISIBLE);
			mholder.which.setText(mContext
					.getString(R.string.connect_model, "USB"));
			mholder.which.setTextColor(mContext.getResources().getColor(
					R.color.blue_text));
			mholder.bond.setText(mContext.getResources().getString(
					R.string.blue_connected));
			mholder.image.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);
			mholder.change_model.setVisibility(View.VISIBLE);
			mholder.change_model.setText(mContext
					.getString(R.string.change_handle_model));
			mholder.change_model.setTextColor(mContext.getResources().getColor(
					R.color.grey2));
			mholder.handle_test.setVisibility(View.VISIBLE);
			mholder.handle_test.setText(mContext
					.getString(R.string.test_itemhandle));
			mholder.handle_test.setTextColor(mContext.getResources().getColor(
					R.color.test_change_handler_selector));
			mholder.testLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mContext.startActivity(new Intent(mContext, BlueTestActivity.class));

				}
			});
		} else if (usbStatus.equals("usb_disconnect")) {
			mholder.button.setVisibility(View.INVISIBLE);
			mholder.bond.setText(mContext.getResources().getString(
					R.string.blue_usb_handle));
		}
	}

	/**
	 * Writes into the current mholder and applies the same isZh-dependent naming through HandUtils
	 * as showUsbState.
	 */
	private void setHandleName(String name) {
		if (ZenveRexUtils.isZh(mContext)) {
			 mholder.name.setText(HandUtils.setHandleName(mContext,name));
		} else {
			mholder.name.setText(name);
		}
	}

	/**
	 * Updates the row's bond text and drives the dialog. Bonding opens the dialog with a bonding
	 * title. Bonded or none replace that title with success or failure and close the dialog after
	 * one second, but only while the title still reads bonding, so a dialog showing a connection
	 * attempt is left alone.
	 */
	private void showBondState(int Status) {
		switch (Status) {
			case BluetoothDevice.BOND_BONDING:
				mholder.bond.setText(mContext.getResources().getString(R.string.blue_bonding));
				showCancel();
				// Runs on every bind of a bonding row, so each redraw during pairing shows the
				// dialog again.
				mProgressDialog.show();
				if (mProgressDialog.isShowing()) {
					TextView textView = (TextView) mProgressDialog
							.findViewById(R.id.progress_dialog_loadingtitle);
					textView.setText(mContext.getResources().getString(
							R.string.blue_bonding));
				}
				break;
			case BluetoothDevice.BOND_BONDED:
				showCancel();
				TextView textView = (TextView) mProgressDialog
						.findViewById(R.id.progress_dialog_loadingtitle);
				if (textView.getText().equals(
						mContext.getResources().getString(R.string.blue_bonding))) {

					textView.setText(mContext.getResources()
							.getString(R.string.blue_bond_sueecss));
					// This Handler is created on the binding thread, so the dismissal runs there
					// one second later.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					}, 1 * 1000);

				}
				mholder.bond.setText(mContext.getResources().getString(R.string.blue_bonded));
				break;
			case BluetoothDevice.BOND_NONE:
				textView = (TextView) mProgressDialog
						.findViewById(R.id.progress_dialog_loadingtitle);
				showCancel();
				if (textView.getText().equals(
						mContext.getResources().getString(R.string.blue_bonding))) {

					textView.setText(mContext.getResources().getString(R.string.blue_bond_fail));
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					}, 1 * 1000);

				}
				mholder.bond.setText(mContext.getResources().getString(
						R.string.blue_not_bond));
				break;
		}
	}

	/**
	 * Views of one inflated row, found once and stored as the view's tag so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		TextView name;
		TextView mac;
		TextView bond;
		TextView button;
		TextView buttonBle;
		TextView change_model;
		TextView handle_test;
		TextView which;
		ImageView image;
		ImageView toggle;
		Drawable toggleDefault;
		LinearLayout otherLayout;
		LinearLayout changeModelLayout;
		LinearLayout changeNameLayout;
		LinearLayout deleteLayout;
		LinearLayout testLayout;

	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<BlueHandle> getmList() {
		return mList;
	}

	/**
	 * Replaces the list without notifying. Call notifyDataSetChanged afterwards to redraw.
	 */
	public void setmList(CopyOnWriteArrayList<BlueHandle> mList) {
		this.mList = mList;
	}

	/**
	 * Reads only the SPP stop flag, whatever the accessor name suggests. Setting that flag true
	 * ends the SPP wait loop started by message 4.
	 */
	public static Boolean getNeed_stop_timer() {
		return need_stop_timer_spp;
	}

	public static void setNeed_stop_timer(Boolean need_stop) {
		need_stop_timer_spp = need_stop;
	}

	/**
	 * Setting it true ends the bleTimer loop after its current 3-second sleep.
	 */
	public static void setNeed_stop_ble_timer(Boolean need_stop) {
		need_stop_timer_ble = need_stop;
	}
	/**
	 * The shared attempt counter. Setting it moves when the HID fallback (time above 5) and the
	 * end of the SPP wait (time above 6) trigger.
	 */
	public static int getTime() {
		return time;
	}

	public static void setTime(int mtime) {
		time = mtime;
	}
	/**
	 * Calls bleUtils.connectBle, sleeps 3 seconds and increments time, repeating until
	 * need_stop_timer_ble is true. Exceptions are swallowed, so a failed attempt just moves on to
	 * the next round. The loop does not check time, so only the stop flag ends it.
	 */
	public void bleTimer(final BluetoothDevice bluetoothDevice){

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Retry the BLE connection every 3 seconds until told to stop
				while (need_stop_timer_ble == false) {
					LogUtil.i("liushen", "hidTimer +");
					try {
						LogUtil.i("liushen", "connectBle"+bluetoothDevice.getAddress());
						bleUtils.connectBle(bluetoothDevice);
						Thread.sleep(3000);
						time++;
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}
	/**
	 * Every 3 seconds asks HidConncetUtil for the connected HID devices. If the target is found,
	 * it marks the manager connected, stops the countdown and ends the loop. Otherwise it retries
	 * connect until time exceeds 5, then stops polling and posts message 4. Example: from time 0,
	 * polls 1 to 5 retry, and poll 6, about 18 seconds in, reaches time 6 and falls back to SPP.
	 */
	public void hidTimer(final BluetoothDevice bluetoothDevice) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Poll the HID connection list every 3 seconds; after several
				// failed attempts hand over to the SPP fallback (message 4)
				while (need_stop_timer_hid == false) {
					LogUtil.i(TAG, "hidTimer +");
					try {
						Thread.sleep(3000);
						time++;
						LogUtil.i(TAG,time+"");
						if (mHidConnectUtil != null) {
							mHidConnectUtil
									.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {

										@Override
										public void getSuccess(
												ArrayList<BluetoothDevice> list) {
											// Scans the reported devices, skipping any null device
											// or null name.
											for (BluetoothDevice mBluetoothDevice : list) {
												if (mBluetoothDevice != null && mBluetoothDevice.getName() != null) {
													if (mBluetoothDevice.getName()
															.trim().contains(
																	"Prirofen")) {
														if (bluetoothDevice.getAddress()
																.equals(mBluetoothDevice
																		.getAddress())) {

															// A device counts as connected only if its name
															// contains "Prirofen" and its address matches the
															// target device.
															has_prirofen = true;
														}
													} else if (mBluetoothDevice
															.getName().trim()
															.contains("Mojing")) {

													}
												}
											}
											// has_prirofen is not reset per poll, so once found it
											// stays true until the next connect.
											if (has_prirofen == false) {
												LogUtil.i("BlueHandleAdapter","mHidConnectUtil.connect"+time);
												if (time > 5) {
													need_stop_timer_hid = true;
													Message msgMessage = new Message();
													msgMessage.what = 4;
													msgMessage.obj = bluetoothDevice;
													handler.sendMessage(msgMessage);
													LogUtil.i("BlueHandleAdapter","启动spp连接");
												} else {
													LogUtil.i("BlueHandleAdapter","hid第一"+time+"次尝试连接");
													mHidConnectUtil
															.connect(bluetoothDevice);
												}
											} else {
												coolpad();
												// Tells BluetoothInputManager that the HID link is
												// up for this address, trimmed.
												mBluetoothInputManager.IsHidconnect(bluetoothDevice.getAddress().trim());
												stopTimer();
												need_stop_timer_hid = true;
											}
										}
									});
						} else {
							// Without HidConncetUtil, each round posts message 1 and the loop
							// continues until need_stop_timer_hid becomes true.
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {

					}
				}

			}
		}).start();

	}

	/**
	 * Reads the default input method id from secure settings. When it contains the checked
	 * substring, it shows a popup whose yes button opens the system input-method picker and whose
	 * cancel button closes the popup.
	 */
	private void coolpad() {
		if (Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD).contains("coolpad")) {
			LogUtil.i("liushen", "coolpad ime");
			View mPopView1 = PopupWindowsHelper.showPopupWindow(mContext,
					R.layout.dashen_choose, R.id.blue_handle_parent, -1,
					-1);

			mPopView1.findViewById(R.id.yes).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showInputMethodPicker();
						}
					});
			mPopView1.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							PopupWindowsHelper.dismiss();
						}
					});
		}
	}

	/**
	 * The countdown Timer and its task. Both are null when no countdown runs, and startTimer
	 * relies on that to build fresh ones.
	 */
	Timer timer;
	TimerTask task;

	/**
	 * Schedules the task after one second and then every second. Example: with times at 40, tick 1
	 * sets 39 and posts 6; tick 40 reaches 0, posts 5 with the device and stops the timer, about
	 * 40 seconds after the start.
	 */
	private void startTimer(final BluetoothDevice bluetoothDevice) {
		if (timer == null)
			timer = new Timer();
		if (task == null)
			task = new TimerTask() {

				@Override
				public void run() {
					// Count down once per second; show the retry view when it reaches zero
					times--;
					if (times == 0) {
						Message msgMessage = new Message();
						msgMessage.what = 5;
						msgMessage.obj = bluetoothDevice;
						handler.sendMessage(msgMessage);
						// Cancelling from inside the task ends further runs, and nulling both
						// fields leaves them ready for the next attempt.
						stopTimer();
					} else {
						handler.sendEmptyMessage(6);
					}
				}
			};
		if (timer != null && task != null)
			timer.schedule(task, 1000, 1000);

	}

	/**
	 * Does nothing when no countdown is running. Otherwise it cancels the Timer and task and
	 * clears both, because a cancelled Timer cannot schedule again and startTimer only builds new
	 * objects when the fields are null.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
