/*
 * Binds a list of shared configuration entries to list rows, each showing an avatar, sharer
 * details, a like button and a use-or-download button. A row's state comes from two places: the
 * local DAO says whether an entry has been downloaded, and the "useing_id" preferences hold the id
 * now in use, keyed by the package name plus "useingvssid". Tapping download fetches the content
 * and saves it through the DAO. Tapping use writes the stored content to the key-config template
 * file and then records the id. Like requests go to the server and update the in-memory list
 * before the rows are redrawn.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.sdk.utils.NetWork;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.db.ShareStateInfoDao;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.model.MyLocalConfig;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStateListAdapter extends BaseAdapter {
	private List<ShareStateInfo> listAllInfos;
	private Context context;
	public static final int STATUS_SUCCESSFUL=14;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ShareStateInfoDao shareStateInfoDao ;
	private SharedPreferences used_sp ;
	private AccountData mAccountData ;
	/**
	 * When set, this listener is told after a config has been applied, and it takes the place of
	 * this adapter's own notifyDataSetChanged call.
	 */
	private MyLocalConfig.OnUseConfigStateChangeListener mOnUseConfigStateChangeListener=null;
	public NetStateListAdapter(List<ShareStateInfo> listAllInfos, Context context) {
		this.listAllInfos = listAllInfos;
		this.context = context;
		shareStateInfoDao = new ShareStateInfoDao(context) ;
		// The loading, empty-URI and failure cases all show the same default drawable, and RGB_565
		// stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_itme_game_bg).showImageForEmptyUri(R.drawable.default_itme_game_bg).showImageOnFail(R.drawable.default_itme_game_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(false).build();
		used_sp = SPConfig.getUsedPreferences(context);
		mAccountData = AccountData.getInstance(context) ;
	}
	@Override
	public int getCount() {
		return listAllInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listAllInfos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null list is ignored, so the rows already shown stay in place.
	 */
	public void setList(List<ShareStateInfo> list) {
		if (list != null) {
			listAllInfos=list;
			notifyDataSetChanged();
		}
	}
	
	public void setUseConfigStateChangeListener(MyLocalConfig.OnUseConfigStateChangeListener listener){
		mOnUseConfigStateChangeListener=listener;
	}

	/**
	 * Merges by vss_id: each incoming entry replaces the first entry with the same id at that
	 * index, or is appended if none matches. For example, ids [3,5] merged with [5',7] become
	 * [3,5',7]. It does not call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void addnetStates(List<ShareStateInfo>netStateInfos)
	{
		for(ShareStateInfo netStateInfo:netStateInfos)
		{
			boolean breakflag=false;
			for(int i=0;i<listAllInfos.size();i++)
			{
				if(listAllInfos.get(i).getVss_id()==netStateInfo.getVss_id())
				{
					listAllInfos.remove(i);
					listAllInfos.add(i,netStateInfo);
					breakflag=true;
					break;
				}
			}
			if(!breakflag)
				listAllInfos.add(netStateInfo);
		}
	}
	/**
	 * Unlike addnetStates, this appends without checking for duplicate ids, and a null or empty
	 * list is ignored.
	 */
	public void addList(List<ShareStateInfo> list) {
		if (list != null && list.size() > 0) {
			listAllInfos.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 25000 has a remainder of 5000, which is over 100, so it gives "2.50W". 30050 has a remainder
	 * of 50, so integer division gives "3W". Counts of 10000 or less are returned unchanged.
	 */
	public String ConversionCount(int count){
		if(count>10000&&count%10000>100){
			return String.format("%.2fW",count/10000f);
		}else if(count>10000&&count%10000<100){
			return count/10000+"W";
		}
		return count+"";
	}
	class ViewHolder {
		ImageView gametitle_gameImg;
		TextView start, share_resolutionSize, date, title, share_user,
				download, share_model, hitlikeCount;
		ImageView comment;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ViewHolder holder ;
		LogUtil.e("chenggong","getView"+position);
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.netstatelist_item, null);
			holder = new ViewHolder();
			holder.gametitle_gameImg = (ImageView) convertView.findViewById(R.id.item_ico);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.comment=(ImageView)convertView.findViewById(R.id.comment);
			holder.share_resolutionSize = (TextView) convertView.findViewById(R.id.share_resolutionSize);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.title = (TextView) convertView.findViewById(R.id.description);
			holder.share_user = (TextView) convertView.findViewById(R.id.share_user);
			holder.download = (TextView) convertView.findViewById(R.id.download);
			holder.share_model = (TextView) convertView.findViewById(R.id.share_model);
			holder.hitlikeCount=(TextView) convertView.findViewById(R.id.hitlikeCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShareStateInfo shareStateInfo = listAllInfos.get(position);
		SharedPreferences config = context.getSharedPreferences("Config_Setting", Context.MODE_PRIVATE);
		holder.date.setText(shareStateInfo.getCreate_time());
		// On mobile data with icon loading disabled, only show icons already in the disk cache
		if((new NetWork(context)).is3GNet()&&!config.getBoolean("icon_load", true))
		{
		File iconCache=imageLoader.getDiscCache().get(shareStateInfo.getAvatar());
      	if(iconCache!=null&&iconCache.exists())
      	{
      		imageLoader.displayImage("file://"+iconCache.getAbsolutePath(), holder.gametitle_gameImg, options, animateFirstListener);
      	}else{
      		holder.gametitle_gameImg.setImageResource(R.drawable.default_itme_game_bg);
      	}
		}else{
		imageLoader.displayImage(shareStateInfo.getAvatar(), holder.gametitle_gameImg, options, animateFirstListener);
		}
		holder.share_resolutionSize.setText(shareStateInfo.getResolution());
		// Every state sets the background, clickable flag and text again, because a recycled row
		// still carries the previous entry's state. A downloaded entry shows either "in use" (not
		// clickable) or "use", and an entry not yet downloaded shows the download icon with no
		// text.
		if(shareStateInfoDao.isExist(shareStateInfo)){
			// The default of -1 stands for no config in use.
			if(used_sp.getInt(ConfigUtil.getAPKpackageName()+"useingvssid",-1)==shareStateInfo.getVss_id()){
				holder.start.setBackgroundResource(R.drawable.btn_rectshape_selected);
				holder.start.setClickable(false);
				holder.start.setSelected(true);
				holder.start.setText(R.string.useing);
			}else{
				holder.start.setBackgroundResource(R.drawable.btn_rectshape_noselect);
				holder.start.setClickable(true);
				holder.start.setSelected(false);
				holder.start.setText(R.string.use);
			}
		}else{
			holder.start.setBackgroundResource(R.drawable.xiaz);
			holder.start.setClickable(true);
			holder.start.setText("");
		}
		holder.share_user.setText(context.getString(R.string.info_shareuser, shareStateInfo.getNickname()));
		holder.download.setText(context.getString(R.string.download_num,  shareStateInfo.getDownload_count()));
		holder.title.setText(shareStateInfo.getTitle());
		// 手机型号
		holder.share_model.setText(shareStateInfo.getBrand() + " " + shareStateInfo.getMobile_model());
		// A count of "-1" hides the counter, but its text is still set below.
		if(shareStateInfo.getDigg_count().equals("-1"))
		{
			holder.hitlikeCount.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.hitlikeCount.setVisibility(View.VISIBLE);
		}
		holder.hitlikeCount.setText(shareStateInfo.getDigg_count());
		// The position is stored in the tag so the shared click handler can find the entry. The
		// count view is also stored under a keyed tag.
		holder.comment.setTag(position);
		holder.comment.setTag(R.id.hitlikeCount,holder.hitlikeCount);
		// An entry already liked gets the filled icon and is made not clickable.
		if(shareStateInfo.getIsdigg()==1)
		{
			holder.comment.setBackgroundResource(R.drawable.zan1);
			holder.comment.setClickable(false);
		}
		else
		{
			holder.comment.setBackgroundResource(R.drawable.zan);
			holder.comment.setClickable(true);
		}
		holder.start.setTag(position);
		
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
		public void onClick(final View v) {
				final int clickPos=(Integer)v.getTag();
				// An entry whose sharer nickname equals SPConfig.NickName cannot be liked. Any
				// other entry must be downloaded before a like request is sent.
				if(!listAllInfos.get((Integer)v.getTag()).getNickname().equals(SPConfig.NickName))
				{
					if(!shareStateInfoDao.isExist(listAllInfos.get((Integer)v.getTag())))
					{
						HLToast.makeText(context, R.string.please_frist_download, 3000L).show();
					}
					else{
		              InfoSource.getInstance(context).HitLike(mAccountData.getUID(), mAccountData.getSession(),
			                 listAllInfos.get((Integer)v.getTag()).getVss_id(), "good", new GenericsCallback<String>() {

				@Override
				public void onError(Call call, Exception e, int id) {
					HLToast.makeText(context, R.string.network_fail, 3000L).show();
				}

				@Override
				public void onResponse(String response, int id) {
					try {
						int status = new JSONObject(response).getInt("status");
						ShareStateInfo shareStateInfo=listAllInfos.get(clickPos);
						// Status 1 adds one to the count (unless it is hidden as "-1") and marks
						// the entry liked. Status -3 marks it liked without changing the count.
						// Status -9 opens the login screen. Statuses -1 and -2 only show a
						// message, and any other status is ignored.
						if (1 == status) {
							if(!shareStateInfo.getDigg_count().equals("-1"))
							shareStateInfo.setDigg_count(Integer.valueOf(shareStateInfo.getDigg_count()).intValue()+1);
							shareStateInfo.setIsdigg(1);
							// Putting the entry back at clickPos keeps the list order the same
							// before the rows are redrawn.
							listAllInfos.remove(clickPos);
							listAllInfos.add(clickPos, shareStateInfo);
							NetStateListAdapter.this.notifyDataSetChanged();
							HLToast.makeText(context,  R.string.hitlike_succress, 3000L).show();
						} else if (-1 == status) {
							HLToast.makeText(context, R.string.hitlike_fail, 3000L).show();
						} else if (-2 == status) {
							HLToast.makeText(context,  R.string.shareid_not_exist, 3000L).show();
						} else if (-3 == status) {
							
							shareStateInfo.setIsdigg(1);
							listAllInfos.remove(clickPos);
							listAllInfos.add(clickPos, shareStateInfo);
							NetStateListAdapter.this.notifyDataSetChanged();
							HLToast.makeText(context, R.string.had_hitlike, 3000L).show();
						} else if (-9== status) {
							Intent intent=new Intent();
                            intent.setClassName(context, "com.prirofen.gameworld.activity.LoginActivity");
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
							HLToast.makeText(context, R.string.user_authentication_fail, 3000L).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
				}
				else
				{
					HLToast.makeText(context, R.string.can_not_hitlike, 3000L).show();
				}
			}
		});
		
		holder.start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The entry is read at click time from the position tag set during the last bind.
				final ShareStateInfo shareStateInfo = listAllInfos.get((Integer)v.getTag());
				if(shareStateInfoDao.isExist(shareStateInfo)){
					StateAllInfo sai = shareStateInfoDao.getStateAllInfoByVssId(shareStateInfo.getVss_id());
					// The template path is worked out for the current package, so each package
					// applies its own file.
					String file = InfoSource.getKeyConfigTemplateFilePath(context,ConfigUtil.getAPKpackageName());
					FileOutputStream fs;
					File f;
					try {
						f = new File(file);
						// If the file is missing it is created. FileOutputStream then cuts any
						// existing content, so the old config is fully replaced.
						f.createNewFile();
						fs = new FileOutputStream(file);
						try {
							// getBytes encodes the content with the platform's default charset.
							fs.write(sai.getContent().getBytes());
						} finally {
							fs.close();
						}
						// This flag is set only after the write and the close both succeed. On an
						// IOException the method returns, so neither this flag nor the in-use id
						// is changed.
						ConfigUtil.mHasUseCloudData = true;
					} catch (IOException e1) {
						e1.printStackTrace();
						return;
					}
					// The in-use id is saved only after the file write succeeded.
					SharedPreferences.Editor edit = used_sp.edit();
					edit.putInt(ConfigUtil.getAPKpackageName()+"useingvssid",shareStateInfo.getVss_id());
					// commit writes the change synchronously, so the refresh that follows already
					// sees the new in-use id.
					edit.commit();
					if(mOnUseConfigStateChangeListener!=null){
						mOnUseConfigStateChangeListener.OnUseConfigStateChange();
					}else{
						notifyDataSetChanged();
					}
					HLToast.makeText(context, R.string.used_config_succress, 3000L).show();
				}else{
					InfoSource.getInstance(context).downloadConfig(shareStateInfo.getVss_id(), new GenericsCallback<String>() {
						
						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject pObj = new JSONObject(response);
								// After a successful download the content is saved, and on refresh
								// the row shows "use" instead of the download icon. isNewDL is
								// also set so other code can see there has been a new download.
								if (pObj.getInt("status") == 1) {
									
									String content = new JSONObject(response).getString("content");
									shareStateInfoDao.saveShareStateInfo(shareStateInfo, content);
									notifyDataSetChanged();
									SPConfig.isNewDL = true;
									HLToast.makeText(context, R.string.download_commit, 3000L).show();
								}else{
									HLToast.makeText(context, R.string.download_fail, 3000L).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(Call call, Exception e, int id) {
							// A transport error and a status other than 1 show the same failure
							// message, and nothing is saved.
							HLToast.makeText(context, R.string.download_fail, 3000L).show();
						}
					});
				}
			}
		});
		return convertView;
		}
}
