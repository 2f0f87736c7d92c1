/*
 * Lays out adapter positions as an optional header at 0, then one row per CardItemData, then an
 * optional footer. getItemViewType returns the item's card type for data rows and one of two
 * reserved types for header and footer. onCreateViewHolder asks the card factory for a view of
 * that type, and onBindViewHolder feeds it the data at position minus the header count.
 */
package com.galvivo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.adapter.core.OnCardItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over CardItemData: the card factory builds a view per card type, an
 * optional header and footer span the whole row.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two lowest int values are reserved for header and footer, so a card type equal to either
     * would be treated as one of them.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final Context context;
    private final List<CardItemData> dataList = new ArrayList<>();
    /**
     * Must be set before any data row is created, because onCreateViewHolder calls it and casts
     * its result to View.
     */
    private ICardItemFactory cardFactory;
    /**
     * Handed to each AbsCardItemView on every bind, so a new listener reaches rows as they are
     * rebound.
     */
    private OnCardItemListener listInterface;
    private View headerView;
    private View footerView;

    public RecyclerListAdapter(Context context) {
        this.context = context;
    }

    public void setCardFactory(ICardItemFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public void setListInterface(OnCardItemListener listInterface) {
        this.listInterface = listInterface;
    }

    /** The header fills a whole row of a grid managed by layoutManager. */
    public void setHeaderView(RecyclerView.LayoutManager layoutManager, View headerView) {
        this.headerView = headerView;
        spanFullRow(layoutManager);
        notifyDataSetChanged();
    }

    public void setFooterView(RecyclerView.LayoutManager layoutManager, View footerView) {
        this.footerView = footerView;
        spanFullRow(layoutManager);
        notifyDataSetChanged();
    }

    /**
     * Only GridLayoutManager is handled here; staggered grids get full span through layout params
     * in onCreateViewHolder. The lookup replaces any earlier one: with span count 3, header and
     * footer take 3 spans and each card takes 1.
     */
    private void spanFullRow(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    public List<CardItemData> getDataList() {
        return dataList;
    }

    /**
     * Sends no change notification, so the caller must follow with refreshAll or another notify
     * call. The items are copied into the adapter's own list, so later changes to the caller's
     * list do not reach it.
     */
    public void setItems(List<CardItemData> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
    }

    public void addItems(List<CardItemData> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // With a header and 10 items, the new rows start at adapter position 11.
        int start = getHeaderCount() + dataList.size();
        dataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(CardItemData item) {
        dataList.add(item);
        notifyItemInserted(getHeaderCount() + dataList.size() - 1);
    }

    /** Redraws the row of the item at position (an index into the data list). */
    public void refreshItem(int position) {
        // Adds the header offset: data index 0 is adapter row 1 when a header is set.
        notifyItemChanged(getHeaderCount() + position);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + dataList.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, 3 items and a footer: position 0 is the header, 1 to 3 map to indexes 0
        // to 2, and position 4 gives index 3, which is past the list, so it is the footer.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        int index = position - getHeaderCount();
        if (index >= dataList.size()) {
            return TYPE_FOOTER;
        }
        return dataList.get(index).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else {
            view = (View) cardFactory.createCardView(context, viewType);
        }
        // One header or footer View is reused by every holder of its type, so it is detached from
        // any earlier parent first; adding a view that still has a parent throws.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view that comes without params gets full width and wraps its content in height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only params already of the staggered type are marked full span.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows return here: their views are fixed and take no data.
        int index = position - getHeaderCount();
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        CardItemData data = dataList.get(index);
        // position is overwritten with the data index on every bind, without the header offset.
        data.position = index;
        View view = holder.itemView;
        if (view instanceof AbsCardItemView) {
            AbsCardItemView card = (AbsCardItemView) view;
            // Data and listener are set before bindData so the card can use both while binding.
            card.setCardItemData(data);
            card.setCardItemListener(listInterface);
        }
        if (view instanceof ICardItemView) {
            ((ICardItemView<CardItemData>) view).bindData(data);
        }
    }
}
