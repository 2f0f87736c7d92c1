/*
 * Shows a points store as a three-column grid of goods loaded from the SKU list URL, under a
 * header with the current task and a get-points button. BaseListActivity drives the loading, and
 * parseListData turns each entry into a card of type 69. Tapping a card records it in
 * selectedPosition and selectedGoods. The redeem button then posts that goods id, and on success
 * reloads user info and the task manager's power list. User info is requested on every onResume
 * and bound into the avatar, name, points and task views; the task text is set only once the
 * header views exist.
 */
package com.galvivo.module.integral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListActivity
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.engineer.LogUtil
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.module.personal.FragmentWithdrawRecord
import com.galvivo.net.BaseApiService
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.IntegralGoodsBean
import com.galvivo.net.data.IntegralUserInfoBean
import com.galvivo.net.data.RespIntegralSkuList
import com.galvivo.user.UserProvider
import com.galvivo.user.net.UserApi
import com.galvivo.utils.BirdImageLoader
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.system.UIUtils
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.GridSpacingIntegralItemDecoration
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.CustomRoundImageView
import com.llkjixsjie.android.R

import org.reactivestreams.Subscription

class IntegralCenterActivity: BaseListActivity(), View.OnClickListener {
    private var thumbView: CustomRoundImageView? = null
    private var userNameView: TextView ?= null
    private var integralNumberView: TextView ?= null
    private var taskTitleView: TextView ?= null
    private var taskDescView: TextView ?= null
    private var redeemButton: Button ?= null
    /**
     * Adapter data position of the chosen card, not counting the header; -1 means nothing has been
     * chosen yet.
     */
    private var selectedPosition: Int = -1
    /**
     * Goods that redeemGoods will send; while it is null the redeem button does nothing.
     */
    private var selectedGoods: IntegralGoodsBean ?= null
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Gson parses the whole response; a null response or a missing list gives an empty list
     * instead of failing. Entries keep their order, so a list of 3 goods yields 3 cards of type
     * 69.
     */
    override fun parseListData(requestResult: String?): MutableList<CardItemData> {
        val cardItemList = mutableListOf<CardItemData>()
        val respIntegralSkuList = GsonHelper.getInstance().fromJson(requestResult, RespIntegralSkuList::class.java)
        if (respIntegralSkuList == null || respIntegralSkuList.list == null) return cardItemList
        val size = respIntegralSkuList.list.size
        for (index in 0 until size) {
            // 69: card type of an integral goods item
            cardItemList.add(CardItemData(69, respIntegralSkuList.list[index]))
        }
        return cardItemList
    }

