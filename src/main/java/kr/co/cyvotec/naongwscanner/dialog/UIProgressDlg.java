/*
 * Builds and immediately shows a plain dialog styled with R.style.MDialog, holding a spinner with
 * a message beside it. The shorter show overloads fill in defaults and all lead into the
 * six-argument form, which creates the dialog, sets the title, cancel behaviour and listener, adds
 * the content and shows it. ProgressHandler keeps the returned instance so it can dismiss it
 * later.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.cyvotec.naongwscanner.R;

/**
 * ProgressBar Dlg
 *
 */
public class UIProgressDlg extends Dialog
{
    public UIProgressDlg(Context context)
    {
        super(context, R.style.MDialog);
    }

    public static UIProgressDlg show(Context context, CharSequence title, CharSequence message) 
    {
        // The three-argument form is not cancelable, so show(ctx, "", "Loading") cannot be
        // dismissed with the back key.
        return show(context, title, message, false);
    }

    public static UIProgressDlg show(Context context, CharSequence title, CharSequence message, boolean cancelable)
    {
        // Passes true as the indeterminate flag and no cancel listener.
        return show(context, title, message, true, cancelable, null);
    }

    public static UIProgressDlg show(Context context, CharSequence title, CharSequence message, boolean cancelable, boolean determinate)
    {
        // The caller's determinate flag is inverted into the indeterminate argument, so
        // determinate=true arrives as indeterminate=false.
        return show(context, title, message, !determinate, cancelable, null);
    }

    /**
     * Builds the dialog with a wrap-content ProgressBar and the message beside it as its content and
     * shows it before returning, so callers always receive a visible dialog.
     */
    public static UIProgressDlg show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
    	UIProgressDlg dialog = new UIProgressDlg(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        dialog.addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        dialog.show();
        return dialog;
    }

}
