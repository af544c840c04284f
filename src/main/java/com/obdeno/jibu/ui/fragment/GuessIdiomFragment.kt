/*
 * Runs a four-character picture-idiom guessing game: a question image, a five-column grid of
 * candidate characters and four answer slots. Tapping an option hides it in the grid and writes
 * its text into a slot. When the joined slots reach four characters, the guess is checked locally
 * and then submitted; a correct answer opens a reward dialog, and the REWARD_DIALOG_DISMISS event
 * then loads the next question or restarts the round. Hint and skip each play a rewarded video
 * before calling the server. Slot text, option visibility, the slot-to-option indexes, answerStep
 * and fillMode are shared state that every path must keep in step.
 */
package com.obdeno.jibu.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.AdBannerLayout
import com.obdeno.jibu.ad.view.AdDialogManager
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.AnswerSubmitBean
import com.obdeno.jibu.bean.GussTextBean
import com.obdeno.jibu.bean.IdiomInfoBean
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.NextIdiomBean
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.promptBean
import com.obdeno.jibu.bean.skipBean
import com.obdeno.jibu.customview.FloatAdView
import com.obdeno.jibu.customview.GussProgressView
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.guess.adapter.GuessPresenter
import com.obdeno.jibu.guess.adapter.IdiomOptionAdapter
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.ScreenTools

