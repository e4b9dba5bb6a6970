/*
 * Holds one row's views and receives DownloadManager callbacks for it, updating the size label,
 * progress bar and action button. Every callback logs, but it changes the views only when the tag
 * it carries equals the itemView tag that the adapter set at bind time, so events for a row this
 * view no longer shows are ignored. The action button's text and colour, set by updateStatus and
 * the callbacks, are later read by the adapter's click handlers as row state.
 */
package com.prirofen.gameworld.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadListener;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

class MyGamesViewHolder extends RecyclerView.ViewHolder implements DownloadListener {
    private static final String TAG = "MyGamesViewHolder";

    SimpleDraweeView icon;
    TextView name;
    TextView apkSize;
    RoundButton action;
    ImageView del;
    ProgressBar progress;

    public MyGamesViewHolder(View itemView) {
        super(itemView);

        icon = (SimpleDraweeView) itemView.findViewById(R.id.dv_my_games_icon);
        name = (TextView) itemView.findViewById(R.id.tv_my_games_title);
        apkSize = (TextView) itemView.findViewById(R.id.tv_my_games_apk_size);
        action = (RoundButton) itemView.findViewById(R.id.btn__my_games_action);
        del = (ImageView) itemView.findViewById(R.id.iv_my_games_del);
        progress = (ProgressBar)itemView.findViewById(R.id.pb_my_games_progress);
    }

    /**
     * true shows the update text in the update colour; false shows the delete text in the delete
     * colour. The adapter compares the update text to spot the upgrade case.
     */
    public void updateStatus(boolean isUpdate){
        if(isUpdate) {
            action.setRoundButtonCircleColor(action.getResources().getColor(R.color.color_update_my_games));
            action.setTextColor(action.getResources().getColor(R.color.color_update_my_games));
            action.setText(action.getResources().getString(R.string.my_games__list_item_btn_update));
        }else{
            action.setRoundButtonCircleColor(action.getResources().getColor(R.color.color_del_my_games));
            action.setTextColor(action.getResources().getColor(R.color.color_del_my_games));
            action.setText(action.getResources().getString(R.string.my_games__list_item_btn_del));
        }
    }

    @Override
    public void onError(Object tag, Throwable e, int errorCode, final GameEntity gameEntity) {
        // After a failure the size label shows an error, the bar hides, and the button switches to
        // the update state.
        if(itemView.getTag().equals(tag)){
            apkSize.setText(R.string.my_games_list_item_download_error);
            progress.setVisibility(View.GONE);
            updateStatus(true);
        }
        LogUtil.i(TAG, "onError: ");
    }

    @Override
    public void onProgress(Object tag, final GameEntity gameEntity, long speeds) {
        if(itemView.getTag().equals(tag)) {
            // The label reads current/total, e.g. "3MB/10MB", and "0M" stands in for any negative
            // count.
            String cuSize = gameEntity.getCurrentBytes() >= 0 ? Formatter.formatFileSize(itemView.getContext(),gameEntity.getCurrentBytes()).replace(" ", "") : "0M";
            String toSize = gameEntity.getTotalBytes() >= 0 ? Formatter.formatFileSize(itemView.getContext(),gameEntity.getTotalBytes()).replace(" ", "") : "0M";
            apkSize.setText(cuSize+"/"+toSize);
            setSpeed(gameEntity, progress);
        }
        LogUtil.i(TAG, "onProgress: "+(gameEntity.getTotalBytes() != 0 ? gameEntity.getCurrentBytes()/gameEntity.getTotalBytes() : 0));
    }

    @Override
    public void onWaiting(Object tag, GameEntity gameEntity) {
        if(itemView.getTag().equals(tag)) {
            // Resets the bar to 0 of 100 and shows the pending text until progress arrives.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            progress.setMax(100);
            apkSize.setText(R.string.pending);
        }
        LogUtil.i(TAG, "onWaiting: ");
    }

    @Override
    public void onCompleted(Object tag, final GameEntity gameEntity) {
        if(itemView.getTag().equals(tag)) {
            progress.setVisibility(View.GONE);
            action.setText(itemView.getContext().getString(R.string.btn_install));
            // The label shows the total size alone once the download is done.
            String cuSize = gameEntity.getTotalBytes() >= 0 ? Formatter.formatFileSize(itemView.getContext(),gameEntity.getTotalBytes()).replace(" ", "") : "0M";
            apkSize.setText(cuSize);
        }
        LogUtil.i(TAG, "onCompleted: ");
    }

    @Override
    public void onStart(Object tag, GameEntity gameEntity) {
        if(itemView.getTag().equals(tag)) {
            action.setText(itemView.getContext().getString(R.string.btn_pause));
        }
        LogUtil.i(TAG, "onStart: ");
    }

    @Override
    public void onPause(Object tag, GameEntity gameEntity) {
        if(itemView.getTag().equals(tag)) {
            action.setText(itemView.getContext().getString(R.string.btn_resume));
        }
        LogUtil.i(TAG, "onPause: ");
    }

    @Override
    public void onInstalled(Object tag, GameEntity gameEntity) {
        if(itemView.getTag().equals(tag)) {
            updateStatus(false);
        }
        LogUtil.i(TAG, "onInstalled: ");
    }

    @Override
    public void onDelete(Object tag, GameEntity gameEntity) {
        LogUtil.i(TAG, "onDelete: ");
    }

    /**
     * The bar is scaled to 0–100: 3 of 10 MB gives 0.3, shown as 30. Nothing changes while the
     * current count is negative.
     */
    public void setSpeed(GameEntity entity, ProgressBar taskPb){
        float dProgress = 0;
        if (entity.getCurrentBytes() >= 0) {
            dProgress = ((float)entity.getCurrentBytes()) / entity.getTotalBytes();
            taskPb.setMax(100);
            taskPb.setProgress((int)(dProgress * 100));
        }
    }
}
