package unnamed;

import android.content.Context;

/**
 * App-wide set-up of ImageLoader3: its options and any extra components.
 */
public interface ConfigModule {

    void applyOptions(Context context, OptionsBuilder builder);

    void registerComponents(Context context, ImageLoader3 imageLoader);
}
