/*
 * Declares the app's backend endpoints as a Retrofit interface. Each method maps one relative path
 * to a GET or POST and returns an unexecuted Call whose body is read as a Response envelope around
 * a typed payload. GET methods put their arguments in the URL through @Query. POST methods marked
 * @FormUrlEncoded send their @Field values as a form body, while the POSTs without it take no
 * arguments and send none. When the calls go through an OkHttp client carrying SignInterceptor,
 * each request also gets common device and channel query parameters, a Bearer header and a hash.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.AnswerSubmitBean
import com.obdeno.jibu.bean.BeginnerBean
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.ClickTurntableRet
import com.obdeno.jibu.bean.EventRegistrationBean
import com.obdeno.jibu.bean.ExclusiveBean
import com.obdeno.jibu.bean.GetGameCoinRet
import com.obdeno.jibu.bean.GetGoldIsRet
import com.obdeno.jibu.bean.IdiomInfoBean
import com.obdeno.jibu.bean.IndexVideoRet
import com.obdeno.jibu.bean.InviteBubbleRet
import com.obdeno.jibu.bean.NewGiftRet
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.NewUserDialog
import com.obdeno.jibu.bean.NextIdiomBean
import com.obdeno.jibu.bean.NowInfoBean
import com.obdeno.jibu.bean.PKListFragmentBean
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.ShowNewCoinBean
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.bean.TipsRet
import com.obdeno.jibu.bean.ToPhaseOutBean
import com.obdeno.jibu.bean.ToPhaseOutDetailBean
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.WheelInfoRet
import com.obdeno.jibu.bean.XwRevenueBean
import com.obdeno.jibu.bean.mine.BaseBean
import com.obdeno.jibu.bean.mine.ChangeCashBean
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean
import com.obdeno.jibu.bean.mine.GoldDetailsBean
import com.obdeno.jibu.bean.mine.GoldInfoBean
import com.obdeno.jibu.bean.mine.InviteUserBean
import com.obdeno.jibu.bean.mine.PresentationDetailsBean
import com.obdeno.jibu.bean.mine.ProblemBean
import com.obdeno.jibu.bean.promptBean
import com.obdeno.jibu.bean.skipBean
import com.obdeno.jibu.bean.xWGameListBean

import d.g.a.m

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime through create(); nothing is sent until the caller
 * executes or enqueues the returned Call, and each Call can run only once.
 */
interface ApiService {

    /**
     * Takes no arguments, so the request carries only whatever query parameters an interceptor
     * adds.
     */
    @GET("App/Task/getUserTaskList")
    fun getUserTaskList(): Call<Response<ExclusiveBean>>

    /**
     * PK列表
     */
    @GET("App/Activitie/leaderboard")
    fun getLeaderboard(): Call<Response<PKListFragmentBean>>

    /**
     * Only page is sent, with no limit, unlike the other paged lists here that take both page and
     * limit.
     */
    @GET("App/XianWan/getPageList")
    fun getXianWanPageList(@Query("page") page: Int): Call<Response<XwRevenueBean>>




    /**
     * 得到余额消费记录
     */
    @GET("App/CoinOrder/getPageList")
    fun getGoldDetails(@Query("page") page: Int, @Query("limit") limit: Int): Call<Response<GoldDetailsBean>>

    /**
     *  兑换现金明细
     */
    @GET("App/CashLog/getPageList")
    fun getPresentationDetails(@Query("page") page: Int, @Query("limit") limit: Int): Call<Response<PresentationDetailsBean>>


    /**
     *  兑换金币的记录
     */
    @GET("App/CashLog/getExchangeList")
    fun getExchangeList(@Query("page") page: Int, @Query("limit") limit: Int): Call<Response<ChangeCashBean>>

    /**
     * 兑换券的ui
     * 兑换的页面
     */
    @GET("App/CashLog/getChangeInfo")
    fun getChangeCashInfo(): Call<Response<ChangeCashInfoRet>>


    @POST("App/Currency/secret")
    fun getSecret(): Call<Response<BaseBean>>

    /**
     * Same shape as getSecret: a parameterless POST whose payload is read as BaseBean.
     */
    @POST("App/Currency/protocol")
    fun getCurrencyProtocol(): Call<Response<BaseBean>>

    /**
     * Parameterless POST; only the payload type, ProblemBean, differs from the two calls above.
     */
    @POST("App/Currency/problem")
    fun getProblems(): Call<Response<ProblemBean>>