import common.ui.toast.core.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuessIdiomFragment : BaseFragment(),View.OnClickListener {

    //选项adapter
    private var adapter:IdiomOptionAdapter? = null
    //当前填充的答案格子序号
    private var answerStep = 0
    //下轮题目
    private var  nextIdiom :NextIdiomBean? = null
    //今日获得金币数
    private var todayCoin = 0
    //累计答对
    private var rightCount = 0
    //题目返回的last标记
    private var lastFlag = 0
    //填充模式 0按序号填充 1填入第一个空格子
    private var fillMode = 0
    //复原答案使用
    private var slotOnePos = 0
    private var slotTwoPos = 0
    private var slotThreePos =0
    private var slotFourPos = 0

    //剩余答题次数
    private var remainingChances = -1

    //选项list
    private val optionList = ArrayList<GussTextBean>()
    private val allOptions = ArrayList<GussTextBean>()
    /**
     * Raw characters of the current question, copied into fresh option beans by rebuildOptions.
     */
    private val charList = ArrayList<String>()
    //当前答案
    private var currentAnswer = ""
    //题目id
    private var questionId = ""
    //本题获得的金币数
    private var rewardCoin = 0
    private var presenter: GuessPresenter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guess_idiom,container,false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
    }

    /**
     * Runs on the main thread because every branch touches views. REFRESH_COIN is also posted by
     * submitAnswer, so after a correct answer the counters incremented locally are reloaded from
     * the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when(event){
            CmdEvent.REFRESH_COIN ->{
                loadIdiomInfo()
                loadWelfareInfo()
            }
            CmdEvent.REWARD_DIALOG_DISMISS -> {
                // Acts only while the fragment is marked visible to the user; lastFlag picks
                // between the next question and a full round restart.
                if(userVisibleHint){
                    if(lastFlag == 0){
                        loadNextRound()
                    }else{
                        requestSkipRound()
                    }
                }
            }
            CmdEvent.LOGIN ->{
                // 重新请求所有数据
                loadAllData()
            }
        }
    }

    /**
     * Registration is paired with the unregister in onDestroyView. initViews must run before
     * loadAllData because it creates the adapter that rebuildOptions notifies; with a null adapter
     * the grid would not refresh.
     */
    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        LogUtil.d("hhh---,index onViewCreated")
        EventBus.getDefault().register(this)
        initViews()
        loadAllData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists the safe call finds no banner layout, so nothing is requested;
        // initViews makes the first request once the view is created.
        if(isVisibleToUser && null != activity) {
            val layout = view?.findViewById<AdBannerLayout>(R.id.express_container)
            layout?.requestAd(activity as BaseActivity, "GuessBanner", 336, 224, null)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.txtPrompt -> {
                // A hint is offered only with chances left; while the count is still -1 the tap
                // does nothing, and at 0 a toast is shown.
                if(remainingChances > 0){
                    // 广告接口调用
                    AdSelector.showRewardVideo(activity as BaseActivity, "GuessVideo", object : AdCallback{
                        override fun onComplete() {
                            // The slots are cleared and fillMode reset before the hint arrives, so
                            // showPromptAnswers fills from slot 0 in order. The button switches to
                            // skip even before the hint request answers, so each question offers
                            // at most one hint.
                            fillMode = 0
                            clearAnswerSlots()
                            // 获取提示分支
                            requestPrompt()
                            // 切换为跳过按钮
                            setPromptSkipMode(1)

                        }

                    })

                }else if(remainingChances != -1){
                    ToastUtil.show("今日次数已用完，明天继续吧")
                }
            }
            R.id.txtSkip ->{
                if(remainingChances > 0){
                    // answerStep is reset before the video so a later fill starts by clearing the
                    // slots.
                    answerStep = 0
                    // 广告接口调用
                    AdSelector.showRewardVideo(activity as BaseActivity, "GuessVideo", object : AdCallback{
                        override fun onComplete() {
                            fillMode = 0
                            clearAnswerSlots()
                            requestSkip()
                        }

                    })
                }else{
                    ToastUtil.show("今日次数已用完，明天继续吧")
                }


            }
            // Emptying a filled slot returns its option to the grid and sets fillMode 1, so the
            // next option tap goes to the first empty slot. Example: with slots A, B, C filled,
            // tapping the second slot then an option puts that option into the second slot.
            // answerStep is left unchanged.
            R.id.txtAnswerO ->{
                val txtView=  requireView().findViewById<TextView>(R.id.txtAnswerO)
                if(!TextUtils.isEmpty(txtView.text.toString())){
                    requireView().findViewById<TextView>(R.id.txtAnswerO).setText("")
                    adapter?.clearAnswer(slotOnePos)
                    optionList.get(slotOnePos).visibile = true
                    adapter?.notifyItemChanged(slotOnePos)
                    fillMode = 1
                }
            }
            R.id.txtAnswerTwo ->{
                val txtView=  requireView().findViewById<TextView>(R.id.txtAnswerTwo)
                if(!TextUtils.isEmpty(txtView.text.toString())){
                    requireView().findViewById<TextView>(R.id.txtAnswerTwo).setText("")
                    adapter?.clearAnswer(slotTwoPos)
                    optionList.get(slotTwoPos).visibile = true
                    adapter?.notifyItemChanged(slotTwoPos)
                    fillMode = 1
                }
            }
            R.id.txtAnswerTh ->{
                val txtView=  requireView().findViewById<TextView>(R.id.txtAnswerTh)
                if(!TextUtils.isEmpty(txtView.text.toString())){
                    requireView().findViewById<TextView>(R.id.txtAnswerTh).setText("")
                    adapter?.clearAnswer(slotThreePos)
                    optionList.get(slotThreePos).visibile = true
                    adapter?.notifyItemChanged(slotThreePos)
                    fillMode = 1
                }
            }
            R.id.txtAnswerF ->{
                val txtView=  requireView().findViewById<TextView>(R.id.txtAnswerF)
                if(!TextUtils.isEmpty(txtView.text.toString())){
                    requireView().findViewById<TextView>(R.id.txtAnswerF).setText("")
                    adapter?.clearAnswer(slotFourPos)
                    optionList.get(slotFourPos).visibile = true
                    adapter?.notifyItemChanged(slotFourPos)
                    fillMode = 1
                }
            }
        }
    }
    /**
     * Fills today's coins, remaining chances and the correct count from the server, and stores the
     * extra milestones in progressItems so later redraws after a correct answer can reuse them.
     */
    private fun loadIdiomInfo(){
        NetworkClient.request(App.apiService().getIdiomIndex(),object : ResponseSubscriber<IdiomInfoBean>(this,false,true){
            override fun onNext(t: Response<IdiomInfoBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(t.Result != null){
                        todayCoin = t.Result!!.today_coin
                        remainingChances = t.Result!!.last_count
                        rightCount = t.Result!!.right_count
                        requireView().findViewById<TextView>(R.id.txtFre).setText("${remainingChances}")
                        requireView().findViewById<TextView>(R.id.txtGold).setText("${todayCoin}")
                        progressItems.clear()
                        progressItems.addAll(t.Result!!.extra)
                        requireView().findViewById<GussProgressView>(R.id.guss_progress).setData(progressItems,rightCount)
                    }

                }else{
                    ToastUtil.show(t.ErrorMsg)
                }
            }
        }, 0L)
    }
    /**
     * On success the loading cover is hidden, the answer, id and lastFlag for this question are
     * stored, the hint button is restored and the grid is rebuilt. When items is null, charList is
     * left empty and the grid is not rebuilt.
     */
    private fun loadNextIdiom(){
        NetworkClient.request(App.apiService().getNextIdiom(),object : ResponseSubscriber<NextIdiomBean>(this,false,true){
            override fun onNext(t: Response<NextIdiomBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(t.Result != null){
                        requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.visibility = View.GONE
                        nextIdiom = t.Result
                        currentAnswer = t.Result!!.answer
                        requireView().findViewById<SimpleDraweeView>(R.id.imgView).setImageURI(t.Result!!.img_url)
                        questionId = t.Result!!.id

                        lastFlag = nextIdiom?.last ?: 0
                        setPromptSkipMode(0)
                        charList.clear()
                        t.Result!!.items?.let {
                            charList.addAll(it)
                            rebuildOptions()
                        }
                    }

                }else{
                    ToastUtil.show(t.ErrorMsg)
                }
            }

            // A failure keeps the loading cover up in its failed state; its reload button, wired
            // in initViews, reruns loadAllData.
            override fun onError(e: Throwable) {
                super.onError(e)
                requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.visibility = View.VISIBLE
                requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.failedLoading(R.mipmap.no_data_bg, "咦？网络开小差了？\n快去检查一下网络设置吧")
            }
        }, 0L)
    }

    /**
     * isSign 0 shows the sign-in prompt style; any other value shows the consecutive day count.
     * Non-200 responses leave the label unchanged.
     */
    private fun loadWelfareInfo(){
        NetworkClient.request(App.apiService().getTodayWelfare(),object : ResponseSubscriber<WelfareInfoRet>(this,false,true){
            override fun onNext(t: Response<WelfareInfoRet>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(t.Result!!.signInfo.isSign == 0){
                        requireView().findViewById<TextView>(R.id.tv_sign_status).text = "签到领现金"
                        requireView().findViewById<TextView>(R.id.tv_sign_status).setBackgroundResource(R.drawable.index_sign_status0)
                        val drawable = resources.getDrawable(R.mipmap.ic_index_sign_status0)
                        requireView().findViewById<TextView>(R.id.tv_sign_status).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_sign_status).text = "连续签到${t.Result!!.signInfo.signCount}天"
                        requireView().findViewById<TextView>(R.id.tv_sign_status).setBackgroundResource(R.drawable.index_sign_status1)
                        val drawable = resources.getDrawable(R.mipmap.ic_index_sign_status1)
                        requireView().findViewById<TextView>(R.id.tv_sign_status).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }

                }

            }

        })
    }
    /**
     * 检测用户状态
     */
    private fun checkNewUserStatus() {
        // Status 1 selects the newcomer float ad tag and the larger 80dp size; any other status or
        // a non-200 response selects the regular tag at 60dp. The resize happens at once, while
        // the ad image loads asynchronously.
        NetworkClient.request(App.apiService().checkNewUser(),object : ResponseSubscriber<NewUserBean>(this,false,false){

            override fun onNext(t: Response<NewUserBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(t.Result!!.status == 1){
                        loadFloatAd("IndexNewerFloatAd")
                        resizeFloatAd(1)
                    }else{
                        loadFloatAd("IndexFloatAd")
                        resizeFloatAd(0)
                    }
                }else{
                    loadFloatAd("IndexFloatAd")
                    resizeFloatAd(0)
                }
            }

        })
    }
    /**
     * Milestone data for GussProgressView, replaced by loadIdiomInfo and redrawn with rightCount
     * after each accepted answer.
     */
    private var progressItems = ArrayList<IdiomInfoBean.ExtraBean>()
    /**
     * 请求悬浮位广告信息
     */
    private fun loadFloatAd(tab:String){
        NetworkClient.request(App.apiService().getAdInfoByCateTag(tab),object : ResponseSubscriber<AdInfoRet>(this,false,false){
            override fun onNext(b: Response<AdInfoRet>) {
                super.onNext(b)
                if(b.Status == 200){
                    if(b.Result!!.list != null && b.Result!!.list.size >0){
                        requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).visibility = View.VISIBLE
                        val controller = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(b.Result!!.list?.get(0)?.imgUrl))
                                .setAutoPlayAnimations(true)
                                .build()
                        requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).controller = controller
                        requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).setOnClickListener {
                            WebSchemeRedirect.redirect(activity!!,b.Result!!.list?.get(0)!!.jumpUrl,true)
                        }
                        requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).init()

                    }
                }else{
                    requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).visibility = View.GONE
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).visibility = View.GONE
            }
        })
    }

    /**
     * 绑定视图数据
     */
    private fun initViews(){
        // The cover stays visible until loadNextIdiom returns a question, so a partly loaded
        // screen is not shown.
        requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.visibility = View.VISIBLE
        requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.reloadButton?.setOnClickListener{
            requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.visibility = View.VISIBLE
            requireView().findViewById<LoadingLayout>(R.id.loading_frame)?.startLoading()
            loadAllData()
        }
        requireView().findViewById<TextView>(R.id.tv_sign_status).setOnClickListener {
            App.instance().navigator().openSignIn()
        }
        // Five columns lay the options out in rows of five.
        val gridLayoutManager=  GridLayoutManager(context,5)
        requireView().findViewById<RecyclerView>(R.id.rcyView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcyView).isNestedScrollingEnabled=false
        adapter = IdiomOptionAdapter(context,optionList)
        requireView().findViewById<RecyclerView>(R.id.rcyView).adapter = adapter
        adapter?.setOptionClickListener (object :IdiomOptionAdapter.OptionClickListener{
            override fun onOptionClick(postion: Int) {
                // Also refuses taps while remainingChances is still -1, before the daily stats
                // have arrived.
                if (remainingChances <= 0) {
                    ToastUtil.show("今日答题次数已用完，明天继续吧")
                    return
                }
                // The option is hidden before filling; its index is passed as the position so the
                // slot can later restore it, and answerStep selects the slot in fillMode 0.
                optionList.get(postion).visibile = false
                adapter?.notifyDataSetChanged()
                val name =  optionList.get(postion).text
                fillAnswerSlot(name,answerStep,postion)
            }
        })

        setPromptSkipMode(0)
        requireView().findViewById<Button>(R.id.iv_box1).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.iv_box2).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.iv_box3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtAnswerO).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtAnswerTwo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtAnswerTh).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtAnswerF).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtSkip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtPrompt).setOnClickListener(this)

        // First banner request; setUserVisibleHint requests it again each time the page becomes
        // visible.
        val layout = requireView().findViewById<AdBannerLayout>(R.id.express_container)
        layout.requestAd(activity as BaseActivity,"GuessBanner",336,224,null)

        // The rule text is an HTML string resource formatted with the app name.
        requireView().findViewById<TextView>(R.id.tv_rule).text = Html.fromHtml(resources.getString(R.string.guess_rule, resources.getString(R.string.app_name)))
    }
    /**
     * 加载所有数据
     */
    fun loadAllData() {
        loadWelfareInfo()
        checkNewUserStatus()
        loadIdiomInfo()
        loadNextIdiom()
    }

    /**
     * 重构答题选项
     */
    private fun rebuildOptions() {
        clearAnswerSlots()
        answerStep = 0
        optionList.clear()
        charList.forEach {
            val option = GussTextBean()
            option.text = it
            option.visibile = true
            optionList.add(option)
            allOptions.add(option)
        }
        adapter?.notifyDataSetChanged()
    }
    /**
     * 答案判定
     */
    fun checkAnswer(guessAnswer:String){
        answerStep = 0
        if (containsCurrentAnswer(guessAnswer)) {
            submitAnswer(guessAnswer)
        } else {
            showWrongAnswer()
        }
    }
    /**
     * The guess must contain the whole answer; a four-character guess against a four-character
     * answer passes only when the two are equal.
     */
    private fun containsCurrentAnswer(guessAnswer: String): Boolean {
        return guessAnswer.contains(currentAnswer)
    }
    /**
     * 提交答案
     */
    private fun submitAnswer(guessAnswer: String) {

        // Only answers that passed the local check reach the server; the server's reply decides
        // the reward.
        NetworkClient.request(App.apiService().submitIdiomAnswer(questionId,guessAnswer),object : ResponseSubscriber<AnswerSubmitBean>(this,false,true){
            override fun onNext(t: Response<AnswerSubmitBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    //更新剩余答题次数
                    remainingChances -= 1
                    requireView().findViewById<TextView>(R.id.txtFre).setText("${remainingChances}")
                    //更新金币数
                    todayCoin += t.Result!!.coin
                    EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                    //更新成功比例数据
                    rightCount += 1
                    requireView().findViewById<TextView>(R.id.txtGold).setText("${todayCoin}")

                    requireView().findViewById<GussProgressView>(R.id.guss_progress).setData(progressItems,rightCount)
                    rewardCoin = t.Result!!.coin


                    // 属性复原
                    clearAnswerSlots()
                    var btnText = ""
                    // The button label follows the server's last flag; the actual next step is
                    // chosen in onEvent from lastFlag when the dialog is dismissed.
                    if(t.Result!!.last == 0){
                        btnText = "继续答题"
                    }else{
                        // 跳轮：关闭弹窗时重新开始
                        btnText = "重新开始"
                    }
                    AdDialogManager.showRewardDialog(activity as BaseActivity,rewardCoin,btnText,true,"GuessBanner","GuessVideo",27)

                }else{
                    ToastUtil.show(t.ErrorMsg)
                }
            }

            // A network failure makes every option tappable again, so the player can rebuild the
            // guess.
            override fun onError(e: Throwable) {
                super.onError(e)
                // 属性复原
                for (i in 0 until optionList.size) {
                    optionList.get(i).visibile = true
                    adapter!!.notifyItemChanged(i)
                }
            }
        }, 0L)

    }

    /**
     * All options return to the grid while the wrong letters stay in the slots; because answerStep
     * is already 0, the next tap clears the slots before filling the first one.
     */
    private fun showWrongAnswer() {

        ToastUtil.show("答错啦，再想想吧~")
        for (i in 0 until optionList.size) {
            optionList.get(i).visibile = true
            adapter?.notifyItemChanged(i)
        }
        adapter?.notifyDataSetChanged()

    }
    /**
     * 恢复答案位置状态
     */
    private fun clearAnswerSlots() {
        requireView().findViewById<TextView>(R.id.txtAnswerO).setText("")
        requireView().findViewById<TextView>(R.id.txtAnswerTwo).setText("")
        requireView().findViewById<TextView>(R.id.txtAnswerTh).setText("")
        requireView().findViewById<TextView>(R.id.txtAnswerF).setText("")
        slotOnePos = -1
        slotTwoPos = -1
        slotThreePos=-1
        slotFourPos=-1
    }

    /**
     * 重新开始一轮后加载下一题
     */
    fun requestSkipRound() {
        NetworkClient.request(App.apiService().restartIdiom(),object: ResponseSubscriber<skipBean>(this,false,true){
            override fun onNext(t: Response<skipBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    loadNextRound()
                }else{
                    ToastUtil.show(t.ErrorMsg)
                }
            }
        }, 0L)
    }

    /**
     * 滚动到顶部
     */
    public fun scrollToTop() {
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, 0)
    }

    /**
     * 下一轮
     */
    fun loadNextRound() {
        loadNextIdiom()
    }
    /**
     * 成语填充到答案格子上
     */
    private fun fillAnswerSlot(word: String,flag:Int,position:Int) {
        // answerStep 0 marks the start of a new attempt, so any letters left from a wrong guess
        // are cleared first.
        if(answerStep == 0){ // 清理属性状态
            clearAnswerSlots()
        }
        var findPostion = -1
        // Every option whose text equals word is hidden, and findPostion ends at the last match,
        // so with duplicate characters the slot records the last one. With no match it stays -1.
        if(!TextUtils.isEmpty(word) && position == -1){
            for (i in 0 until optionList.size) {
                if (optionList.get(i).text == word) {
                    optionList.get(i).visibile = false
                    adapter!!.notifyDataSetChanged()
                    findPostion = i
                }
            }
        }
        // Hints always arrive here in fillMode 0: the prompt button's callback sets 0, and
        // showPromptAnswers switches to 1 only after its loop.
        if(fillMode == 0){
            when(flag){
                0 ->{
                    requireView().findViewById<TextView>(R.id.txtAnswerO).setText(word)
                    slotOnePos = if(position == -1) findPostion else position
                }
                1 ->{
                    requireView().findViewById<TextView>(R.id.txtAnswerTwo).setText(word)
                    slotTwoPos = if(position == -1) findPostion else position
                }
                2 ->{
                    requireView().findViewById<TextView>(R.id.txtAnswerTh).setText(word)
                    slotThreePos = if(position == -1) findPostion else position
                }
                3 ->{
                    requireView().findViewById<TextView>(R.id.txtAnswerF).setText(word)
                    slotFourPos = if(position == -1) findPostion else position
                }
            }
        }else{
            // Fills the first empty slot from left to right; when all four are full, nothing is
            // written.
            var txtView= requireView().findViewById<TextView>(R.id.txtAnswerO)
            if(TextUtils.isEmpty(txtView.text.toString())){
                requireView().findViewById<TextView>(R.id.txtAnswerO).setText(word)
                slotOnePos = position
            }else{
                txtView=  requireView().findViewById<TextView>(R.id.txtAnswerTwo)
                if(TextUtils.isEmpty(txtView.text.toString())){
                    requireView().findViewById<TextView>(R.id.txtAnswerTwo).setText(word)
                    slotTwoPos = position
                }else{
                    txtView=  requireView().findViewById<TextView>(R.id.txtAnswerTh)
                    if(TextUtils.isEmpty(txtView.text.toString())){
                        requireView().findViewById<TextView>(R.id.txtAnswerTh).setText(word)
                        slotThreePos = position
                    }else{
                        txtView=  requireView().findViewById<TextView>(R.id.txtAnswerF)
                        if(TextUtils.isEmpty(txtView.text.toString())){
                            requireView().findViewById<TextView>(R.id.txtAnswerF).setText(word)
                            slotFourPos = position
                        }
                    }
                }
            }
        }

        val str1 = requireView().findViewById<TextView>(R.id.txtAnswerO).text.toString()
        val str2 = requireView().findViewById<TextView>(R.id.txtAnswerTwo).text.toString()
        val str3 = requireView().findViewById<TextView>(R.id.txtAnswerTh).text.toString()
        val str4 =  str1+str2+str3+requireView().findViewById<TextView>(R.id.txtAnswerF).text.toString()
        // Example: option taps on slots 0, 1 and 2 give a joined length of 3, so answerStep
        // becomes 3; the fourth tap makes the length 4, which resets both modes and checks the
        // guess.
        if(str4.length >=4){
            answerStep = 0
            fillMode = 0
            checkAnswer(str4)
        }else{
            // In fillMode 1 this is the old answerStep plus one, not the index of the slot just
            // filled.
            answerStep = flag + 1
        }
    }
    /**
     * Hint characters from the server, placed into the slots in order by showPromptAnswers.
     */
    private val promptList = ArrayList<String>()
    /**
     * 获取提示
     */
    fun requestPrompt(){
        // A failed status or a network error clears the slots and returns every option to the
        // grid, so the player starts over even though the skip button is already shown.
        NetworkClient.request(App.apiService().getIdiomPrompt(questionId),object : ResponseSubscriber<promptBean>(this,false,true){
            override fun onNext(t: Response<promptBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(t.Result != null){
                        promptList.clear()
                        promptList.addAll(t.Result!!.prompt)
                        ToastUtil.show("已成功获取提示")
                        showPromptAnswers()
                    }

                }else{
                    clearAnswerSlots()
                    for (i in 0 until optionList.size) {
                        optionList.get(i).visibile = true
                        adapter!!.notifyItemChanged(i)
                    }
                    ToastUtil.show(t.ErrorMsg)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                clearAnswerSlots()
                for (i in 0 until optionList.size) {
                    optionList.get(i).visibile = true
                    adapter!!.notifyItemChanged(i)
                }
            }
        }, 0L)
    }
    /**
     * 显示提示
     */
    private fun showPromptAnswers() {
        clearAnswerSlots()
        for (i in 0 until optionList.size) {
            optionList.get(i).visibile = true
            adapter!!.notifyItemChanged(i)
        }
        for(i in 0 until promptList.size){
            fillAnswerSlot(promptList.get(i),i,-1)
        }

        fillMode = 1
    }
    /**
     * 跳过
     */
    fun requestSkip(){
        NetworkClient.request(App.apiService().skipIdiom(questionId),object: ResponseSubscriber<skipBean>(this,false,true){
            override fun onNext(t: Response<skipBean>) {
                super.onNext(t)
                if(t.Status == 200){
                    if(lastFlag == 1){
                        // 重新答题

                        AdDialogManager.showRewardDialog(activity as BaseActivity,rewardCoin,"重新开始",true,"GuessBanner","GuessVideo",27)

                    }else{
                        // 跳题

                        ToastUtil.show("已成功跳过题目，请继续答题")
                        remainingChances -= 1
                        //刷新剩余答题次数
                        requireView().findViewById<TextView>(R.id.txtFre).setText("${remainingChances}")
                        loadNextRound()
                    }
                }else{
                    ToastUtil.show(t.ErrorMsg)
                }
            }
        }, 0L)
    }
    /**
     * 调整广告位大小
     */
    private fun resizeFloatAd(flag: Int) {
        val lp = requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).layoutParams as RelativeLayout.LayoutParams
        if(flag == 1){ // 新手
            lp.width = ScreenTools.instance(activity).dp(80)
            lp.height = ScreenTools.instance(activity).dp(80)
        }else{
            lp.width = ScreenTools.instance(activity).dp(60)
            lp.height = ScreenTools.instance(activity).dp(60)
        }
        requireView().findViewById<FloatAdView>(R.id.sdv_float_ad).layoutParams = lp
    }
    /**
     * Exactly one of the two buttons is shown: mode 0 shows hint and mode 1 shows skip. Any other
     * value changes nothing. loadNextIdiom returns it to 0 for every new question.
     */
    private fun setPromptSkipMode(mode:Int){
        if(mode == 0){ // 显示提示
            requireView().findViewById<TextView>(R.id.txtPrompt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtSkip).visibility = View.GONE
        }else if(mode == 1){ // 显示跳过
            requireView().findViewById<TextView>(R.id.txtPrompt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtSkip).visibility = View.VISIBLE
        }
    }
    /**
     * Unregistering here means later events cannot call requireView after the view is gone, where
     * it would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
