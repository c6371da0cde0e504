/*
 * Adapts AuthCallback to an H5AuthActivity. onAuthResult passes the held activity and the result
 * to that class's static method a.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

public class H5AuthCallbackAdapter implements AuthCallback
{

    @Override
    public final void onAuthResult(AuthResult authresult)
    {
        H5AuthActivity.a(activity, authresult);
    }

    final H5AuthActivity activity;

    public H5AuthCallbackAdapter(H5AuthActivity h5authactivity)
    {
        super();
        activity = h5authactivity;
    }
}
