// Stand-in for skin-support: where skins are unpacked (the "skins" folder in the cache directory).
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {

    /** The skin directory, created if missing. */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skins");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
