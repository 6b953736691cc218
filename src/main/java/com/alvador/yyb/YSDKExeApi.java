/*
 * Keeps a weak handle on the current Activity and carries out YSDK anti-addiction instructions on
 * it. Callers store the Activity with updateActivity before executeInstruction or showToastTips
 * use it. executeInstruction shows a non-cancelable dialog or only reports, depending on the
 * instruction type. A static flag shared by all three paths lets one instruction run at a time and
 * is cleared when its dialog button is pressed.
 */
package com.alvador.yyb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import java.lang.ref.WeakReference;

public class YSDKExeApi {
    /**
     * 游戏相关调试LOG Tag 名称
     */
    public static final String TAG = "YYB:";

    /**
     * True while an instruction is being handled; any instruction arriving then is dropped, not
     * queued.
     */
    public static boolean mAntiAddictExecuteState = false;

    /**
     * Weak so that holding it here does not keep a finished Activity alive.
     */
    private static WeakReference<Activity> sActivityRef;

    public static void updateActivity(Activity curActivity){
        sActivityRef =new WeakReference<Activity>(curActivity);
    }

    /**
     * Returns null if updateActivity was never called or the Activity has since been collected.
     */
    public static Activity getCurActivity(){
        if (sActivityRef == null) {
            return null;
        }
        return sActivityRef.get();
    }

    // 用户注销
    public static void userLogout(){
        YSDKApi.logout();
    }

    /**
     * 根据防沉迷指令类型执行相应逻辑：
     * 1. 弹窗提示
     * 2. 弹窗提示，确认后退出登录
     * 3. 仅上报指令执行
     * 同一时间只处理一条指令，处理后上报执行时间。
     *
     * @param ret 防沉迷指令
     */
    public static void executeInstruction(AntiAddictRet ret) {

        int modal = ret.modal;
        int type = ret.type;

        // Types other than 1, 2 and 3 fall through the switch with no action and no report.
        switch (type) {
            case 1:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivityRef.get());
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);

                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeExecuteState(false);
                        }
                    });
                    // Non-cancelable, so the flag is cleared only through the button handler.
                    builder.setCancelable(false);
                    builder.show();
                    // The report is sent as soon as the dialog is shown, not when the user
                    // confirms it.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 2:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivityRef.get());
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);

                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs out before clearing the flag, so a new instruction cannot start
                            // a dialog ahead of the logout.
                            userLogout();
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                    // With no dialog, the flag is set and cleared within the same call.
                    changeExecuteState(false);
                }
                break;
        }
    }

    private static void changeExecuteState(boolean flag) {
        mAntiAddictExecuteState = flag;
    }

    public static void showToastTips(String text) {
        Toast.makeText(sActivityRef.get(), text, Toast.LENGTH_LONG).show();
    }
}
