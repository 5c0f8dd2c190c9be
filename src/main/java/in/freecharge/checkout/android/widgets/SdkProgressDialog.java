package in.freecharge.checkout.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loader shown over the checkout page: a spinning ProgressBar in a dialog of the given theme.
 */
public class SdkProgressDialog extends Dialog {

    public SdkProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content is a bare ProgressBar made in code, so the theme alone sets the look.
        setContentView(new ProgressBar(context));
    }
}
