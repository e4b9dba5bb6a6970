/*
 * Lists games in a ListView where each row shows an icon, name, description, tag chips and one
 * action button whose label and handler follow that game's download status. getView inflates or
 * reuses a row and its ViewHolder, and onBindViewHolder then derives the row's status from the
 * stored GameEntity, or from whether the package is installed, and registers the holder with
 * DownloadManager as a download listener. Each holder carries a tag of the adapter hash plus
 * position, and every callback is ignored unless its tag matches, so a reused row only reacts to
 * events for the position it now shows. A button click reads the live status again and fetches a
 * URL and enqueues, pauses, toasts, starts or installs.
 */
package com.prirofen.gameworld.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.activity.WebViewActivity;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.IAppOperator;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadListener;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GetDownloadUrlResult;
import com.prirofen.gameworld.utils.DownloadUtils;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.virtualtouchutil.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DownloadGameAdapter extends BaseAdapter {

	private final Context mContext;
	private DownloadUtils downloadUtils;
	private IAppOperator appOperator;
	/**
	 * Cached once from this adapter's hashCode and joined with the position to form each row's
	 * listener tag, such as "12345_3" for row 3.
	 */
	private long hash = 0;

	private final List<GameItem> iGames;

	/**
	 * Only its hashCode is used, as the second key passed to addFileDownloadListener.
	 */
	private Object tag;

	public DownloadGameAdapter(List<GameItem> iGames, Context context, Object tag) {
		this.iGames = iGames;
		this.mContext = context;
		this.tag = tag;
		downloadUtils = DownloadUtils.getInstance(mContext);
		appOperator = AppOperator.getInstance();
		hash = this.hashCode();
	}

	private void onBindViewHolder(final DownloadGameAdapter.ViewHolder holder, int position) {
		final GameItem gameItem = iGames.get(position);
		holder.icon.setImageURI(Uri.parse("http://img.example" + gameItem.getIcon()));
		holder.taskNameTv.setText(gameItem.getGamename());
		holder.descLayout.setText(gameItem.getShortdes());
        // A stored entity takes precedence, and the installed-package check runs only when none
        // exists.
        GameEntity entity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());
        if (entity != null){
            // A status-6 entity whose stored versioncode is below the item's is switched to 7 so
            // the button shows update; for example, an entity at version 3 with an item at version
            // 5 becomes 7.
            if (entity.getDownloadStatus() == 6
                    && entity.getVersioncode()<gameItem.getVersioncode()){
                entity.setDownloadStatus(7);
            }
            holder.enableDownloadStatus(true);
            holder.updateDownloadStatus(entity);
			// The entity's URL, file name and save path are copied onto the item so that a later
			// enqueue of the item reuses them.
			gameItem.setDownloadUrl(entity.getDownloadUrl());
			gameItem.setFileName(entity.getFileName());
			gameItem.setSavePath(entity.getSavePath());
        }else {
            PackageInfo installedApk = DownloadManager.getInstance().isAppInstalled(gameItem.getPackageName());
			if (installedApk != null){
				// An installed package with no entity gets an entity inserted with status 6, which
				// is then read back so it can be compared and shown.
				DownloadManager.getInstance().insertInstalledApkEntity(gameItem,6);
				GameEntity entity1 = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());
				// This compares against the installed package's versionCode, not the entity's.
				if (installedApk.versionCode<gameItem.getVersioncode()){
					entity1.setDownloadStatus(7);
				}
				holder.updateDownloadStatus(entity1);
			}else {
				// Neither an entity nor an installed package means the row shows the plain
				// download button.
				holder.reset();
			}
        }
		// Tag identifies this adapter/position so recycled holders ignore events for other rows
		holder.setTag(hash+"_"+position);
		DownloadManager.getInstance().addFileDownloadListener(gameItem.getGameid(),tag.hashCode(),hash+"_"+position,holder);
		holder.taskActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The status is read at click time rather than taken from bind time, so changes
				// made since binding are honoured.
				int downloadStatus = DownloadManager.getInstance().getDownloadStatus(gameItem.getGameid());
				boolean mIsUpdate = false;
				switch (downloadStatus){
					case 2:
					case 3:
					case 5:
					// Statuses 2, 3, 5 and 7 share the start-download path, and 7 also forces a
					// fresh URL fetch through mIsUpdate.
					case 7:{
						if (downloadStatus == 7){
							holder.setIsDownloadStatusEnable(false);
							mIsUpdate = true;
						}
						// An iscopyright value below 1 opens the store page in a web view instead
						// of downloading.
						if (gameItem.getIscopyright()<1){
							WebViewActivity.start(mContext,gameItem.getGameName(),gameItem.getStoreurl());
						}else {
							GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());
							// A new URL is requested when there is no entity, when updating, or
							// when the URL, file name or save path is empty; otherwise the stored
							// entity is enqueued as is.
							if (gameEntity == null || mIsUpdate
                                    ||TextUtils.isEmpty(gameEntity.getDownloadUrl()) || TextUtils.isEmpty(gameEntity.getFileName()) || TextUtils.isEmpty(gameEntity.getSavePath())){
								// The button stays disabled while the request runs so repeated
								// taps cannot start parallel fetches, and both callbacks re-enable
								// it.
								view.setEnabled(false);
								downloadUtils.getDownloadUrl(gameItem.getGameId(), new DownloadUtils.OnGetUrlCallBack() {
									@Override
									public void onCall(String downloadUrl, GetDownloadUrlResult urlResult) {
										view.setEnabled(true);
										gameItem.setDownloadUrl(downloadUrl);
										gameItem.setFileName(urlResult.getFilename());
										// The file name is appended to SAVE_PATH directly, with no
										// separator added.
										gameItem.setSavePath(AppConfig.SAVE_PATH+urlResult.getFilename());
										DownloadManager.getInstance().enQueue(gameItem);
									}

									@Override
									public void onError(Exception e) {
										view.setEnabled(true);
										L.d("Exception",e.getLocalizedMessage());
									}
								});
							}else {
								DownloadManager.getInstance().enQueue(gameEntity);
							}
						}
					}
					break;
					case 1:{
						DownloadManager.getInstance().pause(gameItem.getGameid());
					}
					break;
					case 0:{
						Toast.makeText(mContext, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
					}
					break;
					case 6:{
						appOperator.startApk(mContext,gameItem);
					}
					break;
					case 4:{
						appOperator.installApk(mContext,gameItem);
					}
					break;
				}
			}
		});

		// A single listener serves both the icon and the whole row, and each opens the detail
		// screen for this game.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameDetailActivity.start(mContext,gameItem.getGamename(),gameItem.getGameid(),gameItem.getHasgiftbag());
			}
		};
		holder.icon.setOnClickListener(clickListener);
		holder.itemView.setOnClickListener(clickListener);
		// getTagstrlist must not return null here.
		if (gameItem.getTagstrlist().size() > 0) {
			holder.tagstrLayout.setVisibility(View.VISIBLE);
			holder.tagstrLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			// Removing before adding keeps a reused RecyclerView from stacking the shared
			// decoration once per bind.
			holder.tagstrLayout.removeItemDecoration(itemDecoration);
			holder.tagstrLayout.addItemDecoration(itemDecoration);
			TagAdapter tagAdapter = new TagAdapter(gameItem.getTagstrlist());
			holder.tagstrLayout.setAdapter(tagAdapter);
			// The previous item's touch listener is removed first; otherwise a reused row would
			// also open the game it showed before.
			holder.tagstrLayout.removeOnItemTouchListener(holder.tagTouchListener);
			holder.tagTouchListener = new RecyclerView.OnItemTouchListener() {
				@Override
				public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
					// Returning true intercepts every touch, so chips never handle taps
					// themselves, and ACTION_UP opens the same detail screen as the row.
					if (e.getAction() == MotionEvent.ACTION_UP){
						GameDetailActivity.start(mContext,gameItem.getGamename(),gameItem.getGameid(),gameItem.getHasgiftbag());
					}
					return true;
				}

				@Override
				public void onTouchEvent(RecyclerView rv, MotionEvent e) {

				}

				@Override
				public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

				}
			};
			holder.tagstrLayout.addOnItemTouchListener(holder.tagTouchListener);
		}else {
			// INVISIBLE rather than GONE keeps the row height the same whether or not tags exist.
			holder.tagstrLayout.setVisibility(View.INVISIBLE);
		}

	}


	@Override
	public int getCount() {
		return iGames.size();
	}

	@Override
	public Object getItem(int i) {
		return iGames.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable across list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			// The row is inflated with no parent, so it is not attached; convertView carries its
			// holder in its view tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tasks_manager_nodownload,null,false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		onBindViewHolder(viewHolder,i);
		return convertView;
	}

	/**
	 * Holds one row's views and acts as that row's DownloadListener, redrawing only when an
	 * event's tag equals mTag.
	 */
	public class ViewHolder implements DownloadListener {

		public void setTag(String tag) {
			this.mTag = tag;
		}

		private String mTag;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            taskNameTv = (TextView) itemView.findViewById(R.id.task_name_tv);
            taskStatusTv = (TextView) itemView.findViewById(R.id.task_status_tv);
            taskPb = (ProgressBar) itemView.findViewById(R.id.task_pb);
            taskActionBtn = (Button) itemView.findViewById(R.id.task_action_btn);
			icon = (SimpleDraweeView) itemView.findViewById(com.facebook.R.id.icon);
			downloadLayout = itemView.findViewById(R.id.download_layout);
			descLayout = (TextView) itemView.findViewById(R.id.desc_layout);
            taskSizeTv = (TextView) itemView.findViewById(R.id.task_size_tv);
			tagstrLayout = (RecyclerView) itemView.findViewById(R.id.rl_tags);
			foward = (TextView) itemView.findViewById(R.id.foward);
        }

		private boolean isDownloadStatusEnable = false;
        TextView taskNameTv;
        TextView taskSizeTv;
        TextView taskStatusTv;
        ProgressBar taskPb;
        Button taskActionBtn;
		RecyclerView tagstrLayout;
		RecyclerView.OnItemTouchListener tagTouchListener;
		SimpleDraweeView icon;
		View downloadLayout;
        public View itemView;
		TextView descLayout;
		TextView foward;

		public void setIsDownloadStatusEnable(boolean isDownloadStatusEnable) {
			this.isDownloadStatusEnable = isDownloadStatusEnable;
		}

		public void enableDownloadStatus(boolean enable) {
			isDownloadStatusEnable = enable;
		}

        /**
         * Restores the row to the not-downloaded look: the normal green button, empty status, "0
         * kb" size and zero progress.
         */
        public void reset(){
            taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
            taskActionBtn.setTextColor(0xFF2FCA65);
            taskActionBtn.setText(mContext.getString(R.string.btn_download));
            taskStatusTv.setText("");
            taskSizeTv.setText("0 kb");
            enableDownloadStatus(false);
            taskPb.setProgress(0);
        }

		public void updateDownloadStatus(GameEntity gameEntities) {
			updateDownloadStatus(gameEntities,0);
		}

		/**
		 * The background and text colour are reset first so that the white status-6 style never
		 * carries over to a reused row. After the switch, size and progress are always refreshed
		 * from the entity, which also overwrites the size text that the default branch clears.
		 */
		public void updateDownloadStatus(GameEntity gameEntities,long speed) {
			if (!isDownloadStatusEnable){
				enableDownloadStatus(true);
			}
			int downloadStatus = gameEntities.getDownloadStatus();
			taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
			taskActionBtn.setTextColor(0xFF2FCA65);
			switch (downloadStatus){
				case 0:{
					taskStatusTv.setText(mContext.getString(R.string.status_waiting));
				}break;
				case 1:{

					// The speed value is shown exactly as received, followed by " kb/s", and the
					// overload without a speed passes 0.
					taskStatusTv.setText(speed + " kb/s");
					taskActionBtn.setText(mContext.getString(R.string.btn_pause));
				}break;
				case 2:{
					taskActionBtn.setText(mContext.getString(R.string.btn_resume));
					taskStatusTv.setText(mContext.getString(R.string.status_pause));
				}break;
				case 3:{
					taskActionBtn.setText(mContext.getString(R.string.btn_download));
					taskStatusTv.setText(mContext.getString(R.string.status_error) + " " + gameEntities.getCode());
				}break;
				case 4:{
					taskActionBtn.setText(mContext.getString(R.string.btn_install));
					taskStatusTv.setText(mContext.getString(R.string.status_complete));
				}break;
				case 6:{
					taskActionBtn.setBackgroundResource(R.drawable.btn_bg_start);
					taskActionBtn.setTextColor(0xFFFFFFFF);
					taskActionBtn.setText(mContext.getString(R.string.btn_start));
				}
				break;
				case 7:{
					taskActionBtn.setText(mContext.getString(R.string.btn_update));
				}break;
				// Statuses with no case of their own, including 5, show the download label.
				default:{
					taskStatusTv.setText("");
					taskSizeTv.setText("");
					taskActionBtn.setText(mContext.getString(R.string.btn_download));
				}
				break;
			}
			taskSizeTv.setText(downloadUtils.getSize(gameEntities));
			downloadUtils.setSpeed(gameEntities, taskPb);
		}

		@Override
		public void onError(Object tag, Throwable e, int id,GameEntity downloadEntity) {
			// Events for another position, or for another adapter's rows, fail this comparison and
			// leave the row untouched.
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}
		}

		@Override
		public void onProgress(Object tag, GameEntity downloadEntity,long speed) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity, speed);
			}
		}

		@Override
		public void onWaiting(Object tag, GameEntity downloadEntity) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}
		}

		@Override
		public void onCompleted(Object tag,GameEntity downloadEntity) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}
		}

		@Override
		public void onStart(Object tag, GameEntity downloadEntity) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}
		}

		@Override
		public void onPause(Object tag, GameEntity downloadEntity) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}

		}

		@Override
		public void onInstalled(Object tag, GameEntity downloadEntity) {
			if (tag.equals(mTag)){
				updateDownloadStatus(downloadEntity);
			}
		}

		@Override
		public void onDelete(Object tag, GameEntity gameEntity) {
			// A deleted download returns the row to its reset state rather than drawing from the
			// entity.
			if (tag.equals(mTag)){
				reset();
			}
		}
	}

    /**
     * Shows a game's tag strings as single TextViews inflated from item_tag_text.
     */
    private class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

        private List<String> tags = new ArrayList<>();
        public TagAdapter(List<String> TagS) {
            tags = TagS;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag_text,null,false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }

	/**
	 * Every tag except the first gets a left offset of 6dp converted to pixels, which spaces the
	 * chips apart. mContext is read only when offsets are computed, after the constructor has set
	 * it.
	 */
	RecyclerView.ItemDecoration itemDecoration =new RecyclerView.ItemDecoration() {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildPosition(view)!=0)
				outRect.left= DensityUtil.dip2px(mContext,6f);
		}
	};
}
