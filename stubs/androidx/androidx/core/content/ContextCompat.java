// Small stand-in for androidx.core (not served), compiled with the main code.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
