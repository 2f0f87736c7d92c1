/*
 * Shows VIP products as selectable cards and creates an order for the chosen one. initView wires
 * the back and submit buttons, starts loadProducts and registers with EventBus; the product list
 * becomes one card per product with the first preselected, and a failed load shows an error state
 * whose retry reloads. Submitting asks for confirmation, then createOrder sends the selected
 * product id and opens the success screen on a good result. A SuccessCloseEvent closes this
 * screen, and onDestroy unregisters from the bus.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.SwipeActivity;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityJoinVip extends SwipeActivity implements View.OnClickListener {
    /**
     * Looks up the views from the activity's layout once, so later code does not repeat
     * findViewById.
     */
    static class ViewHolder {
        LinearLayout layoutBack;
        LinearLayout layoutContent;
        Button btnSubmit;
        StatefulLayout layoutState;

        ViewHolder(Activity parent) {
            layoutBack = parent.findViewById(R.id.layout_back);
            layoutContent = parent.findViewById(R.id.layout_content);
            btnSubmit = parent.findViewById(R.id.btn_submit);
            layoutState = parent.findViewById(R.id.layout_state);
        }
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_join_vip;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.btnSubmit.setOnClickListener(this);
        loadProducts();
        EventBus.getDefault().register(this);
    }

    /**
     * Only card children are touched; any other views in the container are skipped.
     */
    private void clearSelection() {
        for (int i = 0; i < viewHolder.layoutContent.getChildCount(); i++) {
            if (viewHolder.layoutContent.getChildAt(i) instanceof VipsItemCardImpl) {
                viewHolder.layoutContent.getChildAt(i).setSelected(false);
            }
        }
    }

    private VipsItemCardImpl createProductCard(RespProduct product) {
        final VipsItemCardImpl card = new VipsItemCardImpl(this);
        card.bindData(new CardItemData(product));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every card before selecting the tapped one keeps at most one card
                // selected.
                clearSelection();
                card.setSelected(true);
            }
        });
        return card;
    }

    /**
     * Returns the id of the first selected card, or -1 when no card is selected or the selected
     * card has no product model; createOrder treats any negative value as nothing chosen.
     */
    private long getSelectedProductId() {
        for (int i = 0; i < viewHolder.layoutContent.getChildCount(); i++) {
            if (viewHolder.layoutContent.getChildAt(i) instanceof VipsItemCardImpl) {
                VipsItemCardImpl childAt = ((VipsItemCardImpl) viewHolder.layoutContent.getChildAt(i));
                if (childAt.isSelected()) {
                    return childAt.getProductModel() != null ?
                            childAt.getProductModel().getId() : -1;
                }
            }
        }
        return -1;
    }

    private void loadProducts() {
        viewHolder.layoutState.showLoading();
        BirdApiService.getInstance().getProducts().compose(RxTransformer.resultData())
                .subscribe(new OnHttpStateListener<List<RespProduct>>() {
                    @Override
                    public void onSuccess(List<RespProduct> products) throws Throwable {
                        // Content is shown before the null check, so a null list still leaves the
                        // loading state and is turned into an exception carrying a load-failed
                        // message instead of an empty list.
                        viewHolder.layoutState.showContent();
                        if (products == null) {
                            throw new BaseException("加载失败！");
                        }
                        showProducts(products);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        CommonToast.showToast(e.getMessage());
                        // Retry calls loadProducts again, which puts the loading state back before
                        // the new request.
                        viewHolder.layoutState.showError(new StatefulLayout.OnLoadingListener() {
                            @Override
                            public void onRetryClick(View v) {
                                loadProducts();
                            }
                        });
                        return true;
                    }
                });
    }

    private void openSuccessPage(RespCreateOrder order) {
        ActivitySuccess.start(this, 2);
    }

    private void createOrder() {
        // Loading is shown before the selection check, so the no-selection branch must switch back
        // to content itself.
        viewHolder.layoutState.showLoading();
        long productId = getSelectedProductId();
        if (productId < 0) {
            viewHolder.layoutState.showContent();
            CommonToast.showToast("请选择后再试！");
            return;
        }
        BirdApiService.getInstance().createOrder(NetHelper
                .buildParams("productId", String.valueOf(productId)))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<RespCreateOrder>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        // Restores the content so the screen does not stay stuck on loading after
                        // a failed request.
                        viewHolder.layoutState.showContent();
                        return false;
                    }

                    @Override
                    public void onSuccess(BaseResult<RespCreateOrder> respCreateOrderBaseResult) throws Throwable {
                        // A null result, any code other than 200, or a missing order all raise an
                        // error rather than open the success screen.
                        if (respCreateOrderBaseResult == null ||
                                respCreateOrderBaseResult.getCode() != 200 || respCreateOrderBaseResult.getData() == null) {
                            throw new BaseException("充值出错，请重试");
                        }
                        CommonToast.showToast("创建订单成功,正在跳转支付页面…");
                        openSuccessPage(respCreateOrderBaseResult.getData());
                    }
                });
    }

    /**
     * Cards are appended in list order with only index 0 selected; an empty list adds nothing,
     * leaving createOrder to prompt for a selection.
     */
    private void showProducts(List<RespProduct> models) {
        VipsItemCardImpl card;
        for (int i = 0; i < models.size(); i++) {
            card = createProductCard(models.get(i));
            card.setSelected(i == 0);
            viewHolder.layoutContent.addView(card);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        // Checked separately from the back button; the two ids lead to independent actions.
        if (v.getId() == R.id.btn_submit) {
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("支付中");
            dialog.setContentText("若无法完成，请手动重启助手后提交");
            dialog.show();
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onDialogResult(boolean submit) {
                    // Both answers dismiss the dialog, but only a confirmation goes on to create
                    // the order.
                    if (submit) {
                        dialog.dismiss();
                        createOrder();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event) {
        finish();
    }
}
