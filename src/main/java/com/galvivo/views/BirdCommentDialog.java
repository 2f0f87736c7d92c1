package com.galvivo.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.CommonFragmentActivity;

/**
 * Shows one fragment, given by its class, as a screen that answers its caller with a result.
 */
public class BirdCommentDialog extends CommonFragmentActivity {

    public static void startForResult(Activity activity, Class<?> fragmentClass, Bundle args, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BirdCommentDialog.class);
        intent.putExtra("fragment_class", fragmentClass.getName());
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
