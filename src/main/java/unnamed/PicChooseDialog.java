package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that slides up from the bottom of the screen and shows the given menu (take a photo,
 * pick from the album).
 */
public class PicChooseDialog extends Dialog {

    public PicChooseDialog(Context context, BottomMenuView menuView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(menuView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
