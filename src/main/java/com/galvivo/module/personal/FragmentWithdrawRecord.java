/*
 * Lists the user's withdrawal records in one unpaged list by giving BaseListFragment its layout,
 * request path, response parser and card factory. The add button opens FragmentAccountAddressAdd
 * for a result, and when that screen returns, onActivityResult reloads page 1 through listHelper.
 * The back button finishes the hosting activity.
 */
package com.galvivo.module.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.data.RespWithdrawWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentWithdrawRecord extends BaseListFragment
        implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    public void initView() {
        // ViewHolder looks up the layout's views once; the add button is not held in it and gets
        // its listener by a direct lookup instead.
        viewHolder = new ViewHolder(getLayoutView());
        viewHolder.backIcon.setOnClickListener(this);
        getLayoutView().findViewById(R.id.iv_add).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_withdraw_account;
    }

    @Override
    public String getRequestUrl() {
        return "api/withdraw/getMyList";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        RespWithdrawWrapper result = GsonHelper.getInstance().fromJson(data, RespWithdrawWrapper.class);
        List<CardItemData> cardList = new ArrayList<>();
        if (result.getCode() != 200 || result.getData() == null) {
            CommonToast.showToast(result.getMessage());
            return cardList;
        }
        for (int i = 0; i < result.getData().size(); i++) {
            cardList.add(new CardItemData(52, result.getData().get(i)));
        }
        return cardList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches the one passed to startForResult in onClick; the host activity
        // hands the result on. Page 1 is reloaded whatever resultCode comes back.
        if (requestCode == 1000) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_add) {
            BirdCommentDialog.startForResult(getActivity(),
                    FragmentAccountAddressAdd.class, null, 1000);
        }

    }

    /**
     * Holds the views of fragment_withdraw_account; findViewById gives null for any id the layout
     * does not contain.
     */
    static class ViewHolder {
        ImageView backIcon;
        TextView titleView;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(View rootView) {
            backIcon = rootView.findViewById(R.id.iv_back);
            titleView = rootView.findViewById(R.id.tv_title);
            titleLayout = rootView.findViewById(R.id.layout_title);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
