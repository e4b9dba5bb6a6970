package com.prirofen.gameworld.appstore;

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

/**
 * The store's read API: home page, base info, game lists, detail, collection, gifts, hot words,
 * download addresses, and the two WeChat sign-in look-ups.
 */
public interface IInfoSource {

    void getHomePage(GenericsCallback<HomePage> callback);

    void getBaseInfo(GenericsCallback<BaseInfo> callback);

    /*
     * type 0 recommended, 2 the Google-channel list, 3 the ranking
     */
    void getGameList(int page, int type, GenericsCallback<GameListResult> callback);

    void getTagGameList(int page, int tagid, String tagtype, GenericsCallback<GameListResult> callback);

    void getParamGameList(int page, String tabKey, GenericsCallback<GameListResult> callback);

    void getGameCollectionList(int page, long uid, String session, GenericsCallback<GameListResult> callback);

    void getSearchGameList(String keyword, int page, int type, GenericsCallback<GameListResult> callback);

    void getGameDetail(long gameId, long uid, String session, GenericsCallback<GameDetailResult> callback);

    void Collectiongame(long gameId, long uid, String session, GenericsCallback<DefaultReturn> callback);

    void getGameGiftList(long gameId, long uid, String session, GenericsCallback<GiftListResult> callback);

    void getGameGiftCode(String gameId, long uid, String session, String giftbagid, GenericsCallback<GetGiftResultData> callback);

    void hotWordSearch(String keyword, int num, GenericsCallback<Appstore_HotKeyword> callback);

    void getDownloadUrl(long gameId, GenericsCallback<GetDownloadUrlResult> callback);

    void getMarkDownloadUrl(long gameId, String mark, GenericsCallback<GetDownloadUrlResult> callback);

    void getWXtoken(String code, GenericsCallback<WXnameValuePairs> callback);

    void getWxUserInfo(String accessToken, String openid, GenericsCallback<UserInfoNameValuePairs> callback);
}
