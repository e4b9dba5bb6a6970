/*
 * Backs a single-selection list of titled entries, each held as a ShareStateInfo. Entries come
 * from plain titles or a ready list, and more can be merged in by vss_id. getView draws every row
 * from scratch. Only the row at selectpos gets the active colour and a visible indicator.
 * setSelectpos moves that mark and redraws the list.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends BaseAdapter {
    private Context context;
    private int selectpos;
    public  ModeAdapter(List<String> titlelist, Context mctx, int selectpos ){
        // Each title becomes a ShareStateInfo with only its title set.
        iTitlelist=new ArrayList<>();
        for (String title:titlelist){
            ShareStateInfo ssi=new ShareStateInfo();
            ssi.setTitle(title);
            iTitlelist.add(ssi);
        }
        context=mctx;
        this.selectpos=selectpos;
    }
    public ModeAdapter(Context mctx, List<ShareStateInfo> ShareStatelist, int selectpos ){
        this.iTitlelist = ShareStatelist;
        context=mctx;
        this.selectpos=selectpos;
    }

    private List<ShareStateInfo> iTitlelist;
    /**
     * Merges by vss_id. A match replaces the old entry at the same index, so row order is kept;
     * otherwise the entry is appended. Within one call, a later entry whose id was already added
     * replaces the earlier one. Observers are not notified here.
     */
    public void addnetStateInfos(List<ShareStateInfo> netStateInfos){
        for (ShareStateInfo netStateInfo:netStateInfos){
            boolean b=true;
            for (int i=0; i<iTitlelist.size(); i++){
                if (iTitlelist.get(i).getVss_id()==netStateInfo.getVss_id()){
                    iTitlelist.remove(i);
                    iTitlelist.add(i,netStateInfo);
                    b=false;
                    break;
                }
            }
            if (b){
                iTitlelist.add(netStateInfo);
            }

        }
    }
    @Override
    public int getCount() {
        return iTitlelist.size();
    }

    @Override
    public ShareStateInfo getItem(int i) {
        return iTitlelist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView= LayoutInflater.from(context).inflate(R.layout.item_wizard,null);
        TextView name= (TextView) convertView.findViewById(R.id.title_name);
        RelativeLayout selectedState= (RelativeLayout) convertView.findViewById(R.id.selected_state);
        name.setText(iTitlelist.get(position).getTitle());
        if (position==getSelectpos()){
            selectedState.setSelected(true);
            name.setTextColor(context.getResources().getColor(R.color.color_config_active));
            selectedState.setVisibility(View.VISIBLE);
        }else {
            selectedState.setVisibility(View.GONE);
            name.setTextColor(context.getResources().getColor(R.color.color_config_text));
        }
        return convertView;
    }

    public int getSelectpos() {
        return selectpos;
    }

    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when selectpos is outside the list, for example -1, or any
     * value when the list is empty.
     */
    public ShareStateInfo getSelectItem(){
        return getItem(getSelectpos());
    }
}
