/*
 * Supplies a list widget with one image cell per mix button, each identified by an integer key.
 * The keys come from the configured mix-button map or from a list the caller passes in. addItem
 * and removeItem edit that list and refresh the widget. Each cell resolves its key through
 * Btn.getMixBtn and shows that button's drawable. It also sets the Btn as the image's tag and
 * attaches the one shared touch listener, so the listener can tell which button was touched.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.BtnParams;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MixBtnEditAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> items=null;
    private boolean isEditMode=false;
    private View.OnTouchListener onTouchListener;
    public MixBtnEditAdapter(Context context, View.OnTouchListener onTouchListener){
        this.context=context;
        this.onTouchListener=onTouchListener;
        items=new ArrayList<Integer>();
        // The keys are taken in the map's iteration order, and that becomes the cell order.
        for (Map.Entry<Integer, BtnParams> hm:ConfigUtil.getMixBtnParams().entrySet()){
            items.add(hm.getKey());
        }
    }
    public MixBtnEditAdapter(Context context, List<Integer> items, View.OnTouchListener onTouchListener){
        this.context=context;
        this.onTouchListener=onTouchListener;
        // The caller's list is kept, not copied, so later addItem and removeItem calls change it
        // too.
        this.items=items;
    }


    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public List<Integer> getItems() {
        return items;
    }

    public void addItem(int bitvalue){
        items.add(bitvalue);
        refresh();
    }
    public void removeItem(Integer bitvalue){
        // The argument is an Integer, so List.remove(Object) drops the first equal key, not the
        // element at that index. For example, with items [5, 0], removeItem(0) leaves [5].
        items.remove(bitvalue);
        refresh();
    }
    public void refresh(){
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Integer getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder vh=null;
        if (convertView==null) {
            vh=new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mixbtn,null);
            vh.mix_btn= (ImageView) convertView.findViewById(R.id.mixbtn);
            vh.mbtn= Btn.getMixBtn(getItem(position));
            vh.mix_btn.setTag(vh.mbtn);
            vh.mix_btn.setOnTouchListener(onTouchListener);
            convertView.setTag(vh);
        }else
            vh= (viewHolder) convertView.getTag();
            // These three lines run for new and recycled rows alike, so they rebind the Btn and
            // drawable to the current position.
            vh.mbtn= Btn.getMixBtn(getItem(position));
            vh.mix_btn.setTag(vh.mbtn);
            vh.mix_btn.setImageDrawable(vh.mbtn.getBtnDrawable(context));
        // A cell stays visible only when the button's configured radius is -1. Otherwise INVISIBLE
        // hides it but keeps its space in the layout.
        if (ConfigUtil.getBtnRadius(vh.mbtn)==-1){
            vh.mix_btn.setVisibility(View.VISIBLE);
        }else {
            vh.mix_btn.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class viewHolder{
        private ImageView mix_btn;
        private Btn mbtn;
    }
}