    /**
     * Unlike getCurrencyProtocol this one is a GET and its payload is read as TipsRet.
     */
    @GET("App/CoinOrder/protocol")
    fun getCoinOrderProtocol(): Call<Response<TipsRet>>


    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("App/Feedback/question")
    fun submitFeedback(
        @Field("Content") content: String,
        @Field("Mobile") mobile: String
    ): Call<Response<BaseBean>>

    /**
     *  现金兑换金币
     */
    @GET("App/CashLog/exchangeCash")
    fun exchangeCash(): Call<Response<JSONObject>>





    /**
     * Same path as getGoldStatus, but sent as POST and read as GoldInfoBean; the two calls differ
     * only in HTTP method and payload type.
     */
    @POST("App/CoinOrder/coinJibuInfo")
    fun getGoldInfo(): Call<Response<GoldInfoBean>>

    /**
     * 获取提现价格选择
     */
    @GET("App/CashLog/getPriceChoicey")
    fun getPriceChoices(@Query("key") key: String): Call<Response<DicInfoByKeyBean>>

    /**
     * Shares DicInfoByKeyBean with getPriceChoices; the key is sent as ?key= on a Common path
     * instead of a CashLog one.
     */
    @GET("Common/Common/getDicInfoByKey")
    fun getDicInfoByKey(@Query("key") key: String): Call<Response<DicInfoByKeyBean>>

    @FormUrlEncoded
    @POST("App/CashLog/withdrawalCash")
    fun withdrawCash(@Field("withdrawType") withdrawType: String): Call<Response<BaseBean>>


    // -------------------------

