/*
 * Shows the gift packages of one game in a horizontal list. start passes the game id as the "id"
 * extra, and initVariables reads it back. loadData asks InfoSource for the gift list with that id
 * plus the account's UID and session. The callback fills the RecyclerView with a
 * GameGiftListAdapter when the list has items; on a request error, a null list or an empty list it
 * shows the no-data text instead. The back icon closes the screen.
 */
package com.prirofen.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirofen.gameworld.adapter.GameGiftListAdapter;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.GiftItem;
import com.prirofen.gameworld.entity.GiftListResult;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GiftActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.nodataView)
    TextView nodataView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private GameGiftListAdapter adapter;
    /**
     * Collects every gift from a successful response, while the adapter is built from the response
     * list itself.
     */
    private List<GiftItem> giftItems;
    private long GameId;


    /**
     * Kept so the anonymous callbacks below can pass the activity as a Context.
     */
    private Context mContext;

    public static void start(Context context,long id){
        Intent i = new Intent();
        i.putExtra("id",id);
        i.setClass(context,GiftActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        giftItems = new ArrayList<>();
        // Binding finds views by id, so it works only once the layout is in place; the @OnClick
        // handler on back is wired here too.
        ButterKnife.bind(this);
    }

     @Override
     protected void initVariables() {
         // Falls back to -1 when the activity was started without an "id" extra.
         GameId = getIntent().getLongExtra("id",-1);
         ZenveRexUtils.backSlidr(this);
     }

     @Override
     protected void initViews(Bundle savedInstanceState) {

     }

    @OnClick({R.id.back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

     @Override
     public int getContentViewResID() {
         return R.layout.activity_gamegift_list;
     }

     @Override
     protected void loadData() {
        AccountData mAccountData = AccountData.getInstance(this);
        InfoSource.getInstance(this).getGameGiftList(GameId, mAccountData.getUID(), mAccountData.getSession(), new GenericsCallback<GiftListResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // INVISIBLE hides the list but keeps its space in the layout.
                nodataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(GiftListResult response, int id) {
                List<GiftItem> giftbags = response.getGiftlist();
                if(giftbags!=null) {
                    if (giftbags.size() > 0) {
                        giftItems.addAll(giftbags);
                        // The layout manager, decoration and adapter are set only when the
                        // response has at least one gift.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                // Each item gets a 6 dp gap on its left, converted to pixels for
                                // the screen density; at density 3 that is 18 px.
                                outRect.left = DensityUtil.dip2px(mContext, 6);
                            }
                        });
                        // The adapter takes the game id as a string, so 42 becomes "42".
                        adapter = new GameGiftListAdapter(GameId + "", giftbags, GiftActivity.this.mContext);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        nodataView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    nodataView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });
     }
}
