/*
 * Alert dialog builder that uses the light AppCompat alert theme from Lollipop (API 21) up; below
 * that, theme 0 leaves the platform default.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import kr.co.cyvotec.naongwscanner.R;

/**
 * 안드로이드 Ver 5.x 이상은
 *
 */
public class NewAlertDialogBuilder extends AlertDialog.Builder
{
    public NewAlertDialogBuilder(Context context)
    {
        super(context, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.Theme_AppCompat_Light_Dialog_Alert : 0);
    }
}
