package com.galvivo.module.web.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media links found on the current web page, at the right edge: a badge with their count
 * that opens the list; each link can be played by a video app or downloaded.
 */
public class PopLayout extends FrameLayout {

    /**
     * URL to its model; the LinkedHashMap keeps the rows and the badge count in step with the
     * order the links arrived.
     */
    private final Map<String, UrlModel> links = new LinkedHashMap<>();
    private final TextView badge;
    private final LinearLayout list;
    private final int dp;

    public PopLayout(Context context) {
        this(context, null);
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density rounded to a whole number, at least 1, so 10 * dp is never 0; e.g. density 2.625
        // gives 3.
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        badge = new TextView(context);
        badge.setBackgroundColor(0xCC000000);
        badge.setTextColor(Color.WHITE);
        badge.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        list = new LinearLayout(context);
        badge.setOnClickListener(v -> list.setVisibility(list.getVisibility() == VISIBLE ? GONE : VISIBLE));
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xEE222222);
        list.setVisibility(GONE);
        // The badge sits at the middle of the right edge, and the list spans the bottom at full
        // width.
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** A new page: forgets the links and hides. */
    public void reset() {
        links.clear();
        list.removeAllViews();
        list.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** Shows a media link the user tapped on the page, with the list open. */
    public void show(String url) {
        int type = WebUrlTools.getMediaType(url);
        // A link that getMediaType does not recognise is still offered, as TYPE_VIDEO and without
        // a page URL.
        addDetected(new UrlModel(url, type < 0 ? WebUrlTools.TYPE_VIDEO : type, null, WebUrlHandler.getInstance().getTitle()), url);
        list.setVisibility(VISIBLE);
    }

    public void addDetected(UrlModel model, String url) {
        // A null or already listed URL changes nothing, so repeated reports of one link never add
        // a second row.
        if (url == null || links.containsKey(url)) {
            return;
        }
        links.put(url, model);
        list.addView(createRow(model, url));
        // Counts after adding, e.g. "视频 3" after the third distinct link.
        badge.setText("视频 " + links.size());
        setVisibility(VISIBLE);
    }

    private View createRow(UrlModel model, String url) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(10 * dp, 6 * dp, 0, 6 * dp);
        TextView name = new TextView(getContext());
        name.setTextColor(Color.WHITE);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Cut in the middle so the start of the title and the end of the address both stay
        // visible.
        name.setText(TextUtils.isEmpty(model.title) ? url : model.title + "  " + url);
        row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(button("播放", v -> play(url)));
        row.addView(button("下载", v -> download(model, url)));
        return row;
    }

    private TextView button(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xFF42A5F5);
        button.setPadding(10 * dp, 4 * dp, 10 * dp, 4 * dp);
        button.setOnClickListener(listener);
        return button;
    }

    private void play(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        IntentUtils.startActivitySafely(getContext(), intent);
    }

    /** Downloads the link as a one-episode drama named after the page. */
    private void download(UrlModel model, String url) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("path", url);
        video.put("titleOld", TextUtils.isEmpty(model.title) ? url : model.title);
        List<Object> videos = new ArrayList<>();
        videos.add(video);
        Map<String, Object> drama = new LinkedHashMap<>();
        drama.put("type", 1);
        drama.put("name", TextUtils.isEmpty(model.title) ? Uri.parse(url).getLastPathSegment() : model.title);
        drama.put("videos", videos);
        GsonHelper gson = GsonHelper.getInstance();
        // The map is serialized and parsed back so Gson fills a DramaBean from these keys; the
        // download then gets its one video.
        DramaBean bean = gson.fromJson(gson.toJson(drama), DramaBean.class);
        DownloadPlayerCenter.startDownload(getContext(), bean, bean.getVideos().get(0), url, null);
    }
}
