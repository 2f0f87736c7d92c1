// Stand-in for skin-support: base of a skin loader strategy; a subclass supplies the skin's values.
package skin.support.load;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.io.File;

import skin.support.utils.SkinFileUtils;

/**
 * This stand-in opens no resource package of its own: its lookups return null, which means "no
 * skin value, the app's own resource applies", and loading always succeeds.
 */
public abstract class SkinSDCardLoader {

    /** Loads the named skin on a worker thread; returns the skin's name, or null on failure. */
    public String loadSkinInBackground(Context context, String skinName) {
        return skinName;
    }

    /** The skin's drawable for the app resource resId, or null. */
    public Drawable getDrawable(Context context, String skinName, int resId) {
        return null;
    }

    /** The skin's color for the app resource resId, or null. */
    public ColorStateList getColor(Context context, String skinName, int resId) {
        return null;
    }

    /** The skin's color state list for the app resource resId, or null. */
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        return null;
    }

    /** Where the named skin lives on disk. */
    protected String getSkinPath(Context context, String skinName) {
        return new File(SkinFileUtils.getSkinDir(context), skinName).getAbsolutePath();
    }

    /** The strategy number that SkinCompatManager.loadSkin selects this loader by. */
    public abstract int getType();
}
