/*
 * Skin-support loading strategy that turns an encoded skin package into skin resources.
 * loadSkinInBackground reads the package from assets for the "default" skin or from the download
 * directory otherwise. It decodes the package into a zip, extracts it into the cache directory and
 * parses its skin.json into skinConfig before handing the file name to the parent loader. The
 * colour and drawable overrides answer lookups for entries named skin_*_color or skin_*_img from
 * that shared skinConfig and pass all other resources to the parent. skinConfig reflects a skin
 * only after its config has parsed.
 */
package com.elneren.lib.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galvivo.utils.GlobalApp;
import com.elneren.lib.skin.loader.decode.SkinDecoder;
import com.elneren.lib.skin.loader.entity.MaxSkin;
import com.elneren.lib.skin.loader.handler.color.SkinColorHandler;
import com.elneren.lib.skin.loader.handler.drawable.SkinDrawableHandler;
import com.elneren.lib.skin.loader.prop.SkinPropParser;
import com.elneren.lib.skin.loader.utils.MaxSkinFileUtils;
import com.elneren.lib.skin.loader.utils.ZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.load.SkinSDCardLoader;
import skin.support.utils.SkinFileUtils;

public class MaxSkinFileLoader extends SkinSDCardLoader {

    /**
     * Returned by getType and passed to loadSkin by MaxSkinManager.changeSkin, so the two must
     * stay equal for loads to reach this loader.
     */
    public static final int SKIN_LOADER_STRATEGY_MAX_SKIN = 2147483646;

    private SkinDrawableHandler drawableHandler = new SkinDrawableHandler();

    private SkinColorHandler colorHandler = new SkinColorHandler();

    /**
     * Replaced by each skin.json that parses. It is null until the first one does and is left
     * unchanged when parsing fails.
     */
    private MaxSkin skinConfig;

    /**
     * Cache directory that the current package is extracted into, set on each load.
     */
    private String skinDirectory;

    public MaxSkinFileLoader() {
    }

    /**
     * Path where a downloaded skin is expected, and the path MaxSkinManager.changeSkin checks for
     * existence before loading.
     */
    public static String getSkinFilePath(Context context, String skinName) {
        return MaxSkinFileUtils.getSkinDownloadDir(context) + "/" + MaxSkinFileUtils.getSkinFileName(skinName);
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, int resId) {
        String entryName = context.getResources().getResourceEntryName(resId);
        String typeName = context.getResources().getResourceTypeName(resId);
        Log.e("MaxSkinFileLoader", "getDrawable resName: " + entryName);
        Log.e("MaxSkinFileLoader", "getDrawable resType: " + typeName);
        // Only skin_ entries are served from the config: a drawable must also end in _img, and a
        // colour resource in _color. For example, skin_bg_img of type drawable uses the config
        // image, while skin_bg_img of type color falls through to the parent loader.
        if (entryName.startsWith("skin_")) {
            if ("drawable".equalsIgnoreCase(typeName) && entryName.endsWith("_img")) {
                return drawableHandler.getDrawable(context, skinConfig, entryName);
            } else if ("color".equalsIgnoreCase(typeName) && entryName.endsWith("_color")) {
                return drawableHandler.getColorDrawable(context, skinConfig, entryName);
            }
        }
        if ("color".equalsIgnoreCase(typeName) && entryName.startsWith("skin_") && entryName.endsWith("_color")) {
            return drawableHandler.getColorDrawable(context, skinConfig, entryName);
        }
        return super.getDrawable(context, skinName, resId);
    }

