/*
 * Holds the title text and delete icon of one cloud configuration row, so ConfigCloudAdapter can
 * bind them without looking them up again.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;

class CloudHolder extends RecyclerView.ViewHolder {
    TextView titie;
    ImageView del;

    public CloudHolder(View itemView) {
        super(itemView);
        titie = itemView.findViewById(R.id.tv_config_cloud_item_title);
        del = itemView.findViewById(R.id.iv_config_cloud_item_del);
    }
}