    /**
     * Inflated without a parent; the task title and description views are kept in fields so
     * bindUserInfo can fill them after the user info arrives.
     */
    override fun getHeaderView(): View {
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_integral_header_view, null)
        val getPointsButton = headerView.findViewById<Button>(R.id.get_points)
        taskTitleView = headerView.findViewById(R.id.title)
        taskDescView = headerView.findViewById(R.id.desc)
        getPointsButton.setOnClickListener {
            onGetPointsClick(it)
        }
        return headerView
    }

    /**
     * The clicked view is unused; loading the ads is left to the shared IntegralTaskManager
     * instance.
     */
    private fun onGetPointsClick(view: View) {
        IntegralTaskManager.getOrCreateInstance().loadAds(this)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Three columns, so a full page of 30 goods fills 10 rows.
        return GridLayoutManager(this, 3)
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }

    override fun getRequestUrl(): String {
        return UserApi.URL_INTEGRAL_SKU_LIST
    }

    /**
     * Pull-to-refresh is off; the list is loaded in pages of 30.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getPageSize(): Int {
        return 30
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_integral_center_list
    }

    /**
     * Wires the toolbar, the user info views and the redeem, withdraw and details actions; card
     * spacing is 8dp converted to pixels through the app context.
     */
    override fun initView() {
        findViewById<View>(R.id.image_back)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.Integral_center)
        findViewById<View>(R.id.tv_line).visibility = View.GONE
        thumbView = findViewById(R.id.iv_thumb)
        userNameView = findViewById(R.id.integral_user_name)
        integralNumberView = findViewById(R.id.integral_number)
        redeemButton = findViewById(R.id.integral_redeem)
        viewHolder.recyclerView.addOnScrollListener(mOnScrollListener)
        redeemButton?.setOnClickListener(this::onRedeemClick)
        findViewById<View>(R.id.integral_withdraw).setOnClickListener {
            CommonFragmentActivity.start(this, FragmentWithdrawRecord::class.java)
        }
        val tvDetails = findViewById<TextView>(R.id.tv_title_more)
        tvDetails.visibility = View.VISIBLE
        tvDetails.setText(R.string.integral_details)
        tvDetails.setTextColor(resources.getColor(R.color.color_333333))
        tvDetails.setOnClickListener(this::onDetailsClick)
        viewHolder.recyclerView.addItemDecoration(GridSpacingIntegralItemDecoration(UIUtils.dp2px(GlobalApp.getContext(), 8)))
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        MaxAdsManager.getInstance().loadOrShowPointsReward(this)
    }

    /**
     * If a different card was selected before, its row is notified so it can redraw unselected;
     * the +1 maps a data position to the adapter slot after the header, so a previous selection of
     * 2 refreshes item 3. selectedPosition changes only when listHelper exists, but selectedGoods
     * is always set, and data must be an IntegralGoodsBean or the cast throws.
     */
    override fun onCardItemClick(position: Int, data: Any?, view: AbsCardItemView?) {
        if (listHelper != null) {
            if (selectedPosition >= 0 && selectedPosition != position) {
                // +1 skips the header view
                listHelper.adapter?.notifyItemChanged(selectedPosition + 1)
            }
            selectedPosition = position
        }
        selectedGoods = data as IntegralGoodsBean
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    /**
     * Posts goods_id with an empty header map. Code 5001 shows the not-enough-points toast. Code
     * 200 shows the success toast, reloads user info so the new balance appears, and refreshes the
     * task manager's power list. Any other code is silent, and runCatching drops parse errors.
     */
    private fun redeemGoods() {
        if (selectedGoods == null) return
        val params: MutableMap<String, String> = HashMap()
        params["goods_id"] = selectedGoods!!.goodsId.toString()
        BaseApiService.getInstance()
            .post(UserApi.URL_INTEGRAL_EXCHANGE, HashMap(), params)
            .compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<String?>() {
                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }

                override fun onSuccess(response: String?) {
                    runCatching {
                        val result = BaseResp(response)
                        when (result.code) {
                            5001 -> {
                                CommonToast.showToast("积分不足")
                            }
                            200 -> {
                                CommonToast.showToast("兑换成功")
                                reqUserInfo()
                                IntegralTaskManager.getOrCreateInstance().getUserPowerList(null)
                            }
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?): Boolean {
                    return super.onFailure(throwable)
                }
            })
    }

    /**
     * Reloading here refreshes the balance each time the page returns to the foreground, such as
     * after an ad or another screen.
     */
    override fun onResume() {
        super.onResume()
        reqUserInfo()
    }

    /**
     * Sends no parameters; the code and message are logged, and the views are bound only when the
     * response reports success.
     */
    private fun reqUserInfo() {
        val params: Map<String, String> = HashMap()
        BaseApiService.getInstance()
            .post(UserApi.URL_INTEGRAL_USER_INFO, HashMap(), params)
            .compose(RxTransformer.applySchedulers())
            .subscribe(object : OnHttpStateListener<String?>() {
                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }

                override fun onSuccess(response: String?) {
                    runCatching {
                        val result = BaseResp(response)
                        LogUtil.debug("IntegralCenterActivity", "reqUserInfo code=" + result.code + " msg=" + result.message)
                        if (result.isSuccess) {
                            bindUserInfo(result.getData(IntegralUserInfoBean::class.java))
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?): Boolean {
                    return super.onFailure(throwable)
                }
            })
    }

    /**
     * A null info leaves every view unchanged.
     */
    private fun bindUserInfo(info: IntegralUserInfoBean?) {
        if (info == null) return
        if (thumbView != null) {
            BirdImageLoader.loadImage(thumbView, info.avatar)
        }
        val userInfoResp = UserProvider.getInstance().getUserInfo()
        if (userNameView != null) {
            // Prefers the server nickname, then the locally cached user's nickName; if neither
            // exists the text is set to null.
            val userName = if (!TextUtils.isEmpty(info.nickname)) {
                info.nickname
            } else if (userInfoResp != null) {
                userInfoResp.user?.nickName
            } else null
            userNameView?.text = userName
        }
        if (integralNumberView != null) {
            integralNumberView?.text = info.integral.toString()
        }
        // Only the first task is shown, and its id is handed to IntegralTaskManager.setTaskId. An
        // empty task_list leaves the header text and the task id as they were.
        if (info.task_list.isNotEmpty()) {
            if (taskTitleView != null) {
                taskTitleView?.text = info.task_list[0]?.title
            }
            if (taskDescView != null) {
                taskDescView?.text = info.task_list[0]?.desc
            }
            IntegralTaskManager.getOrCreateInstance().setTaskId(info.task_list[0].id)
        }
    }

    /**
     * Beyond calling super, the scroll callback does nothing.
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the back button routes through this listener; the other buttons use their own lambdas
     * or method references.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
            else -> {}
        }
    }

    private fun onRedeemClick(view: View) {
        redeemGoods()
    }

    private fun onDetailsClick(view: View) {
        IntegralDetailsListActivity.start(this)
    }

    override fun onPause() {
        super.onPause()
        if (viewHolder.recyclerView != null) {
            viewHolder.recyclerView.removeOnScrollListener(mOnScrollListener)
        }
    }

    companion object {
        /**
         * Starts from any context given, through IntentUtils.startActivitySafely.
         */
        fun start(context: Context) {
            val intent = Intent(context, IntegralCenterActivity::class.java)
            IntentUtils.startActivitySafely(context, intent)
        }
    }
}
