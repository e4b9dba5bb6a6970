/*
 * Caches the title, delete icon, share icon and use button of one saved-configuration row. They
 * are looked up once when ConfigMineAdapter creates the holder, so binding only sets text and
 * listeners.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.R;

class ConfigMineViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView del, share;
    RoundButton use;

    public ConfigMineViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_config_mine_item_title);
        del = itemView.findViewById(R.id.iv_config_mine_item_del);
        share = itemView.findViewById(R.id.iv_config_mine_item_share);
        use = itemView.findViewById(R.id.btn_config_mine_item_use);
    }
}
