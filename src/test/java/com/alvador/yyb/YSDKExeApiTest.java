/*
 * Runs YSDKExeApi.executeInstruction in a started app with instructions of types 1, 2 and 3 and
 * checks the dialogs and login state that follow. The static mAntiAddictExecuteState flag blocks
 * new instructions while set: confirm clicks the latest dialog's positive button and waits until
 * the flag is false, and the @After hook clears it so a dialog left open cannot block the next
 * test.
 */
package com.alvador.yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinetro.fire233.StandIn;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.QqLoginInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Anti-addiction instructions as the channel adapter carries them out. */
@RunWith(RobolectricTestRunner.class)
public class YSDKExeApiTest {
    /**
     * The title names the type, so a test can tell which instruction's dialog is showing, e.g.
     * type 1 gives "title 1".
     */
    private static AntiAddictRet instruction(int type) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.title = "title " + type;
        return ret;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flag may be cleared by work queued after the click, so await idles the main looper
        // until it is.
        StandIn.await(() -> !YSDKExeApi.mAntiAddictExecuteState);
    }

    @After
    public void leaveNoDialogOpen() {
        YSDKExeApi.mAntiAddictExecuteState = false;
    }

    @Test
    public void tipShowsOneDialogUntilConfirmed() {
        StandIn.start();
        YSDKExeApi.executeInstruction(instruction(1));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // While the first tip is open, a second one shows no new dialog; the latest stays the same
        // one.
        YSDKExeApi.executeInstruction(instruction(1));
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        confirm();
        // Once the flag is cleared, the same instruction opens a fresh dialog.
        YSDKExeApi.executeInstruction(instruction(1));
        assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutInstructionLogsOutOnConfirm() {
        StandIn.start();
        QqLoginInfo saved = new QqLoginInfo();
        saved.open_id = "qq_open_1";
        saved.token = "tok_1";
        saved.payToken = "pay";
        // Both expiries are five days ahead, in seconds since the epoch.
        saved.tokenExpire = saved.payTokenExpire = System.currentTimeMillis() / 1000 + 5 * 24 * 3600;
        AtomicReference<UserLoginRet> login = new AtomicReference<>();
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                login.set(ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        YSDKApi.loginWithCloudRecord(saved);
        // The login result comes back through the listener on a later looper turn, so the test
        // waits for it.
        StandIn.await(() -> login.get() != null);
        assertEquals(0, YSDKApi.getLoginRecord().ret);
        YSDKExeApi.executeInstruction(instruction(2));
        confirm();
        // Confirming a type 2 instruction leaves the login record with a non-zero ret, i.e. no
        // longer logged in.
        assertNotEquals(0, YSDKApi.getLoginRecord().ret);
    }

    @Test
    public void reportOnlyInstructionLeavesLaterTipsShown() {
        StandIn.start();
        // Type 3 must not leave the flag set, or the type 1 tip after it would be dropped and the
        // latest dialog would not carry "title 1".
        YSDKExeApi.executeInstruction(instruction(3));
        YSDKExeApi.executeInstruction(instruction(1));
        assertEquals("title 1", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
