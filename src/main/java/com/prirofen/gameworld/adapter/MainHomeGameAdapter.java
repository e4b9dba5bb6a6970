/*
 * Shows home-screen games as icon-and-name cells and opens a game's detail screen when either its
 * icon or its name is tapped.
 */
package com.prirofen.gameworld.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.virtualtouchutil.R;

import java.util.List;

public class MainHomeGameAdapter extends RecyclerView.Adapter<MainHomeGameAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_game_item, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final GameItem gameItem = game_list.get(i);
        // Here the icon field is always treated as a path on the image host, with no -1 case for
        // full URIs.
        viewHolder.icon.setImageURI(Uri.parse("http://images.example" + gameItem.getIcon()));
        viewHolder.name.setText(gameItem.getGamename());
        viewHolder.setTag(hash + "_" + i);
        // One listener serves both icon and name; it captures the bound item, and each rebind of a
        // recycled holder installs a new one for the new item.
        View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, game id and gift-bag flag are passed to the detail screen.
                GameDetailActivity.start(mContext, gameItem.getGamename(), gameItem.getGameid(),gameItem.getHasgiftbag());

            }
        };
        viewHolder.icon.setOnClickListener(onClickListener);
        viewHolder.name.setOnClickListener(onClickListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView icon;
        private TextView name;
        private String mTag;

        public void setTag(String tag) {
            mTag = tag;
        }


        public ViewHolder(View itemView) {
            super(itemView);
            icon=(SimpleDraweeView) itemView.findViewById(R.id.icon);
            name=(TextView) itemView.findViewById(R.id.name);
        }
    }

    private Activity mContext;
    private List<GameItem> game_list;
    private long hash = 0;
    private Object tag;

    public MainHomeGameAdapter(List<GameItem> applist, Activity context, Object o) {
        // The caller's list is stored as is, so getItemCount follows later changes to it.
        this.game_list = applist;
        this.mContext  = context;
        this.tag = o;
        hash = hashCode();
    }


    @Override
    public int getItemCount() {
        return game_list.size();
    }

}
