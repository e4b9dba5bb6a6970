/*
 * Lists downloaded or installed games in a RecyclerView, where each row shows an icon, a name,
 * download progress and one action button whose meaning follows the game's download status in
 * DownloadManager. Binding stamps each ViewHolder with a tag made of the adapter's hash code and
 * the position, then registers the holder as that game's download listener. Every callback
 * compares its tag with the holder's current one, so a recycled holder ignores events for the row
 * it used to show. Clicks on the action and delete buttons go to DownloadManager, IAppOperator,
 * DownloadUtils or the system uninstaller. The Observer given to setObserver is told when a game
 * is installed or deleted.
 */
package com.prirofen.gameworld.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.activity.InstalledListActivity;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.IAppOperator;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadListener;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.GameDetailResult;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GetDownloadUrlResult;
import com.prirofen.gameworld.utils.DownloadUtils;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.DialogUtils;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

import okhttp3.Call;

public class InstalledListAdapter extends RecyclerView.Adapter<InstalledListAdapter.ViewHolder> {


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tasks_list, null, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final GameEntity gameItem = iGames.get(i);

        // A game id of -1 marks an entry whose icon field already holds a complete URI; any other
        // id stores a path relative to the image host, so the host prefix is put in front of it.
        if (gameItem.getGameId() != -1) {
            viewHolder.icon.setImageURI(Uri.parse("http://images.example" + gameItem.getIcon()));
        } else {
            viewHolder.icon.setImageURI(Uri.parse(gameItem.getIcon()));
        }

        viewHolder.taskNameTv.setText(gameItem.getGameName());
        // The tag "<adapter hash>_<position>", e.g. "12345_3" for position 3, is what every
        // listener callback compares against; rebinding a recycled holder replaces it, so late
        // events for the old row no longer match.
        viewHolder.setTag(hash + "_" + i);
        // Draws the stored status right away, before any download callback arrives.
        viewHolder.updateDownloadStatus(gameItem);

        // Registers this holder for the game's download events under the same string tag, together
        // with the hash code of the tag object given to the constructor.
        DownloadManager.getInstance().addFileDownloadListener(gameItem.getGameId(), tag.hashCode(), hash + "_" + i, viewHolder);

