/*
 * Configures the image loader so that decoding prefers ARGB_8888 and logs when options are
 * applied. registerComponents is left empty, so no components are added to the loader.
 */
package com.belnevio.tatacommunity.utils;

import android.content.Context;

import unnamed.ConfigModule;
import unnamed.DebugLog;
import unnamed.DecodeFormat;
import unnamed.ImageLoader3;
import unnamed.OptionsBuilder;

public class GlideConfiguration implements ConfigModule {

    private final static String TAG = GlideConfiguration.class.getSimpleName();

    @Override
    public void applyOptions(Context context, OptionsBuilder builder) {
        DebugLog.logVerbose(TAG,"applyOptions........");
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, ImageLoader3 imageLoader) {

    }
}
