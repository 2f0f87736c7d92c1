/*
 * Lays out the enabled avatars of the passed ConfigAvatar as a four-column grid of tappable
 * images, built in code inside a scroll view. A tap sends the avatar's address through
 * UserProvider.editUser under the field "avatar". Only a result code of 200 counts as success,
 * which posts UserEvent(4), shows a toast and closes the screen. Any other code, or a failed
 * request, shows the message and leaves the grid open for another try.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galvivo.base.BaseActivity;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The avatars of the avatar config (extra "data") that can be chosen; a tap makes it the user's
 * avatar (UserEvent 4) and closes.
 */
public class AvatarSelectorActivity extends BaseActivity {

    public static void start(Context context, ConfigAvatar config) {
        Intent intent = new Intent(context, AvatarSelectorActivity.class);
        intent.putExtra("data", config);
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing or unreadable extra leaves config null, giving an empty white screen.
        ConfigAvatar config = IntentUtils.getSerializable(getIntent(), "data", ConfigAvatar.class);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(4);
        grid.setPadding(8 * dp, 16 * dp, 8 * dp, 16 * dp);
        if (config != null && config.getAvatarList() != null) {
            for (ConfigAvatar.AvatarInfo info : config.getAvatarList()) {
                // Disabled avatars are skipped, so the grid can hold fewer images than the config
                // lists.
                if (!info.isEnable()) {
                    continue;
                }
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BirdImageLoader.load(image, info.getAvatar());
                // The lambda captures this entry, so each image submits its own avatar address.
                image.setOnClickListener(v -> choose(info.getAvatar()));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Each cell takes 88 dp with its margins, so a row of four is 352 dp wide, plus 16
                // dp of grid side padding.
                params.width = 72 * dp;
                params.height = 72 * dp;
                params.setMargins(8 * dp, 8 * dp, 8 * dp, 8 * dp);
                grid.addView(image, params);
            }
        }
        ScrollView root = new ScrollView(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(grid);
        setContentView(root);
    }

    private void choose(String avatar) {
        Map<String, String> fields = new HashMap<>();
        fields.put("avatar", avatar);
        UserProvider.getInstance().editUser(fields, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onSuccess(BaseResult<UserModel> result) {
                // A reply that arrived but carries a code other than 200 is treated as failure:
                // its message is shown and the screen stays open.
                if (result.getCode() != 200) {
                    CommonToast.showToast(result.getMessage());
                    return;
                }
                EventBus.getDefault().post(new UserEvent(4));
                CommonToast.showToast("修改成功！");
                finish();
            }

            @Override
            public boolean onFailure(Throwable e) {
                // Shows the exception's message and returns true; the grid stays open.
                CommonToast.showToast(e.getMessage());
                return true;
            }
        });
    }
}
