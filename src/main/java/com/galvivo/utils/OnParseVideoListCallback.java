package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

import java.util.List;

/** Results of parsing several episodes; a failed one is null in its place. */
public interface OnParseVideoListCallback {
    void onComplete(List<ParseVideoBean> results);
}
