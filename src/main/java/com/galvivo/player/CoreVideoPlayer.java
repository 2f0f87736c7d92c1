package com.galvivo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Thin wrapper over android.media.MediaPlayer. Positions and durations are in seconds.
 */
public class CoreVideoPlayer {
    /** Player option that makes the video start again when it ends. */
    public static final int OPTION_LOOP = 3;

    final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private float speed = 1.0f;

    /**
     * Sets the url (with its request headers, may be null) and starts preparing it. Throws when the
     * source cannot be opened.
     */
    void open(Context context, String url, Map<String, String> headers) throws IOException {
        prepared = false;
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        mediaPlayer.prepareAsync();
    }

    void onPrepared() {
        prepared = true;
        applySpeed();
    }

    boolean isPrepared() {
        return prepared;
    }

    void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    void stop() {
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    void reset() {
        prepared = false;
        mediaPlayer.reset();
    }

    void release() {
        prepared = false;
        mediaPlayer.release();
    }

    boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    void seekTo(int seconds) {
        if (prepared) {
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    /**
     * The speed is kept and applied once the video is prepared.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (!prepared) return;
        boolean playing = mediaPlayer.isPlaying();
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        // Setting a speed starts a paused player, so a paused one is paused again.
        if (!playing) {
            mediaPlayer.pause();
        }
    }

    public void setPlayerOption(int option) {
        mediaPlayer.setLooping(option == OPTION_LOOP);
    }
}
