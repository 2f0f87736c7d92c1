/*
 * Renders one drama in the discovery list from a DramaBean: cover, name, info line, optional
 * brief, up to three actor names and a skinned card background. bindData stores the bean and its
 * id on the card. The click handler is registered on both the card and its inner container, and it
 * opens the detail page for the stored bean. The actor names come from one comma-separated string.
 * Each of the three actor views gets its visibility from how many entries the split yields and
 * whether its own entry is empty.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.ShadowShapeLayout;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

/**
 * 发现的每一行Item
 *
 */

public class FindMovieItemCardImpl extends MovieItemCardImpl {

    private ViewHolder viewHolder;

    protected DramaBean drama;
    /**
     * Stays -1 until a drama has been bound.
     */
    protected int movieId = -1;

    public FindMovieItemCardImpl(Context context) {
        super(context);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return LayoutStyleUtils.getStyledLayout(R.layout.find_movie_item_card_impl);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        setOnClickListener(this);
        viewHolder.movieContainer.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null payload returns early and leaves the previously bound drama and views in place.
        Object obj = data.data;
        if (obj == null){
            return;
        }
        drama = (DramaBean) obj;
        // Without a cover image, the image view keeps whatever was last loaded into it.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.load(viewHolder.coverImage,
                    drama.getCoverImage().getThumbnailPath());
        }
        movieId = drama.getId();
        viewHolder.infoText.setText(BirdFormatUtils.formatDramaInfo(drama));
        viewHolder.nameText.setText(drama.getName());

        // The text is set even when the view is hidden, so an empty brief only hides the view.
        viewHolder.briefText.setVisibility(TextUtils.isEmpty(drama.getBrief()) ? GONE : VISIBLE);
        viewHolder.briefText.setText(DataProcessUtil.formatBrief((drama.getBrief())));
        if (!TextUtils.isEmpty(drama.getActor())) {
            // split drops trailing empty strings, so "A,B," gives 2 entries and ",," gives 0. With
            // 0 entries every slot is hidden.
            String[] actorArray = drama.getActor().split(",");
            // All three slots are first made visible and then narrowed down. For "A,,B" the split
            // gives ["A", "", "B"]: slot one shows A, slot two is hidden because its entry is
            // empty, and slot three shows B. For "A,B,C,D" only the first three names are shown.
            if (actorArray.length > 0) {
                viewHolder.actor1Text.setVisibility(VISIBLE);
                viewHolder.actor2Text.setVisibility(VISIBLE);
                viewHolder.actor3Text.setVisibility(VISIBLE);
                for (int i = 0; i < Math.min(3, actorArray.length); i++) {
                    switch (i) {
                        case 0:
                            viewHolder.actor1Text.setVisibility(TextUtils.isEmpty(actorArray[0]) ? GONE : VISIBLE);
                            viewHolder.actor1Text.setText(actorArray[0]);
                            break;
                        case 1:
                            viewHolder.actor2Text.setVisibility(TextUtils.isEmpty(actorArray[1]) ? GONE : VISIBLE);
                            viewHolder.actor2Text.setText(actorArray[1]);
                            break;
                        case 2:
                            viewHolder.actor3Text.setVisibility(TextUtils.isEmpty(actorArray[2]) ? GONE : VISIBLE);
                            viewHolder.actor3Text.setText(actorArray[2]);
                            break;
                    }
                }
                // The loop visits only existing entries, so slots past the array's length keep the
                // VISIBLE set above, and these branches hide them. For "A" only slot one stays.
                if (actorArray.length == 1) {
                    viewHolder.actor2Text.setVisibility(GONE);
                    viewHolder.actor3Text.setVisibility(GONE);
                } else if (actorArray.length == 2) {
                    viewHolder.actor3Text.setVisibility(GONE);
                }
            } else {
                viewHolder.actor1Text.setVisibility(GONE);
                viewHolder.actor2Text.setVisibility(GONE);
                viewHolder.actor3Text.setVisibility(GONE);
            }
        } else {
            viewHolder.actor1Text.setVisibility(GONE);
            viewHolder.actor2Text.setVisibility(GONE);
            viewHolder.actor3Text.setVisibility(GONE);
        }

        viewHolder.coverImage.bindDrama(drama, true);
        // The background colour is read from the skin manager on every bind, so a skin change
        // appears the next time the row is bound.
        viewHolder.shapeLayout.setBgColor(MaxSkinManager.getInstance().getSkinColor(GlobalApp.getAppContext(), R.color.skin_rank_card_bg_color));
    }

    @Override
    public void onClick(View v) {
        // Both the card and movieContainer route here. drama is still null if no bind with data
        // has happened yet.
        PlayDetailActvity.startByDrama(getContext(), drama);
    }

    /**
     * rankMsgText and ratingText are looked up here but are not written by bindData.
     */
    static class ViewHolder {

        MovieImageView coverImage;

        TextView rankMsgText;

        TextView nameText;

        TextView actor1Text;

        TextView actor2Text;

        TextView actor3Text;

        TextView infoText;

        TextView briefText;

        TextView ratingText;

        RelativeLayout movieContainer;

        ShadowShapeLayout shapeLayout;

        ViewHolder(View view) {
            coverImage = view.findViewById(R.id.iv_thumb);
            rankMsgText = view.findViewById(R.id.tv_rank_msg);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
            actor1Text = view.findViewById(R.id.tv_actor1);
            actor2Text = view.findViewById(R.id.tv_actor2);
            actor3Text = view.findViewById(R.id.tv_actor3);
            briefText = view.findViewById(R.id.tv_brief);
            ratingText = view.findViewById(R.id.tv_movie_rating);
            movieContainer = view.findViewById(R.id.movie_container);
            shapeLayout = view.findViewById(R.id.shapeLayout);
        }
    }
}
