package kr.co.cyvotec.naongwscanner.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Forwards its own extras to UILoginAJFamily and finishes at once.
 */
public class UILogin extends Activity {
    private static final String Tag = "UILogin";

    public static boolean isOnCreatedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, ">>>>>>>>>>>>>>>>>> onCreate : ");
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(UILogin.this, UILoginAJFamily.class);

        // 넘어온 Intent 값을 전달하기 위함
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so extras are copied only when
        // present.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        UILogin.this.startActivity(intent);
        // The flag is static and is never reset here.
        UILogin.isOnCreatedActivity = true;
        UILogin.this.finish();
    }
}
