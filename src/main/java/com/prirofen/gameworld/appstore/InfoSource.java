package com.prirofen.gameworld.appstore;

import android.content.Context;

import com.prirofen.gameworld.entity.Appstore_HotKeyword;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.entity.GameDetailResult;
import com.prirofen.gameworld.entity.GameListResult;
import com.prirofen.gameworld.entity.GetDownloadUrlResult;
import com.prirofen.gameworld.entity.GetGiftResultData;
import com.prirofen.gameworld.entity.GiftListResult;
import com.prirofen.gameworld.entity.HomePage;
import com.prirofen.gameworld.entity.UserInfoNameValuePairs;
import com.prirofen.gameworld.entity.WXnameValuePairs;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.virtualtouchutil1.cloudconfig.ClientParamsUtils;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Store client (singleton). Every call is a form POST to the client api with model=appstore and
 * its own action; calls made for an account send uid and a sign keyed by the session.
 */
public class InfoSource implements IInfoSource {

    private static final String URL = "http://client.example/clientapi/";
    private static final String WX_URL = "http://api.weixin.example/sns/";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final int PAGE_SIZE = 12;

    private static volatile InfoSource infoSource;

    private static Context mContext = null;

    private InfoSource() {
    }

    public static InfoSource getInstance(Context context) {
        if (infoSource == null) {
            synchronized (InfoSource.class) {
                if (infoSource == null) {
                    mContext = context.getApplicationContext();
                    infoSource = new InfoSource();
                }
            }
        }
        return infoSource;
    }

    private Map<String, String> newParams(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("model", "appstore");
        params.put("action", action);
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
        return params;
    }

    /**
     * Adds uid and the sign made with the session, as the account calls of AccountOperator do.
     */
    private void sign(Map<String, String> params, long uid, String session) {
        params.put("uid", uid + "");
        params.put("sign", ZenveRexUtils.getSign(params, session));
    }

    private <T> void post(Map<String, String> params, GenericsCallback<T> callback) {
        OkHttpUtils.post().url(URL).params(params).build().execute(callback);
    }

    @Override
    public void getHomePage(GenericsCallback<HomePage> callback) {
        post(newParams("homepage"), callback);
    }

    @Override
    public void getBaseInfo(GenericsCallback<BaseInfo> callback) {
        post(newParams("baseinfo"), callback);
    }

    @Override
    public void getGameList(int page, int type, GenericsCallback<GameListResult> callback) {
        Map<String, String> params = newParams("gamelist");
        params.put("page", page + "");
        params.put("pagesize", PAGE_SIZE + "");
        params.put("type", type + "");
        post(params, callback);
    }

    @Override
    public void getTagGameList(int page, int tagid, String tagtype, GenericsCallback<GameListResult> callback) {
        Map<String, String> params = newParams("taggamelist");
        params.put("page", page + "");
        params.put("pagesize", PAGE_SIZE + "");
        params.put("tag_id", tagid + "");
        params.put("tag_type", tagtype);
        post(params, callback);
    }

    @Override
    public void getParamGameList(int page, String tabKey, GenericsCallback<GameListResult> callback) {
        Map<String, String> params = newParams("paramgamelist");
        params.put("page", page + "");
        params.put("pagesize", PAGE_SIZE + "");
        params.put("params", tabKey);
        post(params, callback);
    }

    @Override
    public void getGameCollectionList(int page, long uid, String session, GenericsCallback<GameListResult> callback) {
        Map<String, String> params = newParams("collectionlist");
        params.put("page", page + "");
        params.put("pagesize", PAGE_SIZE + "");
        sign(params, uid, session);
        post(params, callback);
    }

    @Override
    public void getSearchGameList(String keyword, int page, int type, GenericsCallback<GameListResult> callback) {
        Map<String, String> params = newParams("search");
        params.put("keyword", keyword);
        params.put("page", page + "");
        params.put("pagesize", PAGE_SIZE + "");
        params.put("type", type + "");
        post(params, callback);
    }

    @Override
    public void getGameDetail(long gameId, long uid, String session, GenericsCallback<GameDetailResult> callback) {
        Map<String, String> params = newParams("gamedetail");
        params.put("gameid", gameId + "");
        sign(params, uid, session);
        post(params, callback);
    }

    @Override
    public void Collectiongame(long gameId, long uid, String session, GenericsCallback<DefaultReturn> callback) {
        Map<String, String> params = newParams("collectgame");
        params.put("gameid", gameId + "");
        sign(params, uid, session);
        post(params, callback);
    }

    @Override
    public void getGameGiftList(long gameId, long uid, String session, GenericsCallback<GiftListResult> callback) {
        Map<String, String> params = newParams("giftlist");
        params.put("gameid", gameId + "");
        sign(params, uid, session);
        post(params, callback);
    }

    @Override
    public void getGameGiftCode(String gameId, long uid, String session, String giftbagid, GenericsCallback<GetGiftResultData> callback) {
        Map<String, String> params = newParams("getgiftcode");
        params.put("gameid", gameId);
        params.put("giftbagid", giftbagid);
        sign(params, uid, session);
        post(params, callback);
    }

    @Override
    public void hotWordSearch(String keyword, int num, GenericsCallback<Appstore_HotKeyword> callback) {
        Map<String, String> params = newParams("hotword");
        params.put("keyword", keyword);
        params.put("num", num + "");
        post(params, callback);
    }

    @Override
    public void getDownloadUrl(long gameId, GenericsCallback<GetDownloadUrlResult> callback) {
        Map<String, String> params = newParams("downloadurl");
        params.put("gameid", gameId + "");
        post(params, callback);
    }

    @Override
    public void getMarkDownloadUrl(long gameId, String mark, GenericsCallback<GetDownloadUrlResult> callback) {
        Map<String, String> params = newParams("downloadurl");
        params.put("gameid", gameId + "");
        params.put("mark", mark);
        post(params, callback);
    }

    /**
     * WeChat oauth2: exchanges the sign-in code for an access token and openid.
     */
    @Override
    public void getWXtoken(String code, GenericsCallback<WXnameValuePairs> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", WX_APP_ID);
        params.put("secret", WX_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        OkHttpUtils.get().url(WX_URL + "oauth2/access_token").params(params).build().execute(callback);
    }

    /**
     * WeChat profile of the signed-in user.
     */
    @Override
    public void getWxUserInfo(String accessToken, String openid, GenericsCallback<UserInfoNameValuePairs> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        OkHttpUtils.get().url(WX_URL + "userinfo").params(params).build().execute(callback);
    }
}
