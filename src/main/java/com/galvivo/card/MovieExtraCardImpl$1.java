package com.galvivo.card;

import android.text.TextUtils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

import org.reactivestreams.Subscription;

/**
 * Parse callback that starts a download once a playable URL for the episode is known.
 */
class MovieExtraCardImpl$1 implements OnParseVideoCallback {

				DramaVideosBean videosBean;
				MovieExtraCardImpl owner;

				private void downloadVideo(DramaVideosBean videos, ParseVideoBean parseData) {
					DownloadPlayerCenter.startDownload(owner.getContext(), owner.dramaBean, videos,
							parseData.getUrl(), parseData.extra);
					String content = owner.dramaBean.getName() + " 已加入下载！";
					if (owner.dramaBean.isSeason()) {
						content = owner.dramaBean.getName() + " 第" + videos.getEpisode() + "集 已加入下载！";
					}
					CommonToast.showToast(content);
				}

				@Override
				public void onSubscribe(Subscription s) {
				}

				@Override
				public void onSuccess(ParseVideoBean parseVideoBean) {
					// A null result or empty URL is reported the same way as a failed parse.
					if (null == parseVideoBean || TextUtils.isEmpty(parseVideoBean.getUrl())) {
						onFailed();
						return;
					}

					// The download and its toast are posted to the UI handler, so they run on the
					// main thread whichever thread delivers the result.
					UIHandlerUtils.getInstance().post(() -> downloadVideo(videosBean, parseVideoBean));
				}

				@Override
				public void onFailed() {
					CommonToast.showToast("下载地址无效!");
				}
			}
