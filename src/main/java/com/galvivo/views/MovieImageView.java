/*
 * Center-cropped image view that keeps a DramaBean and, in onDraw, lays a translucent strip along
 * the bottom with the episode count right-aligned in white. The strip appears only for a drama
 * whose isSeason is true and whose video list is not empty, and never after setDisableAll(true).
 * Changing the drama or the flag invalidates the view so the overlay is redrawn; bindDrama can
 * also load the cover thumbnail.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;

/**
 * A drama cover: the image, with the episode count of a series drawn in its bottom right corner
 * unless badges are disabled.
 */
public class MovieImageView extends AppCompatImageView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private DramaBean drama;
    private boolean disableAll;

    public MovieImageView(Context context) {
        this(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        textPaint.setColor(Color.WHITE);
        // 11sp converted with scaledDensity, so the badge follows the user's font scale.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // About 40% opaque black behind the text.
        shadePaint.setColor(0x66000000);
    }

    public void setDramaBean(DramaBean drama) {
        this.drama = drama;
        invalidate();
    }

    /** Shows the drama, loading its cover when loadCover is true. */
    public void bindDrama(DramaBean drama, boolean loadCover) {
        setDramaBean(drama);
        // A null drama or a missing cover leaves whatever image is already shown.
        if (loadCover && drama != null && drama.getCoverImage() != null) {
            BirdImageLoader.load(this, drama.getCoverImage().getThumbnailPath());
        }
    }

    /** Hides every badge. */
    public void setDisableAll(boolean disableAll) {
        this.disableAll = disableAll;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (disableAll || drama == null || !drama.isSeason() || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            return;
        }
        String badge = drama.getEpisodeCount() + "集";
        // Padding is half the text size: with 33 px text, the baseline sits 16.5 px above the
        // bottom and the strip starts 49.5 px above the baseline, so it is 66 px tall.
        float pad = textPaint.getTextSize() / 2;
        float baseline = getHeight() - pad;
        canvas.drawRect(0, baseline - textPaint.getTextSize() - pad, getWidth(), getHeight(), shadePaint);
        // With right alignment, x marks where the text ends, one pad from the right edge.
        canvas.drawText(badge, getWidth() - pad, baseline, textPaint);
    }
}