        viewHolder.taskActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live status is read from DownloadManager at click time rather than from the
                // bound entity, which may be stale by now.
                int status = DownloadManager.getInstance().getDownloadStatus(gameItem.getGameId());
                switch (status) {
                    // Status 0 is shown as waiting, so a click only tells the user the task
                    // already exists.
                    case 0:
                        Toast.makeText(mContext, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        DownloadManager.getInstance().pause(gameItem.getGameId());
                        break;
                    // Paused (2) and error (3), plus 5 and 7, which the holder draws with the
                    // default download label, all put the game back in the download queue.
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        DownloadManager.getInstance().enQueue(gameItem);
                        break;
                    // Status 4 is drawn as complete, so the finished file is handed to the
                    // installer.
                    case 4:
                        appOperator.installApk(mContext, gameItem);
                        break;

                    case 6:
                        // Installed: start it, or fetch a fresh download when an update is offered
                        boolean isJustForUpdate = viewHolder.taskActionBtn.getText().equals(mContext.getString(R.string.btn_update));
                        GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameItem.getGameId());
                        // Starting the game needs a stored download record with URL, file name and
                        // save path; if any is empty, or an update is pending, a new download URL
                        // is fetched instead.
                        if(gameEntity!=null&&!isJustForUpdate&&!TextUtils.isEmpty(gameEntity.getDownloadUrl())&&!TextUtils.isEmpty(gameEntity.getFileName())&&!TextUtils.isEmpty(gameEntity.getSavePath())) {
                            appOperator.startApk(mContext, gameItem);
                        }else{
                            // The button stays disabled until the URL request answers either way,
                            // so repeated taps send no further requests.
                            v.setEnabled(false);
                            MyToast.showToast(mContext, R.string.uninstall_the_game);
                            downloadUtils.getDownloadUrl(gameItem.getGameId(), new DownloadUtils.OnGetUrlCallBack() {
                                @Override
                                public void onCall(String mdownloadUrl, GetDownloadUrlResult result) {
                                    v.setEnabled(true);
                                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                                    String filename = result.getFilename();
                                    // A new GameItem is built from the fetched URL and file name
                                    // plus the entity's identity fields; the save path is
                                    // AppConfig.SAVE_PATH followed by the file name, so a file
                                    // "a.apk" gets SAVE_PATH + "a.apk".
                                    GameItem iGame=new GameItem();
                                    iGame.setDownloadUrl(mdownloadUrl);
                                    iGame.setFileName(filename);
                                    iGame.setSavePath(AppConfig.SAVE_PATH + filename);
                                    iGame.setGameid(gameItem.getGameId());
                                    iGame.setGamename(gameItem.getGameName());
                                    iGame.setLanguage(gameItem.getLanguage());
                                    iGame.setPackage_name(gameItem.getPackageName());
                                    iGame.setShortdes(gameItem.getShortdes());
                                    iGame.setIcon(gameItem.getIcon());
                                    DownloadManager.getInstance().enQueue(iGame);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure the button is re-enabled and the error only
                                    // logged; nothing is queued.
                                    v.setEnabled(true);
                                    L.d("Exception", e.getLocalizedMessage());
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }


            }
        });

        viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the uninstall box in the dialog opens the system uninstaller for the
                // game's package; leaving it unchecked deletes the entry through DownloadManager.
                // Both buttons dismiss the dialog.
                DialogUtils.showCustomDialog(mContext, new DialogUtils.OnClickDialogLinstener() {
                    @Override
                    public void clickOK(Dialog mBindDialog) {
                        CheckBox cb=(CheckBox)mBindDialog.findViewById(R.id.uninstall_cbox);
                        if(cb.isChecked()) {
                            // ACTION_DELETE with a "package:" URI asks the system to uninstall
                            // that package; the list itself is not changed here.
                            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + gameItem.getPackageName()));
                            mContext.startActivity(intent);
                        }else{
                            DownloadManager.getInstance().delete(gameItem);
                        }
                        mBindDialog.dismiss();
                    }

                    @Override
                    public void clickCancel(Dialog mBindDialog) {
                        mBindDialog.dismiss();
                    }
                },R.layout.uninstall_game_layout,R.string.delete_prompt,new int[]{R.string.dialog_sure,R.string.dialog_cancel});
            }
        });

    }


    /**
     * The observer gets onRemove when a bound game reports installed or deleted; with none set,
     * those events only redraw the row or are dropped.
     */
    public void setObserver(InstalledListActivity.Observer mObserver) {
        this.mObserver = mObserver;
    }


    /**
     * Each holder is also the DownloadListener for the game it currently shows; a callback is
     * ignored unless its tag equals mTag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements DownloadListener {


        SimpleDraweeView icon;
        TextView taskNameTv;
        TextView taskStatusTv;
        ProgressBar taskPb;
        Button taskActionBtn;
        TextView taskSizeTv;
        View downloadLayout;
        View btnDel;

        /**
         * Position tag from the latest bind, compared in every callback and in the version-check
         * response.
         */
        private String mTag;

        public void setTag(String tag) {
            mTag = tag;
        }

        public void updateDownloadStatus(GameEntity downloadEntity) {
            // Events that carry no speed draw with 0, so status 1 then reads "0 kb/s".
            updateDownloadStatus(downloadEntity, 0l);
        }

        public void updateDownloadStatus(GameEntity downloadEntity, long speeds) {
            int status = downloadEntity.getDownloadStatus();

            // The normal button style is restored first because status 6 switches to the start
            // style, which a recycled holder would otherwise keep.
            taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
            taskActionBtn.setTextColor(0xFF2FCA65);
            taskStatusTv.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            switch (status) {
                // Status 0 changes only the status text; the button keeps whatever text it had.
                case 0:
                    taskStatusTv.setText(mContext.getString(R.string.status_waiting));
                    break;
                case 1:
                    taskStatusTv.setText(speeds + " kb/s");
                    taskActionBtn.setText(mContext.getString(R.string.btn_pause));
                    break;
                case 2:
                    taskActionBtn.setText(mContext.getString(R.string.btn_resume));
                    taskStatusTv.setText(mContext.getString(R.string.status_pause));
                    break;
                case 3:
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    // The entity's error code follows the error label.
                    taskStatusTv.setText(mContext.getString(R.string.status_error) + " " + downloadEntity.getCode());
                    break;
                case 4:
                    taskActionBtn.setText(mContext.getString(R.string.btn_install));
                    taskStatusTv.setText(mContext.getString(R.string.status_complete));
                    break;
                case 6:
                    taskActionBtn.setBackgroundResource(R.drawable.btn_bg_start);
                    taskActionBtn.setTextColor(0xFFFFFFFF);
                    taskActionBtn.setText(mContext.getString(R.string.btn_start));
                    // The tag at request time is kept so the detail response is applied only if
                    // the holder has not been rebound meanwhile.
                    final String requestTag = mTag;
                    InfoSource.getInstance(mContext).getGameDetail(downloadEntity.getGameId(), -1L, "", new GenericsCallback<GameDetailResult>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(GameDetailResult response, int id) {
                            if(TextUtils.equals(requestTag, mTag)&&response!=null&&response.getGameinfo()!=null){
                                // A server version code above the stored one turns the button into
                                // update and hides the progress area; onClick reads that label.
                                if(downloadEntity.getVersioncode()<response.getGameinfo().getVersioncode()) {
                                    taskActionBtn.setText(mContext.getString(R.string.btn_update));
                                    downloadLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // Installed rows hide the status text and show a full bar.
                    taskStatusTv.setVisibility(View.INVISIBLE);
                    taskPb.setProgress(100);
                    String currentSize;
                    // A negative byte count shows as "0M"; others are formatted with spaces
                    // removed, so "1.5 MB" becomes "1.5MB" and the row reads e.g. "1.5MB/1.5MB".
                    if (downloadEntity.getCurrentBytes() >= 0) {
                        currentSize = Formatter.formatFileSize(mContext, downloadEntity.getCurrentBytes()).replace(" ", "");
                    } else {
                        currentSize = "0M";
                    }
                    String totalSize;
                    if (downloadEntity.getTotalBytes() >= 0) {
                        totalSize = Formatter.formatFileSize(mContext, downloadEntity.getTotalBytes()).replace(" ", "");
                    } else {
                        totalSize = "0M";
                    }
                    taskSizeTv.setText(currentSize + "/" + totalSize);
                    // Returns early so the size and speed lines below do not overwrite the sizes
                    // just set.
                    return;
                default:
                    // Any other status, including 5 and 7, clears both texts and offers download.
                    taskStatusTv.setText("");
                    taskSizeTv.setText("");
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    break;
            }
            // For every status but 6, the size text and progress bar come from DownloadUtils.
            taskSizeTv.setText(downloadUtils.getSize(downloadEntity));

            downloadUtils.setSpeed(downloadEntity, taskPb);
        }

        public ViewHolder(View view) {
            super(view);
            taskNameTv=(TextView) view.findViewById(R.id.task_name_tv);
            taskStatusTv=(TextView) view.findViewById(R.id.task_status_tv);
            taskPb=(ProgressBar) view.findViewById(R.id.task_pb);
            taskActionBtn=(Button) view.findViewById(R.id.task_action_btn);
            icon=(SimpleDraweeView) view.findViewById(R.id.icon);
            downloadLayout=view.findViewById(R.id.download_layout);
            taskSizeTv=(TextView) view.findViewById(R.id.task_size_tv);
            btnDel=view.findViewById(R.id.btnDel);
        }

        @Override
        public void onError(Object tag, Throwable e, int errno, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity);
            }
        }

        @Override
        public void onProgress(Object tag, GameEntity downloadEntity, long speeds) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity, speeds);
            }
        }

        @Override
        public void onWaiting(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity);
            }
        }

        @Override
        public void onCompleted(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity);
            }

        }

        @Override
        public void onStart(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity);
            }

        }

        @Override
        public void onPause(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(downloadEntity);
            }
        }

        @Override
        public void onInstalled(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                // An installed game is redrawn first and then reported to the observer for
                // removal.
                updateDownloadStatus(downloadEntity);
                if (mObserver != null) {
                    mObserver.onRemove(downloadEntity);
                }
            }
        }

        @Override
        public void onDelete(Object tag, GameEntity downloadEntity) {
            if (tag.equals(mTag)) {
                // Deletion is only reported; the row is not redrawn here.
                if (mObserver != null) {
                    mObserver.onRemove(downloadEntity);
                }
            }
        }
    }

    private final Context mContext;
    private IAppOperator appOperator;
    private DownloadUtils downloadUtils;
    private final List<GameEntity> iGames;
    private long hash = 0;
    private Object tag;

    public InstalledListAdapter(List<GameEntity> gameItems, Context context, Object o) {
        // A reference to the caller's list is stored, so binding and getItemCount see later
        // changes made to it.
        this.iGames = gameItems;
        this.mContext = context;
        this.tag = o;
        appOperator = AppOperator.getInstance();
        downloadUtils = DownloadUtils.getInstance(mContext);
        // The adapter's own hash code prefixes every row tag, so a tag names the adapter instance
        // as well as the position.
        hash = hashCode();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }


    @Override
    public int getItemCount() {
        return iGames.size();
    }

    private InstalledListActivity.Observer mObserver;

}
