package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinetro.fire233.MCConfig;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Hosts the login chooser: shows it as configured (preferences ysdk_login_type and
 * ysdk_login_closeable) and ends with it. QQ answers the login here.
 */
public class LoginDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCConfig config = MCConfig.getInstance();
        // Unset preferences give login type 0 and a closeable chooser.
        LoginDialog dialog = new LoginDialog(this, new LoginDialogConfig(config.getInt("ysdk_login_type", 0),
                config.getBoolean("ysdk_login_closeable", true)));
        // Registered before show; this also clears a login click left from an earlier chooser.
        LoginTrigger.getInstance().setChooser(dialog);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the QQ login answered here reaches YSDK.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
