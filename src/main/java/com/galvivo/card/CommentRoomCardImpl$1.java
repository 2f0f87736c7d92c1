package com.galvivo.card;

import com.galvivo.net.BaseResult;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;

class CommentRoomCardImpl$1 extends OnHttpStateListener<BaseResult<String>> {
    int reportType;

    @Override
    public void onSuccess(BaseResult<String> result) throws Throwable {
        // Only report type 2 shows a success toast; other types succeed silently.
        if (reportType == 2) {
            CommonToast.showToast("举报成功");
        }
    }
}
