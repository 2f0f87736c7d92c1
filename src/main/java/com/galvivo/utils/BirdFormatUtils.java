package com.galvivo.utils;

import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Request headers of the app and text formats of its data. */
public class BirdFormatUtils {

    public static final String PATH_SHARE = "/share";

    /** Headers every request carries: app version, platform, channel, device and token. */
    public static Map<String, String> getRequestParam() {
        Map<String, String> map = new HashMap<>();
        try {
            android.content.Context ctx = GlobalApp.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            map.put("version", info.versionName == null ? "" : info.versionName);
            map.put("versionCode", String.valueOf(info.versionCode));
            String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            map.put("deviceId", deviceId == null ? "" : deviceId);
        } catch (Exception ignored) {
        }
        map.put("platform", MaxEncryptor.PLATFORM);
        map.put("channel", MaxEncryptor.FLAVOR_CHANNEL);
        String token = UserProvider.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }

    public static String buildShareUrl(int movieId) {
        return NetHelper.buildUrl(PATH_SHARE) + "?id=" + movieId;
    }

    /** A share link that is a path becomes a URL on the API server. */
    public static String formatShareUrl(String shareUrl) {
        return NetHelper.buildUrl(shareUrl);
    }

    /**
     * The share text of a drama: a "%s" in the shared text takes the drama name; without one the
     * name comes first and the text follows on its own line.
     */
    public static String buildShareText(String shareText, String name, String configName) {
        String dramaName = name == null ? "" : name;
        if (shareText != null && shareText.contains("%s")) {
            return String.format(shareText, dramaName);
        }
        return "【" + dramaName + "】\n" + shareText;
    }

    public static String formatDownloadInfo(DownloadEntity entity) {
        long size = entity.getFileSize();
        long done = size * entity.getPercent() / 100;
        return formatSize(done) + "/" + formatSize(size);
    }

    private static String formatSize(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fG", bytes / 1024f / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }

    /** Seconds → "yyyy-MM-dd HH:mm". */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String formatCoin(int coin) {
        return String.valueOf(coin);
    }

    /** "actors · N集": the actors, then the episode count of a drama with seasons. */
    public static String formatDramaInfo(DramaBean drama) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(drama.getActor())) {
            sb.append(drama.getActor());
        }
        if (drama.getVideos() != null && drama.isSeason()) {
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(drama.getEpisodeCount()).append("集");
        }
        return sb.toString();
    }

    /** The episode's play path, else the drama's first episode's. */
    public static String getVideoPath(DramaBean drama, DramaVideosBean video) {
        if (video != null && !TextUtils.isEmpty(video.getPath())) {
            return video.getPath();
        }
        if (drama != null && drama.getVideos() != null && !drama.getVideos().isEmpty()) {
            return drama.getVideos().get(0).getPath();
        }
        return "";
    }
}
