/*
 * Shows the installed games in a vertical RecyclerView and returns to DownloadListActivity when
 * the user leaves. loadData asks DownloadManager for installed tasks through a callback and
 * appends them to gameEntities, the list the adapter also displays. When the adapter reports a
 * removal through Observer, the entity is dropped from that list and the placeholder appears once
 * the list is empty. The load callback uses installedListAdapter, so initViews must have run
 * before it fires.
 */
package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.OnClick;

import com.prirofen.gameworld.adapter.InstalledListAdapter;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.CallBack;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

public class InstalledListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private InstalledListAdapter installedListAdapter;
    /**
     * The adapter is given this same list, so every change here must be followed by a notify call
     * to keep the rows in step.
     */
    private List<GameEntity> gameEntities = new ArrayList<>();
    private View nodataView;

    /**
     * The adapter calls this to report a removed entity; the activity then updates the shared list
     * and the empty-state view.
     */
    public interface Observer {
        void onRemove(GameEntity entity);
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_installed_list;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        nodataView = findViewById(R.id.nodataView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        installedListAdapter = new InstalledListAdapter(gameEntities, this, this);
        installedListAdapter.setObserver(new Observer() {
            @Override
            public void onRemove(GameEntity entity) {
                // The position is read before removal because notifyItemRemoved needs the old
                // index; an entity not in the list gives -1, remove returns false, and nothing is
                // notified.
                int pos = gameEntities.indexOf(entity);
                boolean remove = gameEntities.remove(entity);
                if (remove) {
                    installedListAdapter.notifyItemRemoved(pos);
                }
                // The placeholder is shown once the last row is gone; nothing in this class hides
                // it again.
                if (gameEntities.size() < 1) {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setAdapter(installedListAdapter);
    }

    @Override
    protected void loadData() {
        DownloadManager.getInstance().getInstalledTasks(new CallBack<List<GameEntity>>() {
            @Override
            public void onCall(List<GameEntity> gameEntityList) {
                // A non-empty result is appended and the whole list is refreshed; an empty one
                // only reveals the placeholder.
                if (gameEntityList.size() > 0) {
                    gameEntities.addAll(gameEntityList);
                    installedListAdapter.notifyDataSetChanged();
                } else {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity, and onClick then opens
        // DownloadListActivity; the view argument is not read, so null is accepted.
        onClick(null);
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        startActivity(new Intent(this, DownloadListActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered under this activity's hashCode as its key.
        DownloadManager.getInstance().unRegisterDownloadProgressListener(hashCode());
        super.onDestroy();
    }

}
