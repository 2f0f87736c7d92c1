package com.galvivo.utils;

/**
 * A view whose content can be refreshed.
 */
public interface IRefreshInterface {
    void onRefresh();
}
