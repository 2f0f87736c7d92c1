package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.adapter.core.OnCardItemListener;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a paged card list tells BaseListHelper: where to load from, how to parse a page, and how
 * to show it. Every hook has a default: no URL, pages named "page" and "pageSize" of 20 items,
 * refresh and load-more on, a vertical list.
 */
public interface BaseListInterface extends OnCardItemListener {

    default String getRequestUrl() {
        return null;
    }

    default Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    default Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    /** Names of the page number and page size request parameters. */
    default String[] getPageParamsNames() {
        return new String[]{"page", "pageSize"};
    }

    default int getPageSize() {
        return 20;
    }

    default boolean isRefreshEnabled() {
        return true;
    }

    default boolean isLoadMoreEnabled() {
        return true;
    }

    /** Whether page number and size go with the request. */
    default boolean isPagingEnabled() {
        return true;
    }

    /** Whether the list is a protobuf request (answered by an ApiResult); by default when its URL is a proto one. */
    default boolean isProtoRequest() {
        String url = getRequestUrl();
        return url != null && url.contains("/proto/");
    }

    default boolean isCacheEnabled() {
        return false;
    }

    /** A cached first page shown before the request returns, or null. */
    default String getCacheData() {
        return null;
    }

    default List<CardItemData> parseListData(String response) {
        return new ArrayList<>();
    }

    /** By default the result's data, as text, goes to parseListData. */
    default List<CardItemData> parseProtoResult(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        return parseListData(result.getData().toStringUtf8());
    }

    default ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        return null;
    }

    default RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    default View getHeaderView() {
        return null;
    }

    default View getFooterView() {
        return null;
    }

    default void onLoadFinished() {
    }

    /** A page failed: errorType is BaseListHelper.LOAD_FIRST, LOAD_REFRESH or LOAD_MORE. */
    default void onLoadError(int errorType, Throwable error) {
    }

    default void onCardItemClick(int position, Object data, AbsCardItemView view) {
    }

    default void onCardItemAction(int actionType, Object data, AbsCardItemView itemView) {
    }
}
