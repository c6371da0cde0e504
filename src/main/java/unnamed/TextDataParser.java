/*
 * Returns the raw response text unparsed, as the "data" CharSequence of a new Bundle.
 */
package unnamed;

import android.os.Bundle;

public class TextDataParser extends BaseJsonOperation {
    @Override
    public Bundle parseResponse(String responseStr) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("data",responseStr);
        return bundle;
    }
}
