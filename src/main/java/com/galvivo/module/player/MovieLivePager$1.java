package com.galvivo.module.player;

import com.galvivo.net.BaseResult;
import com.galvivo.utils.OnHttpStateListener;

class MovieLivePager$1 extends OnHttpStateListener<BaseResult<String>> {
    final MovieLivePager outer;

    @Override
    public void onSuccess(BaseResult<String> result) throws Throwable {
        // Only code 200 applies. The data must parse as an integer, and hostLayout must have been
        // set via setHostLayout.
        if(result.getCode() == 200) {
            String res = result.getData();
            int comments = Integer.parseInt(res);
            outer.hostLayout.setSelectedIndex(comments);
        }
    }

    @Override
    public boolean onFailure(Throwable error) {
        return true;
    }

    MovieLivePager$1(MovieLivePager movieLivePager) {
        this.outer = movieLivePager;
    }
}
