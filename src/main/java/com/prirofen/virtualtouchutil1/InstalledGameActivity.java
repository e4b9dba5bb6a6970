/*
 * Lists the installed apps that are not yet in the game database and lets the chosen ones be
 * added. onCreate opens DatabaseUtil and sets up the title and buttons. It then builds gamelist in
 * loadInstalledGames and hands that list to AddGameAdapter in loadView, so the list must be built
 * before the adapter is made. The add button inserts into the database each app whose package name
 * is in poslist, then closes the screen.
 */
package com.prirofen.virtualtouchutil1;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.adapter.AddGameAdapter;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.AppTools;
import com.prirofen.virtualtouchutil1.util.DatabaseUtil;
import com.prirofen.virtualtouchutil1.util.SignatureTool;

import java.util.ArrayList;

/**
 * 读取手机里已经安装的游戏，并且与数据库中已有的游戏比对，若数据库没有，则提示添加。
 **/
public class InstalledGameActivity extends BaseActivity implements   AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "InstalledGameActivity";
    private RoundButton btn_add;
    private ImageView mBack;
    private TextView mInstalled;
    private GridView mInstalledGame;
    private AddGameAdapter adapter;
    private PopupWindow popupWindow;
    private Button btn_cacel;
    private DatabaseUtil mDBUtil;
    /**
     * Installed apps left after filtering; this is the list the adapter shows and the add button
     * searches.
     */
    private ArrayList<AppInfo> gamelist = new ArrayList<AppInfo>();
    private ArrayList<AppInfo> mygames = new ArrayList<AppInfo>();
    /**
     * Package names chosen for adding; cleared at the start of each load and resolved to AppInfo
     * through searchGameList2AppInfo when the add button is pressed.
     */
    public ArrayList<String> poslist = new ArrayList<String>();
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_view_new);
        ZenveRexUtils.backSlidr(this);
        mDBUtil = new DatabaseUtil(this);
        initView();
        loadInstalledGames();
        loadView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mInstalledGame = (GridView) findViewById(R.id.game_view);
        mBack = (ImageView) findViewById(R.id.btn_back);
        mInstalled = (TextView) findViewById(R.id.head_title_name);
        mBack.setVisibility(View.VISIBLE);
        mInstalled.setText(getString(R.string.activity_installedgame_head));
        btn_add = (RoundButton)findViewById(R.id.addgame_btn);
        mBack.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载显示安装好游戏列表
     */
    private void loadView() {
        adapter = new AddGameAdapter(gamelist,this);
        mInstalledGame.setAdapter(adapter);
        mInstalledGame.setOnItemClickListener(this);
    }

    /**
     * 获取手机上已安装的游戏
     */

    private void loadInstalledGames() {
        poslist.clear();
        ArrayList<AppInfo> mInst = AppTools.getInstalledApps(InstalledGameActivity.this);
        mygames = mDBUtil.queryAll();
        // For each stored game, drops the first installed entry with the same package name; the
        // size checks end the loop early once either list is empty.
        for (int i = 0; i < mygames.size() && mygames.size() != 0 && mInst.size() != 0; i++) {
            for (int j = 0; j < mInst.size(); j++) {
                if (mInst.get(j).getPackageName().equals(mygames.get(i).getPackageName())) {
                    mInst.remove(j);
                    break;
                }
            }
        }
        gamelist = mInst;
        for (int i = 0; i < gamelist.size(); i++) {
            // Removes this app's own package so it is not offered as a game.
            if (getApplicationContext().getPackageName().equals(gamelist.get(i).getPackageName())) {
                gamelist.remove(i);
                break;
            }
        }
        // 将带厂商签名的应用移到列表末尾，下标倒序记录以便逐个删除原位置
        ArrayList<Integer> cloudposlist = new ArrayList<Integer>();
        for (int i = 0; i < gamelist.size(); i++) {
            // Packages containing "prirofen", and the drastic package, are skipped, so they keep
            // their place.
            if (!gamelist.get(i).getPackageName().contains("prirofen") && SignatureTool.isZenverexSign(InstalledGameActivity.this, gamelist.get(i).getPackageName())) {
                if (!gamelist.get(i).getPackageName().contains("com.dsemu.drastic")) {
                    cloudposlist.add(0, i);
                }
            }
        }
        // Example: gamelist [A, B, C, D] with B and D flagged gives cloudposlist [3, 1]. Appending
        // yields [A, B, C, D, D, B], and removing index 3 then index 1 gives [A, C, D, B].
        // Removing the higher index first keeps the lower indices pointing at the same items, and
        // the appended copies sit beyond every recorded index.
        for (int pos : cloudposlist) {
            gamelist.add(gamelist.size(), gamelist.get(pos));
        }
        for (int pos : cloudposlist) {
            // pos is an int here, so this calls List.remove(int index) rather than removal by
            // value.
            gamelist.remove(pos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 根据游戏包名，查找到该游戏对应的AppInfo
     */
    public AppInfo searchGameList2AppInfo(String pkgname) {
        // Linear scan that returns the first entry with this package name, or null when gamelist
        // holds none.
        for (AppInfo item : gamelist) {
            if (item.getPackageName().equals(pkgname)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        if(ID == R.id.addgame_btn){
            for (String pos : poslist) {
                // Package names with no match are skipped rather than inserted as null.
                AppInfo ai = searchGameList2AppInfo(pos);
                if (ai != null){
                    mDBUtil.Insert(ai);
                }
            }
            // The database inserts happen first; the grid is then refreshed with the same list
            // before the screen closes.
            adapter.refresh(gamelist);
            mInstalledGame.setAdapter(adapter);
            finish();
        } else if (ID == R.id.btn_back){
            finish();
        }
    }
}
