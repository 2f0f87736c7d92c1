/*
 * Shows configured hot search words as tappable tags and hides the whole card when there are none.
 * bindData ignores its argument and reads the words from GlobalConfig under "config.search.words".
 * initView calls it once with null, so the tags are filled as soon as the view is built. Tapping a
 * tag posts a SearchEvent carrying that word on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.SearchEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.views.widgets.FlowLayout;
import com.llkjixsjie.android.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHotWordsCardImpl extends AbsCardItemView implements View.OnClickListener{

    static class ViewHolder {

        FlowLayout tagLayout;

        ViewHolder(View view) {
            tagLayout = view.findViewById(R.id.flow_view);
        }
    }

    public class ItemViewHolder implements View.OnClickListener {

        private View itemView;
        private TextView nameView;

        private String keyword;

        public ItemViewHolder() {
            // Each tag inflates its own item view with no parent; bindData adds it to the flow
            // layout.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            SearchEvent e = new SearchEvent(0);
            e.keyword = keyword;
            EventBus.getDefault().post(e);
        }

    }

    private ViewHolder holder;
    /**
     * Config read on the latest bind; null when the key is absent, since null is the default
     * passed in.
     */
    private ConfigSearchWord searchWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }


    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        // The argument is ignored by bindData, so null is a valid call here.
        bindData(null);

    }

    @Override
    public void bindData(CardItemData data) {

        searchWords = GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class,
                null);

        // A missing config or an empty word list hides the whole card.
        if (searchWords == null || searchWords.getWords() == null || searchWords.getWords().isEmpty()){
            setVisibility(GONE);
            return;
        }

        // Words are joined with trailing commas and split again on commas. For example, ["a",
        // "b,c"] becomes "a,b,c," and then three tags a, b and c, because split drops the trailing
        // empty piece.
        StringBuilder stringBuilder = new StringBuilder();

        List<String> dataList = searchWords.getWords();

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                stringBuilder.append(dataList.get(i));
                stringBuilder.append(",");
            }
        }

        String[] tags = stringBuilder.toString().split(",");

        // Reached only with at least one word, so this hides the card only if the split yields no
        // pieces.
        if (tags == null || tags.length == 0){
            setVisibility(GONE);
            return;
        }

       // Visibility is set back to VISIBLE because an earlier bind may have hidden the card.
       setVisibility(VISIBLE);
        // Old tags are removed before adding, so rebinding does not duplicate them.
        holder.tagLayout.removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            SearchHotWordsCardImpl.ItemViewHolder itemViewHolder = new SearchHotWordsCardImpl.ItemViewHolder();
            itemViewHolder.bind(tags[i]);
            holder.tagLayout.addView(itemViewHolder.itemView);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
