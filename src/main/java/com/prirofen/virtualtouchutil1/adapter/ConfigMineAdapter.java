/*
 * Shows the user's saved key configurations in a RecyclerView, each row with a title and with
 * delete, use and share controls. The adapter does not act on taps itself. Each control reports
 * the row position to a DelClick, UsedClick or ShareClick callback, which reads the item from the
 * public data list. saveData writes the whole list back to shared preferences as one serialized
 * StateAllInfoList, so changes made to data are stored only when saveData runs.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;
import com.prirofen.virtualtouchutil1.view.KeyboardViewNew;

import java.util.List;

/**
 * @Desc 我的配置适配器
 */
public class ConfigMineAdapter extends RecyclerView.Adapter<ConfigMineViewHolder> {
    private static final String TAG = "ConfigMineAdapter";

    /**
     * Public and held by reference, so edits made by callers are exactly what saveData later
     * stores.
     */
    public List<StateAllInfo> data;
    DelClick delClick;
    UsedClick usedClick;
    ShareClick shareClick;
    private Context mContext;
    private KeyboardViewNew mkeyboardView;
    /**
     * Set only in onCreateViewHolder; saveData uses it, so saving needs at least one row to have
     * been created first.
     */
    private SharedPreferences used_sp;//已使用配置文件

    public void setDelClick(DelClick delClick) {
        this.delClick = delClick;
    }

    public void setUsedClick(UsedClick usedClick) {
        this.usedClick = usedClick;
    }

    public void setShareClick(ShareClick shareClick) {
        this.shareClick = shareClick;
    }

    public void setMkeyboardView(KeyboardViewNew mkeyboardView) {
        this.mkeyboardView = mkeyboardView;
    }

    public void setData(List<StateAllInfo> data) {
        this.data = data;
    }

    public ConfigMineAdapter(List<StateAllInfo> data) {
        this.data = data;
    }

    @Override
    public ConfigMineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_my_item, parent, false);
        // Preferences and context come from the first parent seen and are kept for all later rows.
        if (used_sp == null) {
            used_sp = SPConfig.getUsedPreferences(parent.getContext());
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new ConfigMineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ConfigMineViewHolder holder, final int position) {
        final StateAllInfo info = data.get(position);
        holder.title.setText(info.getDescription());
        // Handlers report the position captured at bind time, and do nothing while the matching
        // callback is unset.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delClick != null) {
                    delClick.del(position);
                }
            }
        });
        holder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usedClick != null) {
                    usedClick.use(position);
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareClick != null) {
                    shareClick.share(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 向本地sp保存数据
     */
    public void saveData() {
        StateAllInfoList stateAllInfoList = new StateAllInfoList();
        stateAllInfoList.setList(data);
        SharedPreferences.Editor editor = used_sp.edit();
        // The key is the current APK package name followed by _MyConfigList, so each package keeps
        // its own list. The value is the StateAllInfoList turned into a string by
        // ObjectUtils.Object2String.
        editor.putString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ObjectUtils.Object2String(stateAllInfoList));
        // commit writes synchronously, so the list is stored by the time saveData returns.
        editor.commit();
    }

    /**
     * 配置删除
     */
    public interface DelClick {
        /**
         * pos is the adapter position of the tapped row.
         */
        void del(int pos);
    }

    /**
     * 配置使用
     */
    public interface UsedClick {
        void use(int pos);
    }

    /**
     * 配置分享
     */
    public interface ShareClick {
        void share(int pos);
    }
}
