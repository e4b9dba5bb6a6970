/*
 * Keeps a list of game controller entries (BlueHandle) in a ListView and updates it from
 * Bluetooth, BLE, SPP and USB broadcasts and from key events. The host context calls init with an
 * adapter, registers this receiver, then uses start, check or blueIsOpen to fill the list.
 * onReceive passes each action to showListView, which merges the classic ("85" prefix) and BLE
 * ("86" prefix) entries of one controller, or to the upDate methods, which change one entry's
 * status in place and rebind the adapter. Connection state is copied into static EventInjectUtil
 * fields, and a progress log kept in the static link string is shown in blue_message. HandleList
 * is the same list the adapter holds, so every change shows after notifyDataSetChanged.
 */
package com.prirofen.virtualtouchutil1.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.sdk.appstore.DEResponse;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.BlueHandleAdapter;
import com.prirofen.virtualtouchutil1.bluetooth.ble.BLEUtils;
import com.prirofen.virtualtouchutil1.entity.BlueHandle;
import com.prirofen.virtualtouchutil1.entity.UploadHandle;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.util.HidConncetUtil;
import com.prirofen.virtualtouchutil1.util.InputInfoUtils;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;
import com.prirofen.gwlibrary.utils.PopupWindowsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the receiver for the filter built in registerReceiver and as the item click listener
 * the adapter is given.
 */
@SuppressLint("InlinedApi")
public class BluetoothInputManager extends BroadcastReceiver implements AdapterView.OnItemClickListener{
	/**
	 * Set only by init. While it is null, check, blueIsOpen and the adapter state branches of
	 * onReceive do nothing.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;
	private ListView mListView;
	private TextView blue_message;
	private TextView mblue_search_btn;
	private BlueHandleAdapter   mBlueHandleAdapter;
	/**
	 * Static progress log shared by all instances. init clears it, and each step appends one line
	 * ending in "\n" before it is shown. IsHidconnect reads its last line.
	 */
	private static String link="";
	/**
	 * Custom action registered in registerReceiver and handled like ACTION_DISCOVERY_FINISHED: the
	 * dialog closes, nofind is reported and blue_link_6 is logged.
	 */
	public static String FIND_OVER_ACTION = "find_over_action";
	private TextView buttonText;
	private LinearLayout mLayout;
	private Context mcontext;
	/**
	 * HID connected devices from the latest HidConncetUtil answer. isConnect and showListView
	 * treat an address in it as HID connected. It holds the callback's own list, so clearing it
	 * empties that list.
	 */
	private ArrayList<BluetoothDevice> addList;
	/**
	 * Copy-on-write, so the hidTimer worker thread and the main thread can read it while indexes
	 * shift. The constructor replaces this instance before it hands the list to the adapter.
	 */
	private CopyOnWriteArrayList<BlueHandle> HandleList=new CopyOnWriteArrayList<BlueHandle>();
	private String addlistmac="";
	/**
	 * Set by the hidTimer callback once the watched address is found among the Prirofen HID
	 * devices.
	 */
	private Boolean has_gameG2 = false;
	/**
	 * Once true, checkInputDevice stops marking USB entries. No shown code sets it back, so only
	 * the first USB entry it finds is ever marked.
	 */
	private Boolean ischeck = false;
	private Boolean BondedHandle = false;
	/**
	 * The host context cast in the constructor. It is told find when a device is listed or a
	 * connect dialog closes, and nofind when a search ends.
	 */
	private FindPrirofenListener findPrirofenListener;
	/**
	 * Both ids stay at -1 until checkInputDevice reads them from a key event's device.
	 */
	private int productId=-1;
	private  int vendorId =-1;
	private BLEUtils bleUtils;
	/**
	 * Lets a ble_find result start one BLE connection. The ble_connect branch sets it back to
	 * true.
	 */
	private boolean isNotdisconnect = true;
	/**
	 * Latest USB entry built by isHasInputDevice. It has no Bluetooth device, which is how
	 * checkInputDevice and the USB detach branch find it.
	 */
	private BlueHandle usbBlueHandle;
	/**
	 * Built in init only from API 14. When it is null, bonded devices are listed without the HID
	 * connected list, so none is marked hid_connect.
	 */
	private HidConncetUtil mHidConncetUtil;
	/**
	 * Set by checkInputDevice to "USB" or "2.4G" from the vendor and product ids. Any other pair
	 * keeps the value from an earlier call.
	 */
	private String which_usb;
	
	
	/**
	 * Runs on the Looper of the thread that builds this object, which lets the hidTimer worker
	 * thread hand over its result for view updates. Messages 1 and 3 log a line and update the
	 * dialog. One second later they send message 2, which closes the dialog and reports find.
	 */
	final Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
					link = link + mcontext.getResources().getString(R.string.blue_link_12)+"\n";
					if(blue_message != null){
						blue_message.setText(link);
					}

					setLink(link);

					// Message 2 is queued only while the dialog is showing. If the dialog was
					// closed earlier, the sequence ends here.
					if(mProgressDialog.isShowing()){
						TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
						textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
						TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
						textview.setText(mcontext.getResources().getString(R.string.blue_link_12));
						// The one-second sleep runs on a new thread so the handler's thread stays
						// free, and the message stays visible before message 2 closes the dialog.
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
			case 2:
				// Checked again because the dialog may have been dismissed during the pause. In
				// that case find is not reported here.
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					findPrirofenListener.find();
				}
			
				break;
			case 3:
					// Same steps as message 1, but with the HID success text blue_link_3 in the
					// log and the dialog.
					link = link + mcontext.getResources().getString(R.string.blue_link_3)+"\n";
					if(blue_message != null){
						blue_message.setText(link);
					}

