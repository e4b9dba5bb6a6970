/*
 * Lists official configurations, each row with a title, a collapsible description and a button
 * whose tag holds its position for the shared seeClick listener. Every bind collapses the
 * description and resets the indicator, so a recycled holder never keeps the expanded state of the
 * row it showed before. Tapping more flips the state and switches the indicator between the deploy
 * and retract icons.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;

import java.util.ArrayList;
import java.util.List;

public class ConfigOfficialAdapter extends RecyclerView.Adapter<OfficialHolder> {
    public List<NetConfigItem.ConfigItem> data = new ArrayList<>();
    private View.OnClickListener seeClick;

    public void setData(List<NetConfigItem.ConfigItem> data) {
        this.data = data;
    }

    @Override
    public OfficialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_official_item, parent, false);
        OfficialHolder holder = new OfficialHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OfficialHolder holder, final int position) {
        NetConfigItem.ConfigItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.des.showMoreContent(false);
        holder.des.setText(item.getDescription(), 400, 1);
        holder.moreIndicator.setImageResource(R.drawable.all_icon_deploy);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator icon is chosen after the flip, from the state the description
                // reports.
                holder.des.showMoreContent(!holder.des.getIsShowMoring());
                holder.moreIndicator.setImageResource(holder.des.getIsShowMoring() ? R.drawable.all_icon_retract : R.drawable.all_icon_deploy);
            }
        });
        holder.see.setTag(position);
        holder.see.setOnClickListener(seeClick);
        // Descriptions shorter than two characters hide the text and both expand controls. For
        // example, an empty or one-letter description leaves only the title and the button.
        if (item.getDescription().length() < 2) {
            holder.des.setVisibility(View.GONE);
            holder.moreIndicator.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.moreIndicator.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setSeeClick(View.OnClickListener seeClick) {
        this.seeClick = seeClick;
    }
}
