/*
 * Shows a full-screen, non-cancelable login panel whose buttons are picked from the loginType bit
 * flags (4 QQ, 8 WeChat, 16 phone) and starts the YSDK login for the chosen platform. onCreate
 * inflates the layout, sets up the window, and then sets up the close button, icon and login
 * buttons, so view lookups only work after onCreate. Any dismiss finishes the owner activity, and
 * the close button reports a user cancel before it dismisses.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkFramework;
import com.tencent.ysdk.shell.libware.ui.view.LoginButtonView;

public class LoginDialog extends Dialog {

    private static final String TAG = "YSDK." + LoginDialog.class.getSimpleName();

    /**
     * Bit mask of the platforms to show; zero or negative falls back to 12, meaning WeChat and QQ.
     */
    private int loginType = 0;
    /**
     * Only toggles the close icon's visibility; the back key and outside touches are blocked
     * either way.
     */
    private boolean closeable;
    /**
     * Both containers are looked up in initLoginButtons and stay null before onCreate.
     */
    private ViewGroup verticalContainer;
    private ViewGroup othersContainer;

    public LoginDialog(Context context, LoginDialogConfig loginParams) {
        super(context);
        Logger.d(TAG, "create");
        // Without an Activity context no owner is set, so the dismiss listener finishes nothing.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.loginType = loginParams.getLoginType();
        this.closeable = loginParams.isCloseable();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getOwnerActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The phone button passes an empty icon name.
     */
    private View createLoginButton(String iconDrawableName, String bgName, String text) {
        LoginButtonView button = new LoginButtonView(getContext());
        button.setIconName(iconDrawableName);
        button.setTitle(text);
        button.setBackgroundName(bgName);
        return button;
    }

    /**
     * Used when the phone flag is absent: the small icon row is hidden, and WeChat then QQ are
     * stacked as full buttons with an 8dp top margin.
     */
    private void addLoginButtons(int loginType) {
        othersContainer.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dp2px(getContext(), 8.0F);
        // For loginType 12, 12 & 8 is 8 and 12 & 4 is 4, so both buttons are added.
        if (hasFlag(loginType, 8)) {
            View button = createLoginButton("com_tencent_ysdk_login_dialog_icon_wechat", "com_tencent_ysdk_login_dialog_btn_wx_bg", "微信登录");
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWith(ePlatform.WX);
                }
            });
            verticalContainer.addView(button, params);
        }
        if (hasFlag(loginType, 4)) {
            View button = createLoginButton("com_tencent_ysdk_login_dialog_icon_qq", "com_tencent_ysdk_login_dialog_btn_qq_bg", "QQ登录");
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWith(ePlatform.QQ);
                }
            });
            verticalContainer.addView(button, params);
        }
    }

    /**
     * Records the click with LoginTrigger before starting login; the dialog itself stays open.
     */
    private void loginWith(ePlatform platform) {
        LoginTrigger.getInstance().onLoginClick();
        YSDKApi.login(platform);
    }

    /**
     * True only when every bit of flag is set in sum.
     */
    private boolean hasFlag(int sum, int flag) {
        return (sum & flag) == flag;
    }

    /**
     * Loads the host application's icon through the SDK context; any failure is ignored, leaving
     * the layout's own image.
     */
    private void loadAppIcon() {
        try {
            ImageView icon = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_icon"));
            Context context = SdkFramework.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = packageManager.getApplicationInfo(context.getPackageName(), 0).loadIcon(packageManager);
            icon.setImageDrawable(drawable);
        } catch (Exception e) {

        }
    }

    private void initLoginButtons() {
        verticalContainer = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_vertical_container"));
        othersContainer = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_others"));

        int displayLoginFlags = this.loginType;
        if (displayLoginFlags <= 0) {
            // 如果loginType未设置，则默认显示微信和QQ
            displayLoginFlags = 12;
        }

        // The phone flag takes precedence: it gets the only full button, and QQ or WeChat, if also
        // flagged, appear as small icons in othersContainer.
        if (hasFlag(displayLoginFlags, 16)) {
            View button = createLoginButton("", "com_tencent_ysdk_login_dialog_btn_qq_bg", "手机号码登录");
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YSDKApi.login(ePlatform.Phone);
                    // 隐藏登录面板的window
                    LoginDialog.this.getWindow().getDecorView().setVisibility(View.INVISIBLE);
                }
            });
            verticalContainer.addView(button);
            // loginType is positive whenever bit 16 is set, so it matches displayLoginFlags here.
            if (hasFlag(loginType, 4)) {
                othersContainer.setVisibility(View.VISIBLE);
                View qqBtn = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_others_login_icon_qq"));
                qqBtn.setFocusable(true);
                qqBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginWith(ePlatform.QQ);
                    }
                });
                qqBtn.setVisibility(View.VISIBLE);
            }
            if (hasFlag(loginType, 8)) {
                othersContainer.setVisibility(View.VISIBLE);
                View wxBtn = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_others_login_icon_wechat"));
                wxBtn.setFocusable(true);
                wxBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginWith(ePlatform.WX);
                    }
                });
                wxBtn.setVisibility(View.VISIBLE);
            }

        } else {
            addLoginButtons(displayLoginFlags);
        }
    }

    private void setupWindow() {
        // Together with the empty onBackPressed, this leaves the close icon's dismiss as the only
        // way this class closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // dialog的背景设置成透明的色
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        }
    }

    private void setupCloseButton() {
        View closeIcon = findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_close"));
        // INVISIBLE keeps the icon's layout space when closing is disabled.
        closeIcon.setVisibility(closeable ? View.VISIBLE : View.INVISIBLE);
        closeIcon.setFocusable(true);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "close button click");
                // 取消登陆, 并回调YSDK
                UserLoginRet ret = new UserLoginRet();
                // ret 1 with flag 10002 marks a user cancel; it is sent before dismiss, whose
                // listener then finishes the owner activity.
                ret.ret = 1;
                ret.flag = 10002;
                ret.msg = "user cancel login";
                UserLoginNotifier.getInstance().notifyLogin(ret);

                LoginDialog.this.dismiss();
            }
        });
        loadAppIcon();
        initLoginButtons();
    }

    /**
     * Left empty, so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回按键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Inflates through the SDK's resource context instead of the dialog's own context.
        Context context = SdkFramework.getInstance().getResourceContext();
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayout("com_tencent_ysdk_login_ui_v2"), null);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // requestFeature must run before setContentView, or Android throws an
            // AndroidRuntimeException.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setContentView(view);
        // setupCloseButton looks views up, so it must follow setContentView.
        setupWindow();
        setupCloseButton();
    }
}
