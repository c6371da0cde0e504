/*
 * Wraps the raw response string, unchanged, in a new Bundle under the key data.
 */
package unnamed;

import android.os.Bundle;

public class CharSequenceBundleParser extends BaseJsonOperation {

    @Override
    public Bundle parseResponse(String response) {
        Bundle b = new Bundle();

        b.putCharSequence("data", response);

        return b;
    }
}
