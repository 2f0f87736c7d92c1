package com.galvivo.global;

import androidx.annotation.NonNull;

/**
 * Told when the global config request ends.
 */
public interface IGlobalConfigListener {

    void onConfigLoaded(@NonNull GlobalConfigModel model);

    void onConfigFailed();
}
