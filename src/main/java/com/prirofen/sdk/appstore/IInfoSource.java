/*
 * Declares the requests a client can make, with results delivered through callbacks: game lists
 * and logos, login, recommendations, store links, shared key configuration schemes, archive
 * downloads, and cloud saves. Each result comes back in one of two callback styles. DEResponse
 * reports success or a typed exception, while GenericsCallback is parameterised by the result
 * entity. Most paged methods take page and pagesize as their last arguments, and most
 * account-scoped calls take a uid and ticket pair. downloadKeyConfigTemplateFile is the only
 * member that returns a value directly, a boolean, instead of reporting through a callback.
 */
package com.prirofen.sdk.appstore;

import android.content.Context;

import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.virtualtouchutil1.entity.About;
import com.prirofen.virtualtouchutil1.entity.Appstore_recommend;
import com.prirofen.virtualtouchutil1.entity.ArchiveList;
import com.prirofen.virtualtouchutil1.entity.CloudResultData;
import com.prirofen.virtualtouchutil1.entity.CloudUploadItem;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.DownFilePath;
import com.prirofen.virtualtouchutil1.entity.Game;
import com.prirofen.virtualtouchutil1.entity.LogoBean;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;
import com.prirofen.virtualtouchutil1.entity.ShareClass2;
import com.prirofen.virtualtouchutil1.entity.StateDownloadInfo;
import com.prirofen.virtualtouchutil1.entity.UploadHandle;
import com.prirofen.virtualtouchutil1.entity.Url;
import com.prirofen.virtualtouchutil1.entity.VtouchShareList;
import com.prirofen.virtualtouchutil1.entity.XJLoginBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Where uid is a long, it matches the type returned by AccountData.getUID. recordConfig and
 * archiveList take uid as a String, so callers must convert it. ShareConfig and shareConfig differ
 * only in case, but they take different fields and callback types.
 */
public interface IInfoSource {

    /*
     * 获取游戏列表
     */
     void getGameList(int type, DEResponse<ArrayList<Game>, Exception> response,int page,int pagesize);
    /*
     * 获取关于信息
     */
     void getAboutString(GenericsCallback<About> genericsCallback);
    /*
     *获取游戏图标
     */
     void getGameLogo(String gameid, GenericsCallback<LogoBean> genericsCallback);
    /*
     * xjlogin
     */
     void XJLogin(final String username, final String password, final String authorization, DEResponse<XJLoginBody, Exception> response);

    /*
   * appstore_recommend
   */
     void GetAppstoreRecommend( DEResponse<Appstore_recommend, Exception> response);

    /*
  * getStoreUrl
  */
     void GetStoreUrl( GenericsCallback<Url> genericsCallback);

    /*
    * getLink
    */
     void GetLink( final String url, GenericsCallback<Url> genericsCallback);

    /*
    *UploadHandleMessage
    */
     void UploadHandleMessage( final String uid, final String type,
                                      final String content, DEResponse<UploadHandle, Exception> response);

    /*
    *根据虚拟按键主类别和子类别获取虚拟按键分享方案列表
    */
    void getShareConfigList(final long uid, final String ticket,
                                   final String sort, final String direction, final String tag, GenericsCallback<VtouchShareList>  genericsCallback, int page, int pagesize);

    /*
    *获取文档下载的url路径
    */
     void getDownFilePath(int type, String fileName,String url
            , DEResponse<DownFilePath, Exception> response);

    /*
    *获取虚拟按键自定义分享配置
    */
     boolean downloadKeyConfigTemplateFile(Context context, String path);

    /*
    *下载配置
    */
     void downloadConfig(int type, GenericsCallback<String> genericsCallback);
    /*
    *按uid或游戏获取分享配置(多条件搜索)
    */
     void getSearchShareConfigList(long uid, String ticket, String value, String sort, String gameId
            , String tag, GenericsCallback<VtouchShareList> genericsCallback, int page, int pagesize);
    /*
    *获取分享分类
    */
     void getShareClass(String version, GenericsCallback<ShareClass2> genericsCallback);

    /*
    *获取分享分类
    */
     void getShareClass2(String version, GenericsCallback<ShareClass2> genericsCallback);

    /*
    *用户提交分享
    */
     void ShareConfig(long uid, String ticket, String category, String tag
            , String comment, String content, GenericsCallback<String> genericsCallback);
    /*
    *用户分享
    */
     void shareConfig(long uid, String ticket, String title, String game, String qrcode
            , String tag, String content, GenericsCallback<DefaultReturn> genericsCallback);
    /*
     * 删除分享配置
     */
     void delMyShareConfig(long uid, long configId,String ticket
            , GenericsCallback<DefaultReturn> genericsCallback);
    /*
     * 分享点赞赞
     */
     void HitLike(long uid, String ticket, int like, String config, GenericsCallback<String> genericsCallback);
    /*
  * 记录使用方案
  */
     void recordConfig(String uid, String ticket, String tag, String config
             , GenericsCallback<String> genericsCallback);
    /*
 *获取文档下载的url路径
 */
     void getArchiveUrl(long uid, String ticket, String title
            , String archiveName, DEResponse<StateDownloadInfo, Exception> response);

    /*
    *留下云游戏存档信息
    */
     void uploadCloudList(long uid, String ticket, String gameName, List<CloudUploadItem> dataList,
                                 GenericsCallback<CloudResultData> genericsCallback);

    /**
     * Unlike getArchiveUrl, which reports a single StateDownloadInfo, this returns a paged
     * ArchiveList through DEResponse. It passes game and status strings alongside the credentials.
     */
    void archiveList(String uid, String ticket, String game
            , String status, DEResponse<ArchiveList, Exception> response, int page, int pagesize);

    /**
     * Reports through the same CloudResultData entity as uploadCloudList, so uploading and listing
     * share one result type.
     */
    void getCloudList(long uid, String ticket, String make, GenericsCallback<CloudResultData> genericsCallback);

    /**
     * Identifies the save by cloudName rather than a numeric id, and answers with DefaultReturn
     * like delMyShareConfig.
     */
    void deleteCloudData(long uid, String ticket, String cloudName, GenericsCallback<DefaultReturn> genericsCallback);

    /**
     * The only cloud method without a uid and ticket. Here page sits third among the filter
     * arguments and has no pagesize partner, unlike the other paged calls.
     */
    void getCloudConfigList(String value, String sort, int page
            , String order, String bindId, int likeCount, long deviceType, String clientVersion, String tag
            ,GenericsCallback<NetConfigItem> genericsCallback);
}