    @GET("App/XianWan/getGameList")
    fun getGameList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("adtype") adtype: String, @Query("type") type: String,
                    @Query("imei")imei:String): Call<Response<ShowNewCoinBean>>

    /**
     * 游戏大厅
     */
    @GET("App/XianWan/getGamePageList")
    fun getGamePageList(@Query("imei") imei: String,@Query("sdkVersion") sdkVersion: String): Call<Response<xWGameListBean>>

    /**
     * Sends both page and imei as query parameters; the payload type matches getGameList.
     */
    @GET("App/XianWan/showNewCoin") //新人必玩
    fun getShowNewCoin(@Query("page") page: Int,@Query("imei") imei: String): Call<Response<ShowNewCoinBean>>

    /**
     * second is sent as an integer query value, for example ?second=30.
     */
    @GET("App/CoinOrder/getGameCoin")
    fun getGameCoin(@Query("second") second: Int): Call<Response<GetGameCoinRet>>

    /**
     * Parameterless GET whose payload shares AddCoinRet with addCoin.
     */
    @GET("App/CoinOrder/getRedPacketCoin")
    fun getRedPacketCoin(): Call<Response<AddCoinRet>>

    /**
     * Separate from checkNewUser: different path and a NewUserDialog payload.
     */
    @GET("App/Activitie/isNewUser")
    fun checkActivityNewUser(): Call<Response<NewUserDialog>>

    /**
     * Same method name on the Task path, read as NewUserBean.
     */
    @GET("App/Task/isNewUser")
    fun checkNewUser(): Call<Response<NewUserBean>>

    /**
     * Kotlin defaults still reach Retrofit as real arguments, so every field is always posted;
     * addCoin(3) sends type=3, relationId=0 and second=0 along with box.
     */
    @FormUrlEncoded
    @POST("App/CoinOrder/add")
    fun addCoin(@Field("type") type: Int, @Field("relationId") relationId: Int = 0, @Field("second") second: Int = 0,
                @Field("box") box: String = ""): Call<Response<AddCoinRet>>

    /**
     * Parameterless POST; the payload shares skipBean with claimExtraReward and skipIdiom.
     */
    @POST("App/Idiom/restart")
    fun restartIdiom(): Call<Response<skipBean>>

    /**
     * Plain GET with no arguments, read as IdiomInfoBean.
     */
    @GET("App/Idiom/index")
    fun getIdiomIndex(): Call<Response<IdiomInfoBean>>

    /**
     * No id is passed, so any selection of the next item depends only on the request itself and
     * its added parameters.
     */
    @GET("App/Idiom/getNextIdiom")
    fun getNextIdiom(): Call<Response<NextIdiomBean>>

    /**
     * Both the id and the answer are sent as strings in the form body.
     */
    @FormUrlEncoded
    @POST("App/Idiom/submit")
    fun submitIdiomAnswer(@Field("id") id: String, @Field("answer") answer: String): Call<Response<AnswerSubmitBean>>

    /**
     * The single form field keeps its underscore name, count_key, on the wire.
     */
    @FormUrlEncoded
    @POST("App/Idiom/extraReward")
    fun claimExtraReward(@Field("count_key")count_key:String): Call<Response<skipBean>>


    /**
     * The payload is read directly as the nested StartRet.UpdateBean, not as a full StartRet.
     */
    @GET("Common/Init/checkVersion")
    fun checkVersion(): Call<Response<StartRet.UpdateBean>>

    /**
     * token is posted as a form field.
     */
    @FormUrlEncoded
    @POST("Common/Init/addDeviceToken")
    fun addDeviceToken(@Field("token") token: String): Call<Response<m>>

    /**
     * Parameterless GET read as EventRegistrationBean.
     */
    @GET("App/Activitie/info")
    fun getActivityInfo(): Call<Response<EventRegistrationBean>>

    @GET("App/Activitie/showActivitie")
    fun getActivityDetail(@Query("activitieDate") activitieDate: String?): Call<Response<ToPhaseOutDetailBean>>

    /**
     * Parameterless GET read as ToPhaseOutBean.
     */
    @GET("App/Activitie/allActivitie")
    fun getAllActivities(): Call<Response<ToPhaseOutBean>>

    /**
     * GET counterpart of getGoldInfo on the same path.
     */
    @GET("App/CoinOrder/coinJibuInfo")
    fun getGoldStatus(): Call<Response<GetGoldIsRet>>

    /**
     * Parameterless GET read as InviteUserBean.
     */
    @GET("App/Invite/myInvites")
    fun getMyInvites(): Call<Response<InviteUserBean>>

    /**
     * 获得转盘信息
     */
    @GET("App/Turntable/getInfo")
    fun getTurntableInfo(): Call<Response<WheelInfoRet>>

    /**
     * 点击转盘
     */
    @GET("App/Turntable/clickTurntable")
    fun clickTurntable(): Call<Response<ClickTurntableRet>>

    /**
     * 广告位
     */
    @FormUrlEncoded
    @POST("App/Adv/getInfoByCateTag")
    fun getAdInfoByCateTag(@Field("cateTag") cateTag: String): Call<Response<AdInfoRet>>

    /**
     * 广告位-游戏点击奖励
     */
    @GET("App/Adv/gameCoin")
    fun getGameCoinPopup(): Call<Response<UdgeThePopUpRet>>

    /**
     * 广告位-任务点击奖励
     */
    @GET("App/Adv/taskCoin")
    fun getTaskCoinPopup(): Call<Response<UdgeThePopUpRet>>

    /**
     * Parameterless GET on the XianWan path, read as BeginnerBean.
     */
    @GET("App/XianWan/guide")
    fun getGuide(): Call<Response<BeginnerBean>>

    /**
     * 推荐
     */
    @GET("App/Task/recommend")
    fun getRecommendTasks(): Call<Response<RecommendRet>>

    /**
     * Parameterless GET on the CoinOrder path, read as IndexVideoRet.
     */
    @GET("App/CoinOrder/getLimitedInfo")
    fun getLimitedInfo(): Call<Response<IndexVideoRet>>

    /**
     * 小贴士
     */
    @GET("App/Idiom/prompt")
    fun getIdiomPrompt(@Query("id") id: String?): Call<Response<promptBean>>

    /**
     * 邀请气泡
     */
    @GET("App/Invite/inviteBubble")
    fun getInviteBubble(): Call<Response<InviteBubbleRet>>

    /**
     * 成语跳过
     */
    @FormUrlEncoded
    @POST("App/Idiom/skip")
    fun skipIdiom(@Field("id") id: String?): Call<Response<skipBean>>

    /**
     *获取今日福利
     */
    @GET("App/Task/getTodayWelfare")
    fun getTodayWelfare(): Call<Response<WelfareInfoRet>>

    /**
     * 开屏
     */
    @GET("Common/Init/start")
    fun getAppStart(@Query("width") width: String, @Query("height") height: String): Call<Response<StartRet>>

    /**
     *新用户领新手礼包
     */
    @GET("App/Task/newGift")
    fun getNewGift(): Call<Response<NewGiftRet>>

    /**
     *任务引导 任务正在任务用户数
     */
    @GET("App/XianWan/getPlayingNowInfo")
    fun getPlayingNowInfo(@Query("imei") imei: String?): Call<Response<NowInfoBean>>

    /**
     * The invite code is posted as the form field code, and the result is read as BaseBean.
     */
    @FormUrlEncoded
    @POST("App/Invite/invite")
    fun submitInviteCode(@Field("code") code: String): Call<Response<BaseBean>>


}
