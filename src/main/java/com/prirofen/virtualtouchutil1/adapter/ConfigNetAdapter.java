/*
 * Shows configurations shared over the network, plus a row that marks the end of the list.
 * getItemViewType picks the end-tip layout for items whose vss_id is -1 and the normal layout
 * otherwise. Normal rows show a title, a tag line, a like count and a button. The like icon and
 * the button both carry their position as a tag, so the shared click listeners can find the item
 * in data. With myShare set, the button becomes a delete button that is hidden once a share is
 * older than 30 minutes.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigNetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ConfigNetAdapter";

    /**
     * Starts empty so getItemCount works before setData; setData then stores the caller's list
     * object itself.
     */
    public List<NetConfigItem.ConfigItem> data = new ArrayList<>();
    private View.OnClickListener likeClick; //点赞
    private View.OnClickListener btnClick;  //点击查看
    private boolean myShare = false;        //是否是我的分享页面点击删除

    public void setLikeClick(View.OnClickListener likeClick) {
        this.likeClick = likeClick;
    }

    public void setBtnClick(View.OnClickListener btnClick) {
        this.btnClick = btnClick;
    }

    public void setMyShare(boolean myShare) {
        this.myShare = myShare;
    }

    public void setData(List<NetConfigItem.ConfigItem> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE.normal.ordinal()){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_net_item, parent, false);
            holder = new NetHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_net_tip_nomore, parent, false);
            holder = new MoreHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read for every row, including the end-tip row, but only normal rows use it.
        NetConfigItem.ConfigItem item = data.get(position);
        if (holder instanceof NetHolder) {
            ((NetHolder) holder).title.setText(item.getTitle());
            Date date = StringUtil.toDate(item.getCreate_time());
            SB sb = new SB();
            // Builds the tag line: model, two spaces, nickname, a relative time from
            // StringUtil.friendly_time2, then V and the config version. For example, model M1,
            // nickname nick and version 3 give M1  nick <time> V3.
            sb.append(item.getMobile_model()).append(" ").append(" ").append(item.getNickname())
                    .append(" ").append(StringUtil.friendly_time2(date)).append(" ").append("V").append(item.getConfig_ver());
            ((NetHolder) holder).tags.setText(sb.toString());
            ((NetHolder) holder).count.setText(" " + item.getDigg_count());
            ((NetHolder) holder).like.setImageResource(item.getIsdigg() == 1 ? R.drawable.list_icon_good_pressed : R.drawable.share_icon_good);
            ((NetHolder) holder).like.setTag(position);
            // The like listener is attached only while the item is not yet liked (isdigg 0); liked
            // items show the pressed icon instead.
            if (item.getIsdigg() == 0) {
                ((NetHolder) holder).like.setOnClickListener(likeClick);
            }
            ((NetHolder) holder).see.setTag(position);
            ((NetHolder) holder).see.setOnClickListener(btnClick);
            // On the user's own shares the button reads delete instead of see. The cutoff is
            // 1000*60*30 = 1,800,000 ms, so a share made 45 minutes (2,700,000 ms) ago hides the
            // button.
            if (myShare) {
                // 分享超过30分钟后不可删除
                if (System.currentTimeMillis() - date.getTime() > 1000 * 60 * 30) {
                    ((NetHolder) holder).see.setVisibility(View.INVISIBLE);
                } else {
                    ((NetHolder) holder).see.setVisibility(View.VISIBLE);
                }
                ((NetHolder) holder).see.setText(holder.itemView.getResources().getString(R.string.delete));
            } else {
                ((NetHolder) holder).see.setText(holder.itemView.getResources().getString(R.string.config_net_item_see));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A vss_id of -1 marks the end tip. For example, a list ending with such an item shows the
        // no-more layout as its last row.
        return data.get(position).getVss_id() == -1 ? TYPE.noDP.ordinal() : TYPE.normal.ordinal();
    }

    enum TYPE {
        normal, noDP
    }
}