					setLink(link);
					if(mProgressDialog.isShowing()){
						TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
						textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
						TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
						textview.setText(mcontext.getResources().getString(R.string.blue_link_3));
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
			}
			
			
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Shared with the adapter. Many onReceive branches and the handler call isShowing on it, so it
	 * must not be null.
	 */
	private MyProgressDialog mProgressDialog;
	/**
	 * The context must implement FindPrirofenListener or the cast throws ClassCastException. The
	 * adapter gets the same HandleList instance that this class changes.
	 */
	public BluetoothInputManager(ListView listview, TextView textview,
			LinearLayout linearLayout, TextView blue_message, TextView blue_search_btn,
			MyProgressDialog mProgressDialog2,Context context) {
		mcontext=context;
		mListView = listview;
		buttonText = textview;
		this.blue_message = blue_message;
		this.mLayout = linearLayout;
		this.mblue_search_btn = blue_search_btn;
		this.mProgressDialog = mProgressDialog2;
		this.findPrirofenListener=(FindPrirofenListener) context;
		// This assignment and the adapter below must use one list instance. If HandleList were
		// assigned again later, the adapter would keep showing the old list.
		HandleList = new CopyOnWriteArrayList<BlueHandle>();
		mBlueHandleAdapter = new BlueHandleAdapter(mListView,mcontext, HandleList,this.blue_message,mProgressDialog,this);

	
		
	}
	
	
	/**
	 * check(f) enables Bluetooth and, when f is true, starts scanning. The layout is then hidden
	 * until showListView or isHasInputDevice shows it again.
	 */
	public void start(boolean f) {
		
		check(f);

		if(mLayout != null){
			mLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	public void stop() {
	}
	
	
	/**
	 * Turns the adapter on if it is off. When b is true it also starts a BLE scan on API 18 and
	 * up, and classic discovery. Discovery results reach onReceive as ACTION_FOUND, and its end as
	 * ACTION_DISCOVERY_FINISHED.
	 */
	public void check(boolean b){
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()){
				// enable returns before the adapter is on. The later ACTION_STATE_CHANGED
				// broadcast with STATE_ON triggers the bonded device listing in onReceive.
				mBluetoothAdapter.enable();
			}
			
			if(b){
				// bleUtils is only built by init on API 18 and up, so init must run before
				// check(true).
				if(Build.VERSION.SDK_INT > 17){
					bleUtils.scanLeDevice(true);
				}
				
				// Skipped while a search is already running, so that search is not restarted.
				if (!mBluetoothAdapter.isDiscovering()) {
					// Request discover from BluetoothAdapter
					mBluetoothAdapter.startDiscovery();
				}
			}
		
		}
	}
	
	

