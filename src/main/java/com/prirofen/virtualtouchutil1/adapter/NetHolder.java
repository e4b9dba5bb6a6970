/*
 * Row holder for a list entry. When the row is created, it looks up the title, tags, like image,
 * see button and like-count views once. Binding code can then set them without repeating
 * findViewById searches.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.R;

class NetHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView tags;
    ImageView like;
    RoundButton see;
    TextView count;
    public NetHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_config_net_item_title);
        tags = (TextView) itemView.findViewById(R.id.tv_config_net_item_tags);
        like = (ImageView) itemView.findViewById(R.id.tv_config_net_item_good);
        see = (RoundButton) itemView.findViewById(R.id.tv_config_net_item_see);
        count = (TextView) itemView.findViewById(R.id.tv_config_net_item_good_count);
    }
}
