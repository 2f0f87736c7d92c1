/*
 * A dialog for adding a web favorite. Its layout is inflated and the submit click wired in the
 * constructor. On submit it reads the typed address, trims it and rejects it with a toast if it is
 * empty or does not start with "http". Otherwise it hands the address to
 * WebFavoriteService.addFavorite and closes.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

public class DialogFavoriteAdd extends Dialog implements View.OnClickListener {
    public ViewHolder viewHolder;
    private View contentView;


    public DialogFavoriteAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogFavoriteAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // initView runs inside the constructor, so viewHolder and the submit listener are in place
        // before any caller can show the dialog.
        initView();
    }

    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_add_dialog, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first makes whitespace-only input count as empty. Surrounding spaces are also
        // removed from the stored address.
        String url = viewHolder.editContent.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            CommonToast.showToast("不能为空！");
            return;
        }

        if (!(url.startsWith("http") || url.startsWith("https"))) {
            CommonToast.showToast("链接必须以http或https开头！");
            return;
        }

        WebFavoriteService.addFavorite(url);
        dismiss();
    }

    public static class ViewHolder {
        TextView title;
        EditText editContent;
        TextView submitButton;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            editContent = view.findViewById(R.id.edit_content);
            submitButton = view.findViewById(R.id.tv_btn_submit);
        }


    }
}
