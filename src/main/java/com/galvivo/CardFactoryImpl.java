package com.galvivo;

import android.content.Context;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.ChannelCardImpl;
import com.galvivo.card.CommentLeftRoomCardImpl;
import com.galvivo.card.CommentReplyCardImpl;
import com.galvivo.card.CommentRoomCardImpl;
import com.galvivo.card.FeedbackReplyCardImpl;
import com.galvivo.card.FindMovieItemCardImpl;
import com.galvivo.card.IntegralCenterCardImpl;
import com.galvivo.card.IntegralDetailsCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.card.MovieItemCardOfPortraitImpl;
import com.galvivo.card.RoomIdCardImpl;
import com.galvivo.card.RoomIdHeadImpl;
import com.galvivo.card.SearchMovieItemCardImpl;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.card.ThemeCardImpl;
import com.galvivo.card.WithdrawRecordCardImpl;

/**
 * Maps the card type of a CardItemData to the card view that shows it.
 */
public class CardFactoryImpl implements ICardItemFactory<CardItemData, AbsCardItemView> {

    private static final CardFactoryImpl INSTANCE = new CardFactoryImpl();

    public static CardFactoryImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public AbsCardItemView createCardView(Context context, int cardType) {
        switch (cardType) {
            case 0:
                // a full-screen short video
                return new SnapFullVideoCardImpl(context);
            case 9:
                // a search result drama
                return new SearchMovieItemCardImpl(context);
            case 17:
                // a drama category
                return new ChannelCardImpl(context);
            case 43:
                // a drama of a ranking: the same row as a search result
                return new FindMovieItemCardImpl(context);
            case 52:
                // a withdrawal record
                return new WithdrawRecordCardImpl(context);
            case 61:
                // a reply to the user's comment
                return new CommentReplyCardImpl(context);
            case 62:
                // a reply to the user's feedback
                return new FeedbackReplyCardImpl(context);
            case 64:
                // a room chat line of the user
                return new CommentRoomCardImpl(context);
            case 65:
                // a room tile
                return new RoomIdCardImpl(context);
            case 66:
                // a room member's avatar
                return new RoomIdHeadImpl(context);
            case 67:
                // a room chat line of another member
                return new CommentLeftRoomCardImpl(context);
            case 68:
                // a theme (skin)
                return new ThemeCardImpl(context);
            case 69:
                // goods of the points shop
                return new IntegralCenterCardImpl(context);
            case 70:
                // a points history entry
                return new IntegralDetailsCardImpl(context);
            case 800:
                // a drama of a home feed grid
                return new MovieItemCardOfPortraitImpl(context);
            case 801:
                // a recommended drama on the detail page
                return new MovieItemCardImpl(context);
            default:
                return new EmptyCardView(context);
        }
    }

    /** Stands for a card type with no card: shows nothing. */
    private static class EmptyCardView extends AbsCardItemView {

        EmptyCardView(Context context) {
            super(context);
        }

        @Override
        protected void initView(View view) {
        }

        @Override
        public void bindData(CardItemData data) {
        }
    }
}
