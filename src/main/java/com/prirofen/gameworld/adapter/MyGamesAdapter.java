/*
 * Lists the user's games in a RecyclerView and turns each row's action button into a download,
 * pause, install, launch or update control. Binding tags each row with a key made from the
 * adapter's hash code and the row position, registers the row's holder with DownloadManager under
 * that key, and then asks InfoSource for the server's game details to decide whether to offer an
 * update. The action button's visible text doubles as row state: the click handlers compare it
 * against string resources to choose between relaunching, redownloading and deleting. Removing
 * rows is left to the RemoveListener, because the adapter never edits its own list.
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
import android.widget.Toast;

import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.db.entity.IGame;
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

public class MyGamesAdapter extends RecyclerView.Adapter<MyGamesViewHolder> {

    private static final String TAG = "MyGamesAdapter";
    private List<GameEntity> datas;
    private Context mContext;

    /**
     * Folded into every row key, so rows from two adapters that share DownloadManager get
     * different keys even at the same position.
     */
    private int AdapterInstanceHash = 0;
    private RemoveListener listener;

    public MyGamesAdapter(List<GameEntity> data, Context context) {
        datas = data;
        mContext = context;
        // Set once, so every key built by this instance shares the same prefix.
        AdapterInstanceHash = hashCode();
    }

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public MyGamesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_games, parent, false);
        MyGamesViewHolder holder = new MyGamesViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyGamesViewHolder holder, final int position) {
        final GameEntity entity = datas.get(position);
        // For hash 12345 and position 3 the key is "12345_3". The holder's download callbacks and
        // the detail response below compare against this tag, so a recycled view ignores events
        // meant for the row it showed before.
        holder.itemView.setTag(AdapterInstanceHash+"_"+position);
        // The listener id is the key string's hashCode, and the key itself is passed as the tag
        // that is echoed back to the holder's callbacks.
        DownloadManager.getInstance().addFileDownloadListener(entity.getGameId(),
                (AdapterInstanceHash+"_"+position).hashCode(),
                AdapterInstanceHash+"_"+position, holder);
        // A game id of -1 uses the icon string as a full URI; any other id treats it as a path
        // under the image host.
        if (entity.getGameId() != -1) {
            holder.icon.setImageURI(Uri.parse("http://images.example" + entity.getIcon()));
        } else {
            holder.icon.setImageURI(Uri.parse(entity.getIcon()));
        }
        holder.name.setText(entity.getGameName());
        holder.apkSize.setText(formatApkSize(entity));

        // Shows the not-installed state right away, before the network reply arrives.
        boolean exist = checkGameExist(mContext, entity);
        if (!exist) {
            holder.updateStatus(true);
            holder.action.setText(mContext.getString(R.string.my_games_list_item_action_not_exist));
        }
        // Errors are ignored, so without a reply the row keeps the state set from the install
        // check.
        InfoSource.getInstance(mContext).getGameDetail(entity.getGameId(), -1l, "", new GenericsCallback<GameDetailResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(GameDetailResult response, int id) {
                // The tag check drops replies that arrive after this holder has been rebound to
                // another row.
                if (response!=null && response.getGameinfo()!=null && (AdapterInstanceHash+"_"+position).equals(holder.itemView.getTag())) {
                    // Offers an update when the stored version code is lower than the server's,
                    // e.g. 10 against 12.
                    holder.updateStatus(entity.getVersioncode()<response.getGameinfo().getVersioncode());
                    // Checked again because updateStatus has just overwritten the button text, and
                    // the not-installed text must take priority.
                    boolean exist = checkGameExist(mContext, entity);
                    if (!exist) {
                        holder.updateStatus(true);
                        holder.action.setText(mContext.getString(R.string.my_games_list_item_action_not_exist));
                    }
                }
            }
        });


        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The branches act on DownloadManager's status code. 0 only shows a toast; 2, 3, 5
                // and 7 re-queue the entity; 4 installs the APK; 1 pauses; 6 picks an action from
                // the button text; any other value does nothing.
                int status = DownloadManager.getInstance().getDownloadStatus(entity.getGameId());
                switch (status) {
                    case 0:
                        Toast.makeText(mContext, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        DownloadManager.getInstance().enQueue(entity);
                        break;
                    case 4:
                        AppOperator.getInstance().installApk(mContext, entity);
                        break;
                    case 1:
                        DownloadManager.getInstance().pause(entity.getGameId());
                        break;
                    case 6:
                        // Both flags depend on the exact strings that updateStatus and the bind
                        // step write into the button, so renaming those resources changes this
                        // branch.
                        boolean isUpgrade =  holder.action.getText().equals(mContext.getString(R.string.my_games__list_item_btn_update));
                        boolean isNotExist =  holder.action.getText().equals(mContext.getString(R.string.my_games_list_item_action_not_exist));
                        if (isNotExist){
                            // Game not installed: OK downloads again, while Cancel deletes the
                            // download record and asks the listener to drop the row.
                            DialogUtils.showcontentDialog(mContext, new DialogUtils.OnClickDialogLinstener() {
                                @Override
                                public void clickOK(Dialog mBindDialog) {
                                    downloadGame( view,  entity);
                                    mBindDialog.dismiss();
                                }

                                @Override
                                public void clickCancel(Dialog mBindDialog) {
                                    DownloadManager.getInstance().delete(entity);
                                    if(listener!=null){
                                        listener.remove(position);
                                    }
                                    mBindDialog.dismiss();
                                }
                            }, R.string.my_games_list_item_exsit_dialog_title, R.string.my_games_list_item_exsit_dialog_tip, new int[]{R.string.my_games_list_item_exsit_dialog_redownload, R.string.my_games_list_item_exsit_dialog_delete_record});
                        }else {
                            GameEntity realEntity = DownloadManager.getInstance().getDownloadEntity(entity.getGameId());
                            // Launches only when a stored record has a download URL, file name and
                            // save path and the row is not offering an update; otherwise the game
                            // is fetched again.
                            if (realEntity!=null && !isUpgrade && !TextUtils.isEmpty(realEntity.getDownloadUrl()) && !TextUtils.isEmpty(realEntity.getFileName()) && !TextUtils.isEmpty(realEntity.getSavePath())) {
                                AppOperator.getInstance().startApk(mContext, entity);
                            } else {
                                MyToast.showToast(mContext, R.string.uninstall_the_game);
                                downloadGame(view, entity);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showcontentDialog(mContext, new DialogUtils.OnClickDialogLinstener() {
                    @Override
                    public void clickOK(Dialog mBindDialog) {
                        // For an installed game, the system uninstall screen opens and the row is
                        // kept. For a game shown as not installed, only the record is deleted and
                        // the row is handed to the listener.
                        if(!holder.action.getText().equals(mContext.getString(R.string.my_games_list_item_action_not_exist))) {
                            Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entity.getPackageName()));
                            mContext.startActivity(uninstall);
                            mBindDialog.dismiss();
                        }else{
                            DownloadManager.getInstance().delete(entity);
                            if(listener!=null){
                                listener.remove(position);
                            }
                            mBindDialog.dismiss();
                        }
                    }

                    @Override
                    public void clickCancel(Dialog mBindDialog) {
                        mBindDialog.dismiss();
                    }
                }, R.string.my_games_list_item_delete_dialog_title, R.string.my_games_list_item_delete_dialog_tip, new int[]{R.string.my_games_list_item_delete_dialog_delete, R.string.my_games_list_item_delete_dialog_cancel});
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private String formatApkSize(GameEntity entity) {
        // Negative byte counts show "0M". Otherwise the system size text loses its spaces, so "12
        // MB" becomes "12MB".
        return entity.getTotalBytes() >= 0 ? Formatter.formatFileSize(mContext,entity.getTotalBytes()).replace(" ", "") : "0M";
    }

    /**
     * A null launch intent counts as not installed. That covers a missing package and also one
     * with no launcher entry.
     */
    public boolean checkGameExist(Context context, IGame iGame) {
        Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(iGame.getPackageName());
        return launchIntent != null;
    }

    private void downloadGame(final View view, final GameEntity entity){
        // The button stays disabled until the URL request either succeeds or fails, which blocks
        // repeated taps while it is pending.
        view.setEnabled(false);
        DownloadUtils.getInstance(mContext).getDownloadUrl(entity.getGameId(), new DownloadUtils.OnGetUrlCallBack() {
            @Override
            public void onCall(String downloadUrl, GetDownloadUrlResult result) {
                view.setEnabled(true);
                GameItem iGame = new GameItem();
                iGame.setDownloadUrl(downloadUrl);
                iGame.setFileName(result.getFilename());
                // The save path is the configured directory joined with the server's file name.
                iGame.setSavePath(AppConfig.SAVE_PATH + result.getFilename());
                iGame.setGameid(entity.getGameId());
                iGame.setGamename(entity.getGameName());
                iGame.setLanguage(entity.getLanguage());
                iGame.setPackage_name(entity.getPackageName());
                iGame.setShortdes(entity.getShortdes());
                iGame.setIcon(entity.getIcon());
                DownloadManager.getInstance().enQueue(iGame);
            }

            @Override
            public void onError(Exception e) {
                // Failure only re-enables the button and logs, and nothing is queued.
                view.setEnabled(true);
                L.d("Exception", e.getLocalizedMessage());
            }
        });
    }

    /**
     * Receives the adapter position of the row to remove; the implementer must update the data and
     * notify the adapter.
     */
    public interface  RemoveListener{
        public void remove(final int position);
    }
}
