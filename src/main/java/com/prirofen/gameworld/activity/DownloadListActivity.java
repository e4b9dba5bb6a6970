/*
 * Lists download tasks from DownloadManager in a vertical RecyclerView. All rows live in one list,
 * gameEntities, that the adapter shares. loadData fills the list asynchronously through a
 * callback. The adapter reports removed rows through the Observer interface. Both paths show the
 * no-data view when the list ends up empty.
 */
package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirofen.gameworld.adapter.DownloadListAdapter;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.CallBack;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private View nodataView;
    private DownloadListAdapter downloadListAdapter;
    /**
     * The adapter reads this same list, so changes must be made here and then announced with a
     * notify call.
     */
    private List<GameEntity> gameEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is needed for the @OnClick handlers; the views used in initViews are found with
        // findViewById.
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        nodataView = findViewById(R.id.nodataView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        downloadListAdapter = new DownloadListAdapter(gameEntities, this, this);
        downloadListAdapter.setObserver(new Observer() {
            @Override
            public void onRemove(GameEntity game) {
                // The index is taken before removal because notifyItemRemoved needs the row's old
                // position. For a game not in the list, indexOf gives -1, remove returns false and
                // nothing is notified.
                int position = gameEntities.indexOf(game);
                if (gameEntities.remove(game)) {
                    downloadListAdapter.notifyItemRemoved(position);
                }
                if (gameEntities.size() < 1) {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setAdapter(downloadListAdapter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters by this activity's hashCode, so the key must match the one used when the
        // listener was registered.
        DownloadManager.getInstance().unRegisterDownloadProgressListener(DownloadListActivity.this.hashCode());
        super.onDestroy();
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_download_list;
    }

    @Override
    protected void loadData() {
        DownloadManager.getInstance().getDownloadTasks(new CallBack<List<GameEntity>>() {
            @Override
            public void onCall(List<GameEntity> dbGameEntities) {
                // Results are appended without clearing, so a second call would list tasks twice.
                // An empty result only shows the no-data view.
                if (dbGameEntities.size() > 0) {
                    gameEntities.addAll(dbGameEntities);
                    downloadListAdapter.notifyDataSetChanged();
                } else {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.Install_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.Install_btn:
                // Opens the installed list and closes this screen instead of stacking both.
                startActivity(new Intent(DownloadListActivity.this, InstalledListActivity.class));
                this.finish();
                break;
        }
    }

    /**
     * Callback the adapter uses to tell this screen that a game's row is to be removed.
     */
    public interface Observer {
        void onRemove(GameEntity game);
    }
}