    /**
     * The config is read from the directory getSkinPath gives for the skin id, which must be where
     * loadSkinInBackground extracted it. A missing or malformed file fails to parse, and
     * skinConfig then keeps the previous skin's values.
     */
    private void parseSkinConfig(Context context, String skin) {
        String skinDir = getSkinPath(context, skin);
        String config = readFileText(skinDir + "/skin.json");
        try {
            JSONObject configObject = new JSONObject(config);
            skinConfig = SkinPropParser.parse(configObject);
            skinConfig.setSkinName(skin);
            skinConfig.setSkinPath(skinDir);
            Log.e("MaxSkin", skinConfig.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, which JSON tolerates between tokens. On a read error it
     * returns whatever was read so far, and the file is closed either way.
     */
    private String readFileText(String name) {
        StringBuilder builder = new StringBuilder();
        String line;
        try (FileInputStream in = new FileInputStream(name);
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(in))) {
            while ((line = bufReader.readLine()) != null)
                builder.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String skinFileName = MaxSkinFileUtils.getSkinFileName(skinName);
        try {
            InputStream in;
            // Only the name "default" is read from the app's assets, and every other skin must
            // already sit at getSkinFilePath.
            if ("default".equals(skinName)) {
                Log.e("MaxSkinFileLoader", "SKIN_NAME_DEFAULT");
                Log.e("MaxSkinFileLoader", "skinFileName: " + skinFileName);
                in = context.getAssets().open(skinFileName);
            } else {
                String skinFileDownloadPath = getSkinFilePath(context, skinName);
                Log.e("MaxSkinFileLoader", "skinFileDownloadPath: " + skinFileDownloadPath);
                File file = new File(skinFileDownloadPath);
                in = new FileInputStream(file);
            }

            byte[] encodedBytes;
            try {
                // The whole package is held in memory so that it can be decoded in one call.
                encodedBytes = readStreamBytes(in);
            } finally {
                in.close();
            }

            // Decode the packaged skin into a zip, extract it and read its config
            byte[] decodeBytes = SkinDecoder.decode(encodedBytes, MaxSkinFileUtils.getDecodeKey());
            skinDirectory = MaxSkinFileUtils.getSkinCacheDir(context);
            // The id is the file name up to its first dot, so "abc.skin" gives "abc". A name with
            // no dot throws here and is caught below, so the skin is not loaded.
            String skinId = skinFileName.substring(0, skinFileName.indexOf("."));
            String skinZipFileName = skinId + ".zip";
            File skinFile = new File(skinDirectory, skinZipFileName);
            try (OutputStream out = new FileOutputStream(skinFile)) {
                out.write(decodeBytes);
            }
            // parseSkinConfig looks under getSkinPath(), so getSkinCacheDir and SkinFileUtils.getSkinDir must name
            // the same directory.
            ZipUtil.unzip(skinFile.getAbsolutePath(), skinDirectory + "/" + skinId);
            // The config is parsed by skinId rather than skinName, which matches the directory
            // just extracted to.
            parseSkinConfig(context, skinId);
        } catch (Exception e) {
            e.printStackTrace();
            // A skin that cannot be decoded, written or extracted is not loaded.
            return null;
        }
        // The parent loader receives skinFileName, not the bare skinName.
        return super.loadSkinInBackground(context, skinFileName);
    }

    /**
     * Reads to end of stream and closes it, so the caller's close is a second close.
     */
    private byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read may fill less than the buffer, so only len bytes are copied on each pass, and -1
        // marks the end of the stream.
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            bout.write(buffer, 0, len);
        }

        bout.flush();
        byte[] data = bout.toByteArray();

        in.close();
        bout.close();
        return data;
    }

    @Override
    public ColorStateList getColor(Context context, String skinName, int resId) {
        String entryName = context.getResources().getResourceEntryName(resId);
        String typeName = context.getResources().getResourceTypeName(resId);
        Log.e("MaxSkinFileLoader", "getColor resName: " + entryName);
        // A config colour is used when the handler finds one, and a null result falls back to the
        // parent loader.
        if ("color".equalsIgnoreCase(typeName) && entryName.startsWith("skin_") && entryName.endsWith("_color")) {
            ColorStateList stateList = colorHandler.getColorStateList(context, skinConfig, entryName);
            if (stateList != null) {
                return stateList;
            }
        }
        return super.getColor(context, skinName, resId);
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        String entryName = context.getResources().getResourceEntryName(resId);
        String typeName = context.getResources().getResourceTypeName(resId);
        Log.e("MaxSkinFileLoader", "getColorStateList resName: " + entryName);
        // Unlike getColor, the handler's result is returned even when it is null, with no fallback
        // to the parent.
        if ("color".equalsIgnoreCase(typeName) && entryName.startsWith("skin_") && entryName.endsWith("_color")) {
            return colorHandler.getColorStateList(context, skinConfig, entryName);
        }
        return super.getColorStateList(context, skinName, resId);
    }

    /**
     * Joins the SkinFileUtils skin directory with the skin name, so id abc gives a folder named
     * abc inside it.
     */
    @Override
    protected String getSkinPath(Context context, String skinName) {
        return new File(SkinFileUtils.getSkinDir(context), skinName).getAbsolutePath();
    }

    /**
     * The lookup is by resource entry name in skinConfig, so the id only serves to find that name,
     * and its resource type is not checked.
     */
    public int getSkinColor(Context context, int resId) {
        String entryName = context.getResources().getResourceEntryName(resId);
        return drawableHandler.getSkinColor(skinConfig, entryName);
    }

    /**
     * Uses the application context from GlobalApp, so no caller-supplied Context is needed.
     */
    public String getSkinValue(int resId) {
        String entryName = GlobalApp.getContext().getResources().getResourceEntryName(resId);
        return colorHandler.getValue(skinConfig, entryName);
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_MAX_SKIN;
    }

}