	/**
	 * Clears the shared log, keeps the adapter and builds the HID helper (API 14 and up) and the
	 * BLE helper (API 18 and up, only with an adapter). Returns false when there is no adapter,
	 * and the other methods then skip their Bluetooth work.
	 */
	public boolean init(BluetoothAdapter BlueAdapter) {
		link="";

		mBluetoothAdapter = BlueAdapter;
		if (mListView != null) {
			
		}

		if(Build.VERSION.SDK_INT >= 14){
			mHidConncetUtil = new HidConncetUtil(mcontext.getApplicationContext());
		}
		
		if (mBluetoothAdapter != null){
			if(Build.VERSION.SDK_INT > 17){
				bleUtils=new BLEUtils(mBluetoothAdapter,mcontext);
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Lists bonded devices whose trimmed name contains "Prirofen", adds BLE devices on API 18 and
	 * up, then adds USB input devices.
	 */
	public void blueIsOpen(){
		if (mBluetoothAdapter != null) {
			// The bonded set and its iterator are taken before the HID lookup. The anonymous
			// callback can only use final locals, so it walks this same snapshot.
			final Set<BluetoothDevice> mSet = mBluetoothAdapter.getBondedDevices();
			final Iterator<BluetoothDevice> mIterator=mSet.iterator();
			if (mBluetoothAdapter.isEnabled()) {
					// BLE devices go first, so when a bonded classic device with the matching "85"
					// address comes next, showListView fills the existing entry instead of adding
					// another.
					if(Build.VERSION.SDK_INT > 17){
						updateBleDevice();
					}
					if(mHidConncetUtil != null){
					
						// Bonded devices are listed inside the callback, after addList holds the
						// HID connected devices, so showListView can mark them hid_connect.
						mHidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
							
							@Override
							public void getSuccess(ArrayList<BluetoothDevice> list) {
								BluetoothDevice mBluetoothDevice;
								addList = list;
								while(mIterator.hasNext()){
									mBluetoothDevice = mIterator.next();
									if(mBluetoothDevice.getName() == null){
										continue;
									}
									// Only names containing "Prirofen" pass. Every other name,
									// including the one tested in the inner check, is skipped.
									if(!mBluetoothDevice.getName().trim().contains("Prirofen") ){
										if(mBluetoothDevice.getName().trim().contains("Mojing")){
											continue;
										}
										continue;
									}
									showListView(mBluetoothDevice);
									link = link+ mcontext.getResources().getString(R.string.blue_link_8)+
											mBluetoothDevice.getName() + "(" +mBluetoothDevice.getAddress()+")"+"\n";
									if(blue_message != null){
										blue_message.setText(link);
									}
								
								}
								mBlueHandleAdapter.setmList(HandleList);
								mListView.setAdapter(mBlueHandleAdapter);
								mBlueHandleAdapter.notifyDataSetChanged();
								// After the pass addList is empty, so later isConnect calls find
								// no HID device until the next lookup fills it again.
								addList.clear();
							}
						});
					}else{
						// Same bonded pass without the HID list. Listed entries keep the status
						// hid_disconnect.
						BluetoothDevice mBluetoothDevice;
						while(mIterator.hasNext()){
							mBluetoothDevice = mIterator.next();
							if(mBluetoothDevice.getName() == null){
								continue;
							}
							if(!mBluetoothDevice.getName().trim().contains("Prirofen")){
								if(mBluetoothDevice.getName().trim().contains("Mojing")){
									continue;
								}
								continue;
							}
							showListView(mBluetoothDevice);
							link = link+ mcontext.getResources().getString(R.string.blue_link_8) +
									mBluetoothDevice.getName() + "(" +mBluetoothDevice.getAddress()+")"+"\n";
							if(blue_message != null){
								blue_message.setText(link);
							}
							
						
						}
						mBlueHandleAdapter.setmList(HandleList);
						mListView.setAdapter(mBlueHandleAdapter);
						mBlueHandleAdapter.notifyDataSetChanged();
					}
			}
			// Runs whenever an adapter exists, even when Bluetooth is off, so a USB controller can
			// still be listed.
			isHasInputDevice();
		}
	}
	
	/**
	 * Builds a new BLEUtils on API 18 and up and answers whether its BLE list has at least one
	 * device. A null list counts as none.
	 */
	public boolean isHasBleDevice(){
		if(Build.VERSION.SDK_INT > 17){
			bleUtils =new BLEUtils(mBluetoothAdapter,mcontext);
		}
		List<BluetoothDevice> list = bleUtils.getBleList();
		if(list!=null&&list.size()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Sends each device in the BLEUtils list to showListView, which merges it or adds it.
	 * Rebinding the adapter is left to the caller.
	 */
	public void updateBleDevice(){
		List<BluetoothDevice> list = bleUtils.getBleList();
		for ( BluetoothDevice listm : list) {
			showListView(listm);
		}
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action blocks below are separate ifs run in order, so one intent can take more than
		// one. For example, ACL_CONNECTED also passes through the device-found block first.
		String action = intent.getAction();
		LogUtil.i("dvc","onReceive"+action);


		// Null for adapter-level and custom actions. Those skip the whole device block.
		BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// Is -1 when the extra is absent, so only ACTION_STATE_CHANGED can match STATE_ON or
		// STATE_OFF below.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);


		if(mBluetoothDevice!=null){
			// Named Prirofen devices are handled first and skip the address-based discovery check
			deviceFound:
			{
				if(mBluetoothDevice.getName() != null){
					if(mBluetoothDevice.getName().trim().contains("Prirofen")){
						if(BluetoothDevice.ACTION_FOUND.equals(action)){
							try {
								showListView(mBluetoothDevice);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							link = link + mcontext.getResources().getString(R.string.blue_link_2)+mBluetoothDevice.getName() + "(" +mBluetoothDevice.getAddress()+")"+"\n";
							if(blue_message != null){
								blue_message.setText(link);
							}
							// Rebinding after each found device makes the new or merged entry show
							// right away.
							mBlueHandleAdapter.setmList(HandleList);
							mListView.setAdapter(mBlueHandleAdapter);
							mBlueHandleAdapter.notifyDataSetChanged();
						}
						// When bonding completes and the device is neither HID nor SPP connected,
						// the adapter starts a connection. Any device not connected also has its
						// entry reset to HID and SPP disconnected. stop() has no effect.
						if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
							if(mBluetoothDevice.getBondState()==BluetoothDevice.BOND_BONDED){
								if(!isConnect(mBluetoothDevice)){
									mBlueHandleAdapter.connect(mBluetoothDevice);
								}
							}
							if(!isConnect(mBluetoothDevice)){
								upDateListView(mBluetoothDevice);
								stop();
							}
						}
						break deviceFound;
					}
					if(mBluetoothDevice.getName().trim().contains("Mojing")){

					}
				}

				// A device without a Prirofen name is still listed when its address starts with
				// "85:55" or its name contains "prirofen" in any letter case.
				if(BluetoothDevice.ACTION_FOUND.equals(action)){
						String addmac=mBluetoothDevice.getAddress();
						if(addmac.startsWith("85:55")){
							showListView(mBluetoothDevice);

							link = link + mcontext.getResources().getString(R.string.blue_link_2)+mBluetoothDevice.getName() + "(" +mBluetoothDevice.getAddress()+")"+"\n";
							if(blue_message != null){
								blue_message.setText(link);
							}
							mBlueHandleAdapter.setmList(HandleList);
							mListView.setAdapter(mBlueHandleAdapter);
							mBlueHandleAdapter.notifyDataSetChanged();
						}else if(mBluetoothDevice.getName() != null && mBluetoothDevice.getName().toLowerCase().contains("prirofen")){
							showListView(mBluetoothDevice);

							link = link + mcontext.getResources().getString(R.string.blue_link_2)+mBluetoothDevice.getName() + "(" +mBluetoothDevice.getAddress()+")"+"\n";
							if(blue_message != null){
								blue_message.setText(link);
							}
							mBlueHandleAdapter.setmList(HandleList);
							mListView.setAdapter(mBlueHandleAdapter);
							mBlueHandleAdapter.notifyDataSetChanged();
						}
				}
			}

			// IsHidconnect runs two seconds later on this thread's Looper and reads the HID list
			// then. The static HID flags are set in the same delayed run, even if the address was
			// not found.
			if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
				final String mac = mBluetoothDevice.getAddress();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						IsHidconnect(mac);

						EventInjectUtil.setIsHIDconnect(true);
						EventInjectUtil.mHIDDevName = mBluetoothDevice.getName();

					}
				}, 2000);
				// Ends the adapter's timer and the hidTimer loop now, without waiting for the
				// delayed check.
				BlueHandleAdapter.setNeed_stop_timer(true);
				need_stop=true;
			}

			String mac = mBluetoothDevice.getAddress();

			// Either action marks the matching entry hid_disconnect and clears the static HID flag
			// and name.
			if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.endsWith(action)||BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
				upDateHidConnect(mac,"hid_disconnect");

				EventInjectUtil.setIsHIDconnect(false);
				EventInjectUtil.mHIDDevName = null;

			}

		}

		// Custom BLE result action. The device comes in the "DEVICE" extra.
		if("ble_find".equals(action)){

			  BluetoothDevice mBluetoothDevice2 =  intent.getParcelableExtra("DEVICE");

			  String addmac=mBluetoothDevice2.getAddress();
			  Boolean isgamesir = false;
			  Boolean ishasaddr = false;
			  // Each test is wrapped so that an exception from getName or getAddress leaves its
			  // flag false and the result is not listed.
			  try {
				  if(mBluetoothDevice2.getName() != null && mBluetoothDevice2.getName().toLowerCase().contains("prirofen")){
					  isgamesir = true;
				  }
			  } catch (Exception e1) {
			  }
			  try {
				  if(mBluetoothDevice2.getAddress()!=null){
					  ishasaddr = true;
				  }
			  } catch (Exception e1) {
			  }

			  // A BLE result is listed only when its name contains "prirofen" in any case and its
			  // address starts with "86:55".
			  if(isgamesir && ishasaddr && addmac.startsWith("86:55")){
					showListView(mBluetoothDevice2);
					mBlueHandleAdapter.setmList(HandleList);
					mListView.setAdapter(mBlueHandleAdapter);
					mBlueHandleAdapter.notifyDataSetChanged();

					  // Connects on its own only when EventInjectUtil records no BLE link and no
					  // earlier ble_find has started a connection. isNotdisconnect stays false
					  // until ble_connect arrives.
					  if(!EventInjectUtil.mIsBleConnecte&&isNotdisconnect){
						  mBlueHandleAdapter.connectBle(mBluetoothDevice2);
						  isNotdisconnect=false;
					  }
			  }

		  }

		if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && state==	BluetoothAdapter.STATE_ON ){
			// The adapter's own state is checked as well as the broadcast extra.
			if((mBluetoothAdapter != null)&&(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)){
				BluetoothDevice mBluetoothDeviceInner;
				// Like blueIsOpen: with the HID helper, bonded devices are listed in its callback
				// so HID connected ones are marked.
				final Iterator<BluetoothDevice> mIterator=mBluetoothAdapter.getBondedDevices().iterator();
				if(mHidConncetUtil != null){
					
					mHidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
						
						@Override
						public void getSuccess(ArrayList<BluetoothDevice> list) {
							addList = list;
							BluetoothDevice mBluetoothDeviceInner;
							while(mIterator.hasNext()){
								mBluetoothDeviceInner = mIterator.next();
								if(mBluetoothDeviceInner != null){
									if(mBluetoothDeviceInner.getName() == null){
										continue;
									}
									if(!mBluetoothDeviceInner.getName().trim().contains("Prirofen")){
										if(mBluetoothDeviceInner.getName().trim().contains("Mojing")){
											continue;
										}
										continue;
									}
									showListView(mBluetoothDeviceInner);
									link = link + mcontext.getResources().getString(R.string.blue_link_8) +
											mBluetoothDeviceInner.getName() + "(" +mBluetoothDeviceInner.getAddress()+")"+"\n";
									if(blue_message != null){
										blue_message.setText(link);
									}
								}
								
								
							}
							mBlueHandleAdapter.setmList(HandleList);
							mListView.setAdapter(mBlueHandleAdapter);
							mBlueHandleAdapter.notifyDataSetChanged();
							addList.clear();
						}
					});
				}else{
					while(mIterator.hasNext()){
						mBluetoothDeviceInner = mIterator.next();
						if(mBluetoothDeviceInner != null){
							// This path, without the HID helper, also lists names containing the
							// second literal, while the callback above skips them.
							if(mBluetoothDeviceInner.getName() == null || !(mBluetoothDeviceInner.getName().trim().contains("Prirofen")||mBluetoothDeviceInner.getName().trim().contains("Mojing"))){
								continue;
							}
							showListView(mBluetoothDeviceInner);
							link = link + mcontext.getResources().getString(R.string.blue_link_8) +
									mBluetoothDeviceInner.getName() + "(" +mBluetoothDeviceInner.getAddress()+")"+"\n";
							if(blue_message != null){
								blue_message.setText(link);
							}
						}

						
					
					}
					mBlueHandleAdapter.setmList(HandleList);
					mListView.setAdapter(mBlueHandleAdapter);
					mBlueHandleAdapter.notifyDataSetChanged();
				}
				// USB controllers are checked after the bonded pass. The check returns at once if
				// the current USB entry is already listed.
				isHasInputDevice();
			}

			
			// With no entries, showTextViewNotice2 clears and hides the list. start(false) then
			// keeps the adapter on without scanning and hides the layout again.
			if(HandleList.size()==0){
				showTextViewNotice2();
				start(false);

			}
		} else {
			if((BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && state==	BluetoothAdapter.STATE_OFF)){
			if(mBluetoothAdapter != null){
				// Turning Bluetooth off empties the list through showTextViewNotice1.
				if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
					showTextViewNotice1();
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						// A connect dialog still open when Bluetooth goes off is closed and
						// reported as find, and the timers are stopped.
						findPrirofenListener.find();
					}
					BlueHandleAdapter.setNeed_stop_timer(true);
					need_stop=true;
					stop();
				}
				
			}
		}
		}
		
		// Resets isNotdisconnect, marks the BLE entry connected, logs blue_link_4 and closes the
		// dialog after one second. It then records the device in EventInjectUtil and uploads its
		// name, Build.MODEL and "ble_model".
		if("ble_connect".equals(action)){
			  isNotdisconnect=true;
			  BluetoothDevice bleConnectDevice =  intent.getParcelableExtra("DEVICE");
			  upDateBleConnect(bleConnectDevice.getAddress(),"ble_connect");
			  link = link + mcontext.getResources().getString(R.string.blue_link_4) +"\n";
				if(blue_message != null){
					blue_message.setText(link);
				}

				if(mProgressDialog.isShowing()){
					TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
					textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
					TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
					textview.setText(mcontext.getResources().getString(R.string.blue_link_4));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
					mProgressDialog.dismiss();
					findPrirofenListener.find();
						}
					}, 1000);

				}

			  // Stops the adapter's BLE timer. The classic timer flags are left as they are.
			  BlueHandleAdapter.setNeed_stop_ble_timer(true);

				EventInjectUtil.setIsBleConnecte(true);
				EventInjectUtil.setBleMac(bleConnectDevice.getAddress());
				EventInjectUtil.setBleName(bleConnectDevice.getName());

				// The upload result is only logged, with the status on success and "0" on failure.
				InfoSource.getInstance(mcontext).UploadHandleMessage(bleConnectDevice.getName(), Build.MODEL,"ble_model", new DEResponse<UploadHandle, Exception>() {

				@Override
				public void onSuccessful(UploadHandle data) {
					LogUtil.e("Collect", "" + data.getStatus());
				}

				@Override
				public void onFailed(Exception e) {
					LogUtil.e("Collect","0");
				}
			});

		}else if("ble_disconnect".equals(action)){
			  // Marks the BLE entry disconnected and clears the BLE address and name in
			  // EventInjectUtil. Nothing is logged to blue_message.
			  BluetoothDevice bleConnectDevice =  intent.getParcelableExtra("DEVICE");
			  upDateBleConnect(bleConnectDevice.getAddress(),"ble_disconnect");

			EventInjectUtil.setIsBleConnecte(false);
			EventInjectUtil.setBleMac(null);
			EventInjectUtil.setBleName(null);
		  }

		// The address and name come from the "connect_driver" and "connect_name" extras. The entry
		// is found by its classic address.
		if("spp_success".equals(action)){
			LogUtil.i("dvc","SPP_SUCCESS");

			  String mac = intent.getStringExtra("connect_driver");
			String name = intent.getStringExtra("connect_name");

			  upDateSppConnect(mac,"spp_connect");

			  link = link + mcontext.getResources().getString(R.string.blue_link_4) +"\n";
				if(blue_message != null){
					blue_message.setText(link);
				}

				if(mProgressDialog.isShowing()){
					TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
					textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
					TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
					textview.setText(mcontext.getResources().getString(R.string.blue_link_4));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
					mProgressDialog.dismiss();
					findPrirofenListener.find();
						}
					}, 1000);
				}

				// SPP success ends the adapter's timer and hidTimer, as ACL_CONNECTED does.
				BlueHandleAdapter.setNeed_stop_timer(true);
				need_stop=true;

				EventInjectUtil.setIsSPPconnect(true);
				EventInjectUtil.setSppMac(mac);
				EventInjectUtil.setSppName(name);

				InfoSource.getInstance(mcontext).UploadHandleMessage(name, Build.MODEL, "spp_model", new DEResponse<UploadHandle, Exception>() {

				@Override
				public void onSuccessful(UploadHandle data) {
					LogUtil.e("Collect", "" + data.getStatus());
				}

				@Override
				public void onFailed(Exception e) {
					LogUtil.e("Collect", "0");
				}
			});

		  }else if("spp_disconnect".equals(action)){
			  // Marks the entry spp_disconnect, logs blue_link_5 and clears the SPP fields in
			  // EventInjectUtil.
			  String mac = intent.getStringExtra("connect_driver");
			  upDateSppConnect(mac,"spp_disconnect");
			  link = link + mcontext.getResources().getString(R.string.blue_link_5) +"\n";
				if(blue_message != null){
					blue_message.setText(link);
				}

				EventInjectUtil.setIsSPPconnect(false);
				EventInjectUtil.setSppMac(null);
				EventInjectUtil.setSppName(null);

		  }
		
		if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
		}
		
		// When discovery ends, nofind is reported whether or not anything was found. The dialog is
		// closed only if it is showing.
		if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			findPrirofenListener.nofind();
			link = link + mcontext.getResources().getString(R.string.blue_link_6)+"\n";
			if(blue_message != null){
				blue_message.setText(link);
			}
			

		}
		if(FIND_OVER_ACTION.equals(action)){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			findPrirofenListener.nofind();
			link = link + mcontext.getResources().getString(R.string.blue_link_6)+"\n";
			if(blue_message != null){
				blue_message.setText(link);
			}
		}
		if("blue_reconnect".equals(action)){
			  String err = intent.getStringExtra("blue_connect_err");
			  String mac = intent.getStringExtra("blue_mac");
			  String name = intent.getStringExtra("connect_name");
			  int time = intent.getIntExtra("blue_reconnect_time", 1);
			// The last count PrirofenBTConnector sends (4, after its fourth failed attempt) shows
			// blue_link_10, closes the dialog after one second and stops the timers. Any other
			// count, 1 when the extra is missing, only appends the error text and the device.
			if(time == 4){
				link = link + mcontext.getResources().getString(R.string.blue_link_10) +"\n";
				if(blue_message != null){
					blue_message.setText(link);
				}

				if(mProgressDialog.isShowing()){
					TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
					textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
					TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
					textview.setText(mcontext.getResources().getString(R.string.blue_link_10));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mProgressDialog.dismiss();
							findPrirofenListener.find();
						}
					}, 1000);
				}

				BlueHandleAdapter.setNeed_stop_timer(true);
				need_stop=true;
				return;
			}
			// For any count other than 4, the err extra and then blue_link_9 with the name and
			// address are appended. blue_message shows the log after each line.
			link = link + "Unable to start PrirofenG-2 Driver beacuse: "+err+"\n";
			if(blue_message != null){
				blue_message.setText(link);
			}
			link = link + mcontext.getResources().getString(R.string.blue_link_9) + name+"("+mac+")"+"\n";
			if(blue_message != null){
				blue_message.setText(link);
			}
		}
	
		// An attach runs the USB check again. It adds an entry only when the current one is no
		// longer in the list.
		if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
			isHasInputDevice();
		}
		
		if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){
			// Only the latest USB entry is removed. usbBlueHandle keeps its reference, so
			// HandleList.contains becomes false and a later attach can add a new entry.
			if(usbBlueHandle != null){
				HandleList.remove(usbBlueHandle);
				mBlueHandleAdapter.setmList(HandleList);
				mListView.setAdapter(mBlueHandleAdapter);
				mBlueHandleAdapter.notifyDataSetChanged();
			}
		}
		
	}


	/**
	 * Must run before any broadcast reaches onReceive. The filter covers system Bluetooth and USB
	 * actions and this app's custom action strings.
	 */
	public void registerReceiver(){
		// Register for Bluetooth, connection and USB broadcasts
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("spp_success");
		filter.addAction("spp_disconnect");
		filter.addAction("blue_reconnect");
		filter.addAction("ble_connect");
		filter.addAction("ble_disconnect");
		filter.addAction("ble_find");
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(FIND_OVER_ACTION);


		// From API 33 the receiver is registered as not exported, so the custom actions must come
		// from this app. Protected system broadcasts are still delivered.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mcontext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mcontext.registerReceiver(this, filter);
		}
	}
	
	/**
	 * Undoes registerReceiver on the same context. Calling it without an earlier registration
	 * makes unregisterReceiver throw IllegalArgumentException.
	 */
	public void cleanReceiver(){
		mcontext.unregisterReceiver(this);
	}
	
	
	/**
	 * Unless the latest USB entry is still listed, adds a USB entry for each attached Prirofen
	 * input device that fits the source checks below.
	 * The entry has no Bluetooth device, which is how checkInputDevice and the USB detach branch
	 * of onReceive find it.
	 */
	public void isHasInputDevice(){
		// Keeps a second USB entry from being added while the current one is still listed.
		if(usbBlueHandle != null && HandleList.contains(usbBlueHandle)){
			return;
		}
		// Every input device the system knows, in id order. The neighbour test below depends on
		// this order.
		int[] deviceIds = InputDevice.getDeviceIds();
		InputDevice inputDevice,lastinputDevice,nextinputDevice;
		List<InputDevice> inputList= new ArrayList<InputDevice>();
		inputList.clear();
		for (int i = 0; i < deviceIds.length; i++) {
			inputDevice = InputDevice.getDevice(deviceIds[i]);
			
			// A "Prirofen-G3w" name also matches here, so that device is tested by both blocks
			// below.
			if(inputDevice.getName().trim().contains("Prirofen") ){
				// A plain "Prirofen" name counts only when the devices listed just before and just
				// after it report these exact source values. The first and the last id in the list
				// lack a neighbour and are skipped.
				if(i > 0 && i+1 < deviceIds.length){
					lastinputDevice = InputDevice.getDevice(deviceIds[i-1]);
					nextinputDevice = InputDevice.getDevice(deviceIds[i+1]);
					if(lastinputDevice.getSources()==16778513 && nextinputDevice.getSources()==InputDevice.SOURCE_KEYBOARD){
						if(mLayout != null){
							mLayout.setVisibility(View.VISIBLE);
						}
						mListView.setVisibility(View.VISIBLE);
						
						if(buttonText != null){
							buttonText.setVisibility(View.INVISIBLE);
						}
						
						
						
						// The USB entry starts with every status disconnected. checkInputDevice
						// later sets usb_connect when a key event arrives.
						usbBlueHandle = new BlueHandle();
						usbBlueHandle.setHandlename(inputDevice.getName());
						usbBlueHandle.setmBluetoothDevice(null);
						usbBlueHandle.setHid_status("hid_disconnect");
						usbBlueHandle.setSpp_status("spp_disconnect");
						usbBlueHandle.setUsb_status("usb_disconnect");
						HandleList.add(usbBlueHandle);
						mBlueHandleAdapter.setmList(HandleList);
						mListView.setAdapter(mBlueHandleAdapter);
						mBlueHandleAdapter.notifyDataSetChanged();
					}
				}
			}
			
			// A "Prirofen-G3w" name is checked on its own source value and needs no neighbours.
			if(inputDevice.getName().trim().contains("Prirofen-G3w")){
				// Example: a "Prirofen-G3w" device whose getSources equals 16778513 is listed. Any
				// other source value is skipped.
				if(inputDevice.getSources()==16778513){
					if(mLayout != null){
						mLayout.setVisibility(View.VISIBLE);
					}
					mListView.setVisibility(View.VISIBLE);
					
					if(buttonText != null){
						buttonText.setVisibility(View.INVISIBLE);
					}
					
					usbBlueHandle = new BlueHandle();
					usbBlueHandle.setHandlename(inputDevice.getName());
					usbBlueHandle.setmBluetoothDevice(null);
					usbBlueHandle.setHid_status("hid_disconnect");
					usbBlueHandle.setSpp_status("spp_disconnect");
					usbBlueHandle.setUsb_status("usb_disconnect");					
					// Adding and rebinding are wrapped, so a failure here is ignored and the loop
					// goes on.
					try {
						HandleList.add(usbBlueHandle);
						mBlueHandleAdapter.setmList(HandleList);
						mListView.setAdapter(mBlueHandleAdapter);
						mBlueHandleAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void checkInputDevice(KeyEvent event){
		 InputDevice inputDevice = event.getDevice();
		if(Build.VERSION.SDK_INT >= 19){
			productId =inputDevice.getProductId();
			vendorId =inputDevice.getVendorId();
		}else{
			InputInfoUtils inputInfoUtils = new InputInfoUtils();
			// A null answer returns early and leaves the ids and which_usb from the last call.
			if(inputInfoUtils.getDeviceInfo(inputDevice.getId())==null){
				return;
			}
			productId =inputInfoUtils.getDeviceInfo(inputDevice.getId()).getProduct();
			vendorId = inputInfoUtils.getDeviceInfo(inputDevice.getId()).getVendor();	
		}
		
		
		
		// Example: vendor 1452 with product 829 gives "USB", and product 557 gives "2.4G". Any
		// other pair keeps the earlier which_usb.
		if(vendorId == 1452){
			if(productId == 828 || productId == 829 || productId == 1371){
				which_usb = "USB";
				
			}else if(productId == 556 || productId == 557 || productId == 1370){
				which_usb = "2.4G";
			}
		}
		
		
		// Entries with no Bluetooth device are the USB ones. Removing and re-adding at index i
		// replaces the element, so the copy-on-write list holds a new array for readers.
		for(int i =0; i<HandleList.size(); i++){
			if(HandleList.get(i).getmBluetoothDevice() == null){
				if(!ischeck){
					BlueHandle h = HandleList.get(i);
					HandleList.remove(i);
					h.setUsb_status("usb_connect");
					h.setWhich_usb(which_usb);
					HandleList.add(i, h);
					mBlueHandleAdapter.setmList(HandleList);
					mListView.setAdapter(mBlueHandleAdapter);
					mBlueHandleAdapter.notifyDataSetChanged();
					ischeck = true;
				}
			}
		}
	}
	
	/**
	 * True when the address is in the latest HID list, or when SPP is connected and the recorded
	 * SPP address contains it. A null or empty addList leaves only the SPP test.
	 */
	public boolean isConnect(BluetoothDevice bluetoothDevice){
		boolean isConnect = false;
		if(addList != null){
			if(addList.size()>0){
				for(int i =0; i<addList.size();i++){
					if(addList.get(i).getAddress().equals(bluetoothDevice.getAddress())){
						isConnect = true;
					}
				}
			}
		}
		
		if( EventInjectUtil.getIsSPPconnect() && EventInjectUtil.getSppMac().contains(bluetoothDevice.getAddress()) &&  EventInjectUtil.getSppMac() != null){
			isConnect = true;
		}
		
		return isConnect;
	}
	

	
	@SuppressLint("NewApi")
	public void showListView(BluetoothDevice mBluetoothDevice){
		// Calls from onReceive and updateBleDevice lock the list, so each search and add completes
		// before the next one starts.
		synchronized (HandleList) {
            // Reported at the start of every call, even when the device is already listed.
            findPrirofenListener.find();//回调当前activity是否含有gamesir手柄
            if(mLayout != null){
                mLayout.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.VISIBLE);

            if(buttonText != null){
                buttonText.setVisibility(View.INVISIBLE);
            }

			String addlistmac = mBluetoothDevice.getAddress();

			String mac;
			int i =0;
			BlueHandle blueHandle = null;
			for(;i<HandleList.size();i++){
                // For a classic address, a listed classic match ends the call. Otherwise an entry
                // whose BLE address is this one with "86" in front is reused.
                if (addlistmac.startsWith("85")) {
                    if (HandleList.get(i).getmBluetoothDevice() != null
                            && HandleList.get(i).getmBluetoothDevice().getAddress() != null) {
                        if (addlistmac.equals(HandleList.get(i).getmBluetoothDevice().getAddress())) {
                            return;
                        }
                    }
                    if (HandleList.get(i).getmBluetoothDeviceBle() != null) {
                        // substring(2) drops the first two characters. Example:
                        // "85:55:01:02:03:04" becomes "86:55:01:02:03:04".
                        mac = "86" + mBluetoothDevice.getAddress().substring(2);
                        try {
                            if (mac.equals(HandleList.get(i).getmBluetoothDeviceBle().getAddress())) {
                                blueHandle = HandleList.get(i);
                                break;
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if(addlistmac.startsWith("86")){
                    if (HandleList.get(i).getmBluetoothDeviceBle() != null
                            && HandleList.get(i).getmBluetoothDeviceBle().getAddress()!=null) {
                        if (addlistmac.equals(HandleList.get(i).getmBluetoothDeviceBle().getAddress())) {
                            return;
                        }
                    }
                    // An entry without a classic device throws here, and the catch lets the loop
                    // go on to the next entry.
                    mac = "85" + mBluetoothDevice.getAddress().substring(2);
                    try {
                        if (mac.equals(HandleList.get(i).getmBluetoothDevice().getAddress())) {
                            blueHandle = HandleList.get(i);
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
			}

			if(blueHandle == null){
				blueHandle = new BlueHandle();
			}
			if(mBluetoothDevice.getName() != null){
				blueHandle.setHandlename(mBluetoothDevice.getName().trim());
			}else{
				// A device with no name is listed under the literal "Prirofen".
				blueHandle.setHandlename("Prirofen");
			}

			if(mBluetoothDevice.getAddress().startsWith("86")){
				blueHandle.setmBluetoothDeviceBle(mBluetoothDevice);
				try {
					// The classic device is built from the BLE address with "85" in front. If that
					// throws, the entry keeps the classic device it already had.
					BluetoothDevice bluetoothDevice = mBluetoothAdapter
							.getRemoteDevice("85" + mBluetoothDevice.getAddress().substring(2));
					blueHandle.setmBluetoothDevice(bluetoothDevice);
				} catch (Exception e) {
					LogUtil.e("BluetoothInputManager",e.toString());
				}

			} else if(mBluetoothDevice.getAddress().startsWith("85")){
				blueHandle.setmBluetoothDevice(mBluetoothDevice);
			}

			// Statuses are reset even on a reused entry, then set again from the HID list, the BLE
			// list and the SPP record below.
			blueHandle.setHid_status("hid_disconnect");
			blueHandle.setSpp_status("spp_disconnect");
			blueHandle.setUsb_status("usb_disconnect");
			blueHandle.setBle_status("ble_disconnect");

            if(addList != null && addList.size()>0){
                for(i =0;i<addList.size();i++){
                    // Compares against the address passed in, so a BLE address never matches a
                    // classic HID device.
                    if(addList.get(i).getAddress().equals(addlistmac)){
                        blueHandle.setHid_status("hid_connect");
                    }
                }
            }


			if(Build.VERSION.SDK_INT > 17 && bleUtils != null && bleUtils.getBleList()!=null){
				List<BluetoothDevice> bleList = bleUtils.getBleList();
				 for ( BluetoothDevice listble : bleList) {
					 if(mBluetoothDevice.getAddress().equals(listble.getAddress())){
						 blueHandle.setBle_status("ble_connect");
					 }
				}
			}

			if( EventInjectUtil.getIsSPPconnect() && EventInjectUtil.getSppMac().contains(mBluetoothDevice.getAddress()) &&  EventInjectUtil.getSppMac() != null){
				blueHandle.setSpp_status("spp_connect");
			}

            // i reaches size only when no entry has the new entry's classic address. A reused
            // entry matches itself and is not added twice. An entry with no classic device is
            // always appended.
            for(i =0; i<HandleList.size(); i++){
                if((HandleList.get(i).getmBluetoothDevice() != null)
                        && (blueHandle.getmBluetoothDevice() != null && blueHandle.getmBluetoothDevice().getAddress() != null)
                        && (HandleList.get(i).getmBluetoothDevice().getAddress().equals(blueHandle.getmBluetoothDevice().getAddress()))){
                    break;
                }
            }

            if(i >= HandleList.size()){
                HandleList.add(blueHandle);
            }
		}
	}

	/**
	 * Resets HID and SPP status and refreshes the name and device of each entry with the same
	 * classic address. BLE and USB statuses stay as they are.
	 */
	public void upDateListView(BluetoothDevice mBluetoothDevice){
		for(int i =0; i<HandleList.size(); i++){
			if(HandleList.get(i).getmBluetoothDevice() != null){
				if(mBluetoothDevice.getAddress().equals(HandleList.get(i).getmBluetoothDevice().getAddress())){

					BlueHandle h = HandleList.get(i);
					// Removing and re-adding at i puts the same object back at the same index, so
					// the loop goes on with the next entry.
					HandleList.remove(i);
					h.setHandlename(mBluetoothDevice.getName().trim());
					h.setHid_status("hid_disconnect");
					h.setSpp_status("spp_disconnect");
					h.setmBluetoothDevice(mBluetoothDevice);
					HandleList.add(i, h);
				}
			}
		}
		
		// The rebind is wrapped, so a failure while refreshing the view is ignored.
		try {
			mBlueHandleAdapter.setmList(HandleList);
			mListView.setAdapter(mBlueHandleAdapter);
			mBlueHandleAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets the HID status of each entry with the given classic address to connect, one of
	 * "hid_connect" or "hid_disconnect", and rebinds the adapter.
	 */
	public void upDateHidConnect(String mac, String connect){
		for(int i =0; i<HandleList.size(); i++){
			if(HandleList.get(i).getmBluetoothDevice() != null){
				if(mac.equals(HandleList.get(i).getmBluetoothDevice().getAddress())){
					
					BlueHandle h = HandleList.get(i);				
					HandleList.remove(i);
					h.setHid_status(connect);
					LogUtil.e("MAC", h.getHid_status());
					LogUtil.e("MAC", h.getSpp_status());
					HandleList.add(i, h);
				}
			}
		}
		try {
			mBlueHandleAdapter.setmList(HandleList);
			mListView.setAdapter(mBlueHandleAdapter);
			mBlueHandleAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Leaves the loop at the first matching entry that already has the wanted status. An entry
	 * with a different status is replaced in place.
	 */
	public void upDateBleConnect(String mac, String connect){
		for(int i =0; i<HandleList.size(); i++){
			if(HandleList.get(i).getmBluetoothDeviceBle() != null){
				if(mac.equals(HandleList.get(i).getmBluetoothDeviceBle().getAddress())){
					
					BlueHandle h = HandleList.get(i);
					if(h.getBle_status().equals(connect)){
						break;
					}else{
						HandleList.remove(i);
						h.setBle_status(connect);
						HandleList.add(i, h);
					}
				}
			}
		}
		try {
			mBlueHandleAdapter.setmList(HandleList);
			mListView.setAdapter(mBlueHandleAdapter);
			mBlueHandleAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same in-place update for the SPP status, keyed on the classic address. Here the rebind is
	 * not wrapped.
	 */
	public void upDateSppConnect(String mac, String connect){
		for(int i =0; i<HandleList.size(); i++){
			if(HandleList.get(i).getmBluetoothDevice() != null){
				if(mac.equals(HandleList.get(i).getmBluetoothDevice().getAddress())){
					
					BlueHandle h = HandleList.get(i);
					HandleList.remove(i);
					h.setSpp_status(connect);
					HandleList.add(i, h);
				}
			}
		}
		mBlueHandleAdapter.setmList(HandleList);
		mListView.setAdapter(mBlueHandleAdapter);
		mBlueHandleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Empty state used when Bluetooth goes off. The layout and button text show, and the list is
	 * hidden and cleared. The adapter is not notified here.
	 */
	public void showTextViewNotice1() {
		if(mLayout != null){
			mLayout.setVisibility(View.VISIBLE);
		}
		if(buttonText != null){
			buttonText.setVisibility(View.VISIBLE);
		}
		
    	mListView.setVisibility(View.INVISIBLE);
    	HandleList.clear();
    }
	
	/**
	 * Differs from showTextViewNotice1 only in hiding the button text, for the state where
	 * Bluetooth is on but nothing is listed.
	 */
	public void showTextViewNotice2() {
		if(mLayout != null){
			mLayout.setVisibility(View.VISIBLE);
		}

		mListView.setVisibility(View.INVISIBLE);
		HandleList.clear();
		if(buttonText != null){
			buttonText.setVisibility(View.INVISIBLE);
		}
    }

	/**
	 * Boxed and null until hidTimer sets it. ACL connect, SPP success, a final reconnect count and
	 * Bluetooth off set it to true, which ends the hidTimer loop.
	 */
	private Boolean need_stop;
	/**
	 * Counts the 500 ms ticks of the current hidTimer run.
	 */
	private int times;

	/**
	 * Looks the address up in the HID connected list. On a match, unless the log already ends with
	 * blue_link_4, it marks the entry hid_connect, logs blue_link_3, closes the dialog after one
	 * second and uploads the name with "hid_model".
	 */
	public void IsHidconnect(final String mac){
		if(mHidConncetUtil != null){
		
			mHidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
				
				@Override
				public void getSuccess(ArrayList<BluetoothDevice> list) {
					ArrayList<BluetoothDevice> mList = list;
					if(mList.size()>0){
						for(int i =0; i<mList.size(); i++){
							LogUtil.e("MAC", mList.get(i).getAddress());
							if(mList.get(i).getAddress().equals(mac)){
								// The check on the log's last line stops a HID report from
								// following an SPP or BLE success line that was just logged.
								if(!link.endsWith(mcontext.getResources().getString(R.string.blue_link_4) +"\n")){
									upDateHidConnect(mList.get(i).getAddress(),"hid_connect");
									link = link + mcontext.getResources().getString(R.string.blue_link_3) +"\n";
									if(blue_message != null){
										blue_message.setText(link);
									}

									if(mProgressDialog.isShowing()){
										TextView textview1 = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingtitle);
										textview1.setText(mcontext.getResources().getString(R.string.blue_is_connecting));
										TextView textview = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_loadingmsg);
										textview.setText(mcontext.getResources().getString(R.string.blue_link_3));
										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												mProgressDialog.dismiss();
											}
										}, 1000);
									}


									InfoSource.getInstance(mcontext).UploadHandleMessage(mList.get(i).getName().trim(), Build.MODEL,"hid_model", new DEResponse<UploadHandle, Exception>() {

										@Override
										public void onSuccessful(UploadHandle data) {
											LogUtil.e("Collect", "" + data.getStatus());
										}

										@Override
										public void onFailed(Exception e) {
											LogUtil.e("Collect","0");
										}
									});
								}
								
								break;								
							}
						}
					}
					// Empties the callback's list after use.
					mList.clear();
					
				}
			});
		}
	
	}

	/**
	 * Static accessors for the shared log. The handler calls setLink with link itself, which
	 * leaves the value unchanged.
	 */
	public static  String getLink(){
		return link;
	}
	
	public static  void setLink(String mlink){
		link = mlink;
	}
	
	/**
	 * Implemented by the host context. find and nofind are called in this class, and startfind is
	 * not.
	 */
	public interface FindPrirofenListener{
		public void find();
		public void nofind();
		public void startfind();
	}
	
	
	/**
	 * Polls every 500 ms on a new thread. After the 17th tick (17 × 500 = 8500 ms) it checks the
	 * HID list once and sets need_stop. If other code sets need_stop sooner, the loop ends without
	 * a check.
	 */
	public void hidTimer(final String mac){
		need_stop = false;
		times = 0;

		new Thread(new Runnable() {  
            public void run() {  
            	while  (!need_stop){
            		try{
	            		Thread.sleep(500);
	            		times++;
	            		LogUtil.e("timer", "" + times);
	            		// times > 16 first holds on tick 17, so the check runs once and need_stop
	            		// ends the loop.
	            		if(times>16){
							if(mHidConncetUtil != null){
							
								mHidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
									
									@Override
									public void getSuccess(ArrayList<BluetoothDevice> list) {
										BluetoothDevice mBluetoothDevice;
										Iterator<BluetoothDevice> mIterator=list.iterator();
										while(mIterator.hasNext()){
											mBluetoothDevice = mIterator.next();
											if(mBluetoothDevice != null && mBluetoothDevice.getName() != null){
												if(!mBluetoothDevice.getName().trim().contains("Prirofen")){
													if(mBluetoothDevice.getName().trim().contains("Mojing")){
														continue;
													}
													continue;
												}
												if(mac.equals(mBluetoothDevice.getAddress())){
													has_gameG2 = true;
												}
											}
										}
											// A match among the Prirofen HID devices marks the
											// entry hid_connect and sends message 3 (blue_link_3);
											// otherwise message 1 (blue_link_12) is sent. The
											// handler does the view work on its own Looper's
											// thread.
											if(has_gameG2){
												upDateHidConnect(mac,"hid_connect");
												handler.sendEmptyMessage(3);
											}else{
												handler.sendEmptyMessage(1);
											}
									}
								});
							}else{
								// Without the HID helper, the result is always message 1
								// (blue_link_12).
								handler.sendEmptyMessage(1);
							}
		            		
		            		// Set right after the lookup call, so the loop ends after this one
		            		// check.
		            		need_stop = true;
	            		}
            	
            		}catch(Exception e){
            			
            		}

            	}
            	
            }  
        }).start(); 
	}






	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The menu opens only for entries that have a classic device that is bonded. The rename
		// and remove handlers look up the item at position when the button is pressed.
		if(((BlueHandle)mBlueHandleAdapter.getItem(position)).getmBluetoothDevice()!=null && ((BlueHandle)mBlueHandleAdapter.getItem(position)).getmBluetoothDevice().getBondState()==BluetoothDevice.BOND_BONDED){
			View view2 = PopupWindowsHelper.showPopupWindow(mcontext, R.layout.blue_more_pop, R.id.blue_handle_parent, -1, -1);

			TextView rename_text = (TextView)view2.findViewById(R.id.blue_more_rename);
			rename_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupWindowsHelper.dismiss();
					View view3 = PopupWindowsHelper.showPopupWindow(mcontext, R.layout.blue_rename_handle, R.id.blue_handle_parent, -1, -1);
					final EditText mEditText = (EditText)view3.findViewById(R.id.blue_rename_edit);
					TextView rename_yes = (TextView)view3.findViewById(R.id.blue_rename_yes);
					rename_yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								String new_name=mEditText.getText().toString();
								if(new_name!=null){
									Boolean Issuccess=false;
									try {
										// setAlias is looked up by reflection; it answers true before
										// API 31 and 0 (success) from API 31. If the call throws,
										// Issuccess stays false and no message is shown.
										Method setAliasMethod = BluetoothDevice.class.getMethod("setAlias",new Class[] { String.class });
										Object result = setAliasMethod.invoke(((BlueHandle)mBlueHandleAdapter.getItem(position)).getmBluetoothDevice(), new_name);
										Issuccess = Boolean.TRUE.equals(result) || Integer.valueOf(0).equals(result);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(Issuccess){
										Toast.makeText(mcontext, mcontext.getResources().getString(R.string.blue_rename_success), Toast.LENGTH_SHORT).show();
									}
									
								}
								PopupWindowsHelper.dismiss();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						}
					});
					TextView rename_cancel = (TextView)view3.findViewById(R.id.blue_rename_cancel);
					rename_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PopupWindowsHelper.dismiss();
							
						}
					});
				}
			});

			TextView remove_text = (TextView)view2.findViewById(R.id.blue_more_remove);
			remove_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// removeBond is called by reflection and its result is ignored. The menu
						// closes only if the call does not throw. A bond change then comes back as
						// ACTION_BOND_STATE_CHANGED.
						Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
						removeBondMethod.invoke(((BlueHandle)mBlueHandleAdapter.getItem(position)).getmBluetoothDevice());

						PopupWindowsHelper.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		
	
	}
	
	 /**
	  * Sets the ListView height to the height of its first three rows plus one divider for each
	  * gap between all rows. Example: five rows of 100 px and 2 px dividers give 300 + 2 × 4 = 308
	  * px.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) { 
	        // 获取ListView对应的Adapter 
	        ListAdapter listAdapter = listView.getAdapter(); 
	        if (listAdapter == null) { 
	            return; 
	        } 
	  
	        int totalHeight = 0; 
	        for (int i = 0, len = listAdapter.getCount(); i <len; i++) { // listAdapter.getCount()返回数据项的数目 
	            View listItem = listAdapter.getView(i, null, listView); 
	            listItem.measure(0, 0); // 计算子项View 的宽高 
	            if (i < 3) {
					totalHeight += listItem.getMeasuredHeight(); // 只统计前三个子项的高度 
				}
	        } 
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        // Dividers are counted for every row, while heights are counted only for the first
	        // three rows.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	       // listView.getDividerHeight()获取子项间分隔符占用的高度 
	        listView.setLayoutParams(params); 
	    } 


}
