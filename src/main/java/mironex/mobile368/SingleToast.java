/*
 * Shows a toast after cancelling the previous one, so rapid calls display only the latest text.
 */
package mironex.mobile368;

import android.content.Context;
import android.widget.Toast;

class SingleToast {
    private static Toast mToast;

    public static void show(Context context, String text, int duration) {
        if(mToast != null) mToast.cancel();
        mToast = Toast.makeText(context, text, duration);
        mToast.show();
    }
}
