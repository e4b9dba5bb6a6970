/*
 * Binds a list of GameEntity download tasks to rows showing icon, name, status text, size,
 * progress and one action button, and keeps each row current by registering its ViewHolder as a
 * DownloadListener with the DownloadManager singleton. On each bind the holder gets a key built
 * from the adapter's hash code and the row position, and every callback compares its tag with that
 * key before redrawing. The action button reads the current status from DownloadManager and
 * pauses, re-queues, installs or launches the game. The delete button asks for confirmation first.
 * Installed and deleted tasks are reported to an optional observer through onRemove.
 */
package com.prirofen.gameworld.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.IAppOperator;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadListener;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.utils.DownloadUtils;
import com.prirofen.gwlibrary.utils.DialogUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    private Context mContext;
    private IAppOperator appOperator;
    private DownloadUtils downloadUtils;
    /**
     * Optional and set through setObserver. When it is null, onInstalled only redraws and onDelete
     * does nothing.
     */
    private DownloadListActivity.Observer mObserver;
    /**
     * Its hashCode is passed to every listener registration together with the game id.
     */
    private Object tag;
    private final List<GameEntity> iGames;
    /**
     * Captured once in the constructor, so every key built in onBindViewHolder uses the same
     * prefix for this adapter instance.
     */
    private long hash = 0;

    public DownloadListAdapter(List<GameEntity> data, Context context, Object tag) {
        iGames = data;
        mContext = context;
        this.tag = tag;
        appOperator = AppOperator.getInstance();
        downloadUtils = DownloadUtils.getInstance(mContext);
        hash = this.hashCode();
    }

    public void setObserver(DownloadListActivity.Observer observer) {
        mObserver = observer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so no layout params from the RecyclerView are applied to
        // the row.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tasks_list, null, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GameEntity gameItem = iGames.get(position);
        // A game id of -1 marks an entry whose icon field already holds a full URI. Any other id
        // has its icon path appended to the fixed image host prefix.
        if (gameItem.getGameId() != -1) {
            holder.icon.setImageURI(Uri.parse("http://img.gamestore.example" + gameItem.getIcon()));
        } else {
            holder.icon.setImageURI(Uri.parse(gameItem.getIcon()));
        }
        holder.taskNameTv.setText(gameItem.getGameName());
        // Draws the row from the entity's stored status with a speed of 0, before any progress
        // callback arrives.
        holder.updateDownloadStatus(gameItem);
        // The key is the adapter hash plus the position. For example, hash 12345 at position 2
        // gives "12345_2". The same string is passed to the registration below, so callbacks
        // carrying it reach this row.
        holder.setTag(hash + "_" + position);
        DownloadManager.getInstance().addFileDownloadListener(gameItem.getGameId(), tag.hashCode(), hash + "_" + position, holder);
        holder.taskActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status codes: 0 waiting, 1 downloading, 2 paused, 3 error, 4 downloaded, 6 installed
                switch (DownloadManager.getInstance().getDownloadStatus(gameItem.getGameId())) {
                    // The switch uses DownloadManager's live status, not the entity's stored
                    // status used for drawing. A click therefore acts on the latest state even if
                    // the row has not redrawn yet.
                    case 1:
                        DownloadManager.getInstance().pause(gameItem.getGameId());
                        break;
                    // Statuses 2, 3, 5 and 7 all re-queue the whole entity. A status with no case
                    // here, such as 8, does nothing on click.
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        DownloadManager.getInstance().enQueue(gameItem);
                        break;
                    case 6:
                        appOperator.startApk(mContext, gameItem);
                        break;
                    case 0:
                        Toast.makeText(mContext, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        appOperator.installApk(mContext, gameItem);
                        break;
                }
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The task is deleted through DownloadManager only after OK, and both buttons
                // dismiss the dialog themselves. Removing the row is left to the observer through
                // the holder's onDelete.
                DialogUtils.showDialog(mContext, new DialogUtils.OnClickDialogLinstener() {
                    @Override
                    public void clickOK(Dialog mBindDialog) {
                        DownloadManager.getInstance().delete(gameItem);
                        mBindDialog.dismiss();
                    }

                    @Override
                    public void clickCancel(Dialog mBindDialog) {
                        mBindDialog.dismiss();
                    }
                }, R.string.delete_prompt, new int[]{R.string.dialog_sure, R.string.dialog_cancel});
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return iGames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements DownloadListener {
        TextView taskNameTv;
        TextView taskStatusTv;
        ProgressBar taskPb;
        Button taskActionBtn;
        SimpleDraweeView icon;
        View downloadLayout;
        TextView taskSizeTv;
        View btnDel;

        /**
         * Set in onBindViewHolder and compared against the tag of every DownloadListener callback.
         * Once a holder is rebound, events carrying its old key fail the check.
         */
        private String mTag;

        public void setTag(String tag) {
            mTag = tag;
        }

        public void updateDownloadStatus(GameEntity gameItem) {
            updateDownloadStatus(gameItem, 0);
        }

        /**
         * Each call first restores the default button background, green text and visible progress
         * area, because a recycled holder may still show status 6 styling. Only status 6 then
         * overrides them. Speed is shown only for status 1, for example 120 becomes "120 kb/s".
         * After the switch, the size text and progress bar are always set from DownloadUtils.
         */
        public void updateDownloadStatus(GameEntity gameItem, long speed) {
            int downloadStatus = gameItem.getDownloadStatus();
            taskActionBtn.setBackgroundResource(R.drawable.btn_bg_normal);
            taskActionBtn.setTextColor(new Integer(0xFF2FCA65));
            downloadLayout.setVisibility(View.VISIBLE);
            switch (downloadStatus) {
                case 1:
                    taskStatusTv.setText(speed + " kb/s");
                    taskActionBtn.setText(mContext.getString(R.string.btn_pause));
                    break;
                case 3:
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    taskStatusTv.setText(mContext.getString(R.string.status_error) + " " + gameItem.getCode());
                    break;
                case 4:
                    taskActionBtn.setText(mContext.getString(R.string.btn_install));
                    taskStatusTv.setText(mContext.getString(R.string.status_complete));
                    break;
                case 6:
                    taskActionBtn.setBackgroundResource(R.drawable.btn_bg_start);
                    taskActionBtn.setTextColor(new Integer(0xFFFFFFFF));
                    taskActionBtn.setText(mContext.getString(R.string.btn_start));
                    downloadLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    taskActionBtn.setText(mContext.getString(R.string.btn_resume));
                    taskStatusTv.setText(mContext.getString(R.string.status_pause));
                    break;
                case 0:
                    taskStatusTv.setText(mContext.getString(R.string.status_waiting));
                    break;
                case 8:
                    taskActionBtn.setText(mContext.getString(R.string.btn_uncompressing));
                    taskStatusTv.setText(mContext.getString(R.string.status_complete));
                    break;
                // Any status without a case, including 5 and 7, clears the status text and shows
                // the download label.
                default:
                    taskStatusTv.setText("");
                    taskSizeTv.setText("");
                    taskActionBtn.setText(mContext.getString(R.string.btn_download));
                    break;
            }
            taskSizeTv.setText(downloadUtils.getSize(gameItem));
            downloadUtils.setSpeed(gameItem, taskPb);
        }

        public ViewHolder(View itemView) {
            super(itemView);

            taskNameTv = (TextView) itemView.findViewById(R.id.task_name_tv);
            taskStatusTv = (TextView) itemView.findViewById(R.id.task_status_tv);
            taskPb = (ProgressBar) itemView.findViewById(R.id.task_pb);
            taskActionBtn = (Button) itemView.findViewById(R.id.task_action_btn);
            icon = (SimpleDraweeView) itemView.findViewById(com.facebook.R.id.icon);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            taskSizeTv = (TextView) itemView.findViewById(R.id.task_size_tv);
            btnDel = itemView.findViewById(R.id.btnDel);
        }

        @Override
        public void onError(Object tag, Throwable e, int errorCode, GameEntity gameItem) {
            // Only events whose tag equals this row's key redraw it. The same check opens every
            // callback below.
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
            }
        }

        @Override
        public void onProgress(Object tag, GameEntity gameItem, long speed) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem, speed);
            }
        }

        @Override
        public void onWaiting(Object tag, GameEntity gameItem) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
            }
        }

        @Override
        public void onCompleted(Object tag, GameEntity gameItem) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
            }
        }

        @Override
        public void onStart(Object tag, GameEntity gameItem) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
            }
        }

        @Override
        public void onPause(Object tag, GameEntity gameItem) {
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
            }
        }

        @Override
        public void onInstalled(Object tag, GameEntity gameItem) {
            // Redraws first, which hides the progress area for status 6, and then lets the
            // observer drop the entity.
            if (tag.equals(mTag)) {
                updateDownloadStatus(gameItem);
                if (mObserver != null) {
                    mObserver.onRemove(gameItem);
                }
            }
        }

        @Override
        public void onDelete(Object tag, GameEntity gameItem) {
            // Unlike the other callbacks, nothing is redrawn here. Only the observer acts on the
            // row.
            if (tag.equals(mTag)) {
                if (mObserver != null) {
                    mObserver.onRemove(gameItem);
                }
            }
        }
    }
}
