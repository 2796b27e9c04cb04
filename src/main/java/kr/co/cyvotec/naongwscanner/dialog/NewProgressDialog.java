/*
 * Progress dialog that uses the light AppCompat dialog theme from Lollipop (API 21) up, and theme
 * 0, the platform default, below that.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import kr.co.cyvotec.naongwscanner.R;

public class NewProgressDialog extends ProgressDialog
{
    public NewProgressDialog(Context context)
    {
        super(context, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.Theme_AppCompat_Light_Dialog : 0);
    }
}
