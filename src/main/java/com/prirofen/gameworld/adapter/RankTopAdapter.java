/*
 * Renders a short ranked list of games in a RecyclerView, each row showing a rank badge, icon,
 * name and one action button whose label and click behaviour follow the game's download status. On
 * bind, the row's status comes from the DownloadManager record, or is built from the installed
 * package when no record exists. The holder is then registered as a download listener under a tag
 * made from the adapter's hash and the row position. The holder redraws itself from download
 * callbacks whose tag matches. A button tap reads the latest record again and picks a step: fetch
 * a URL and enqueue, pause, install, launch or open a store page.
 */
package com.prirofen.gameworld.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.prirofen.virtualtouchutil.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class RankTopAdapter extends RecyclerView.Adapter<RankTopAdapter.ViewHolder> {

    private Context mContext;
    private IAppOperator appOperator;
    private DownloadUtils downloadUtils;
    private List<GameItem> gameItems;
    /**
     * Only its hashCode() is used, passed to addFileDownloadListener with each row's registration.
     */
    private Object tag;
    /**
     * Identity hash of this adapter, used as the prefix of every row tag so that rows of different
     * adapter instances at the same position get different tags, e.g. 12345_0 versus 67890_0.
     */
    private long hash = 0;

    public RankTopAdapter(Context context, List<GameItem> gameItems, Object tag) {

        mContext = context;
        this.gameItems = gameItems;
        this.tag = tag;
        appOperator = AppOperator.getInstance();
        this.downloadUtils = DownloadUtils.getInstance(this.mContext);

        hash = this.hashCode();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // View type 0 uses rank_top_item and type 1 uses rank_top1_item.
        if (viewType == 0) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.rank_top_item, null, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.rank_top1_item, null, false);
        }
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }


    /**
     * Position 1 gets its own layout, while every other position, including 0 and 2, shares type
     * 0.
     */
    public int getItemViewType(int position) {
        int index = 0;
        if (position == 1) {
            index = 1;
        }

        return index;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The badge is set before the data is read; setRank handles only positions 0 to 2.
        holder.setRank(position);

        final GameItem gameItem = gameItems.get(position);

        // The icon value is appended right after the host, with no separator added between them.
        holder.gameIcon.setImageURI(Uri.parse("http://img.example" + gameItem.getIcon()));
        holder.gameName.setText(gameItem.getGamename());

        // A stored download record takes precedence over checking the installed package.
        GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());

        if (gameEntity != null) {
            // A record marked installed (6) whose stored version code is below the list item's is
            // shown as updatable (7); e.g. stored 10 against listed 12 makes the button show
            // btn_update. No DownloadManager.update call follows here.
            if (gameEntity.getDownloadStatus() == 6 && gameEntity.getVersioncode() < gameItem.getVersioncode()) {
                gameEntity.setDownloadStatus(7);
            }
            holder.updateDownloadStatus(gameEntity);
        } else {

            // Without a record, an installed package is recorded as status 6 and then read back,
            // so the button has an entity to draw from.
            PackageInfo packageInfo = DownloadManager.getInstance().isAppInstalled(gameItem.getPackageName());
            if (packageInfo != null) {
                DownloadManager.getInstance().insertInstalledApkEntity(gameItem, 6);
                GameEntity downLoadEntity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());
                // Here the installed package's versionCode is compared, not a stored one;
                // installed 3 against listed 4 gives status 7.
                if (packageInfo.versionCode < gameItem.getVersioncode()) {
                    downLoadEntity.setDownloadStatus(7);
                }
                holder.updateDownloadStatus(downLoadEntity);
            } else {
                // Neither recorded nor installed: the recycled button is put back to the plain
                // download look.
                holder.reset();
            }

        }

        // The tag is set before registering so that callbacks for this row match mTag; for hash
        // 12345 and position 2 it is 12345_2.
        holder.setTag(hash + "_" + position);

        // Registers the holder for this game under the tag object's hash and the row string; every
        // bind registers again with the current position.
        DownloadManager.getInstance().addFileDownloadListener(gameItem.getGameid(), tag.hashCode(), hash + "_" + position, holder);

        holder.taskActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The record is looked up again on each tap instead of reusing the one read at
                // bind time, since callbacks may have changed its status since then.
                GameEntity downloadEntity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameid());

                // No record counts as status 5, which takes the fresh-download path below.
                int gameStatus = downloadEntity == null ? 5 : downloadEntity.getDownloadStatus();

                // an update always fetches a fresh download url
                boolean toDownloadGame = false;
                switch (gameStatus) {
                    case 7:
                        toDownloadGame = true;
                    case 2:
                    case 3:
                    case 5:
                        // Games with iscopyright below 1 are not downloaded here; their store URL
                        // opens in WebViewActivity instead.
                        if (gameItem.getIscopyright() < 1) {
                            WebViewActivity.start(mContext, gameItem.getGameName(), gameItem.getStoreurl());
                            return;
                        }

                        // A stored download is queued as is only when its URL, file name and save
                        // path are all non-empty; a missing field, a missing record or an update
                        // fetches a new URL first.
                        if (downloadEntity == null || toDownloadGame
                                || TextUtils.isEmpty(downloadEntity.getDownloadUrl())
                                || TextUtils.isEmpty(downloadEntity.getFileName())
                                || TextUtils.isEmpty(downloadEntity.getSavePath())) {

                            // The button stays disabled while the URL request runs, so a second
                            // tap cannot start another request; both callbacks enable it again.
                            view.setEnabled(false);
                            downloadUtils.getDownloadUrl(gameItem.getGameId(), new DownloadUtils.OnGetUrlCallBack() {
                                @Override
                                public void onCall(String url, GetDownloadUrlResult getDownloadUrlResult) {

                                    view.setEnabled(true);

                                    // The fetched values are written onto the list item itself,
                                    // whose save path is SAVE_PATH followed directly by the
                                    // returned file name, and that item is then queued.
                                    gameItem.setDownloadUrl(url);
                                    gameItem.setFileName(getDownloadUrlResult.getFilename());
                                    gameItem.setSavePath(AppConfig.SAVE_PATH + getDownloadUrlResult.getFilename());

                                    DownloadManager.getInstance().enQueue(gameItem);
                                }

                                @Override
                                public void onError(Exception e) {
                                    view.setEnabled(true);
                                    // On failure nothing is queued; the error is only logged.
                                    L.d("Exception", e.getLocalizedMessage());
                                }
                            });

                        } else {
                            DownloadManager.getInstance().enQueue(downloadEntity);
                        }


                        break;


                    // Status 4: the file is downloaded, so it goes to AppOperator.installApk.
                    case 4:
                        appOperator.installApk(mContext, downloadEntity);
                        break;
                    // Status 1: a download is running, so a tap pauses it.
                    case 1:
                        DownloadManager.getInstance().pause(gameItem.getGameid());
                        break;
                    // Status 0 shows a toast and starts nothing.
                    case 0:
                        Toast.makeText(mContext, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    // Status 6: the game is installed, so a tap launches it.
                    case 6:
                        appOperator.startApk(mContext, downloadEntity);
                        break;
                    default:
                        break;
                }
            }
        });

        holder.gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.start(mContext, gameItem.getGamename(), gameItem.getGameid(), gameItem.getHasgiftbag());
            }
        });
    }


    @Override
    public int getItemCount() {
        return gameItems.size();
    }


    /**
     * Row holder that also acts as this row's DownloadListener; each callback redraws only when
     * the tag passed in equals the mTag set by the latest bind, so events carrying another row's
     * tag are ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements DownloadListener {

        public ImageView topIcon;
        public SimpleDraweeView gameIcon;
        public Button taskActionBtn;
        public TextView gameName;

        private String mTag;

        public ViewHolder(View itemView) {
            super(itemView);
            topIcon = (ImageView) itemView.findViewById(R.id.topIcon);
            gameIcon = (SimpleDraweeView) itemView.findViewById(R.id.gameIcon);
            taskActionBtn = (Button) itemView.findViewById(R.id.taskButton);
            gameName = (TextView) itemView.findViewById(R.id.gameName);
        }

        /**
         * Restores the default background and green text before the switch, because only status 6
         * changes them and a recycled button may still carry that style.
         */
        public void updateDownloadStatus(GameEntity gameEntity) {
            int gameStatus = gameEntity.getDownloadStatus();

            taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
            taskActionBtn.setTextColor(0xFF2FCA65);
            switch (gameStatus) {
                // Status 0 keeps whatever text the button already shows.
                case 0:
                    break;
                case 1:
                    taskActionBtn.setText(mContext.getString(R.string.btn_pause));
                    break;
                case 2:
                    taskActionBtn.setText(mContext.getString(R.string.btn_resume));
                    break;
                case 3:
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    break;
                case 4:
                    taskActionBtn.setText(mContext.getString(R.string.btn_install));
                    break;
                case 6:
                    taskActionBtn.setBackgroundResource(R.drawable.btn_bg_start);
                    taskActionBtn.setTextColor(0xFFFFFFFF);
                    taskActionBtn.setText(mContext.getString(R.string.btn_start));
                    break;
                case 7:
                    taskActionBtn.setText(mContext.getString(R.string.btn_update));
                    break;
                // Every other value, such as 5 or the 8 that AppOperator sets while an archive is
                // unpacked, shows the download label.
                default:
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    break;
            }
        }

        /**
         * Position 1 gets icon_download_1th, 0 gets icon_download_2th and 2 gets
         * icon_download_3th; other positions leave the image as it was.
         */
        public void setRank(int postion) {
            switch (postion) {
                case 0:
                    topIcon.setImageResource(R.mipmap.icon_download_2th);
                    break;
                case 1:
                    topIcon.setImageResource(R.mipmap.icon_download_1th);
                    break;
                case 2:
                    topIcon.setImageResource(R.mipmap.icon_download_3th);
                    break;
            }
        }


        /**
         * Same look as the default status branch; used when there is no record and no installed
         * package, or after a delete.
         */
        public void reset() {
            taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
            taskActionBtn.setTextColor(0xFF2FCA65);
            taskActionBtn.setText(mContext.getString(R.string.btn_download));
        }

        public void setTag(String tag) {
            mTag = tag;
        }

        @Override
        public void onError(Object tag, Throwable throwable, int errorNo, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onProgress(Object tag, GameEntity gameEntity, long speeds) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onWaiting(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onCompleted(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onStart(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onPause(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        @Override
        public void onInstalled(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameEntity);
            }
        }

        /**
         * A deleted download returns the row to the plain download state instead of drawing from
         * the entity.
         */
        @Override
        public void onDelete(Object tag, GameEntity gameEntity) {
            if (tag.equals(mTag)) {
                reset();
            }
        }
    }
}
