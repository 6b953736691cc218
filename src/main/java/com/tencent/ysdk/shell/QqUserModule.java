/*
 * Runs sign-in through the QQ login SDK (`Tencent`) and the user-info query for one app process,
 * keeps the last accepted login record in memory and in `QQUserTableModel`, and forwards each
 * result to a `UserListener`. Public entry points mostly post numbered messages: code 1 goes to
 * `loginHandler`, and codes 2 to 6 go to `callbackHandler`. From there, records come from the
 * SDK's UI callback, the stored table, a wakeup intent or a cloud record, and each is submitted as
 * an `AsyncLoginTask` to `TaskScheduler`. `TokenCheckCallback` then accepts or rejects the server
 * check, sometimes handing off to `RealNameCallback` for anti-addiction. `init` must run first,
 * because it creates both handlers and the `Tencent` object.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkFramework;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QqUserModule extends BaseUserModule implements UserModuleApi {
    /**
     * Stays null when `init` finds no app key; `setTokens`, `startQqLogin` and `logout` each skip
     * the SDK in that case.
     */
    private Tencent tencent = null;
    private Context context = null;

    /**
     * Built in `init` on looper 0 and runs only `startQqLogin`, for message code 1.
     */
    private Handler loginHandler = null;
    /**
     * Built in `init` on looper 1 and carries codes 2 to 6 into `dispatchMessage`, including the
     * retry messages posted by `RealNameCallback`.
     */
    private Handler callbackHandler = null;

    private UserListener userListener = null;

    /**
     * Lazily filled by `getLocalLoginRet` and replaced by `saveLoginRet`; `getLocalLoginRet`
     * overwrites its `ret` and `flag` on every read according to token age.
     */
    private QqLoginInfo localLoginRet = null;
    /**
     * Filled only by `parseWakeupIntent` and consumed by `launchLoginAsync`; `logout` clears it.
     */
    private QqLoginInfo launchLoginRet = null;

    /**
     * A single listener is shared by every interactive login, so its `LoginContext` must be set
     * before the SDK calls back.
     */
    private QqUiListener qqUiListener = new QqUiListener();

    public QqUserModule() {
        super();
        // Platform key that the base module uses to identify this module.
        this.platformName = "user_qq";
        Logger.info("YSDK_DOCTOR", "new QQUserModule");
    }

    /**
     * 保存用户登录信息，最后一次登录的
     */
    private void saveLoginRet(QqLoginInfo loginRet) {
        Logger.info("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        // The in-memory record is updated before the table write, so a `getLocalLoginRet` call
        // right afterwards sees this record without reading the database.
        localLoginRet = loginRet;
        QQUserTableModel.saveLoginInfo(loginRet);
    }

    /**
     * 读取最后一次用户登录信息
     */
    private QqLoginInfo readLastLoginRet() {
        Logger.info("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        return QQUserTableModel.queryLatestLoginInfo();
    }

    /**
     * 上报用户登录数据
     */
    private void reportLogin(int ticket, QqLoginInfo loginRet, Map extra, long timestamp) {
        Logger.info("reportQQLogin");
        // The ticket selects both the report action and a `loginType` code: 0 is a click with "1",
        // 1 is "7" in visitor mode or "8" otherwise, 2 is "3", 3 is "4", and any other value keeps
        // Default with "0". For example, ticket 2 reports `loginType` "3" with the Default action.
        ReportAction action = ReportAction.Default;
        String flag = "0";
        switch (ticket) {
            case 0: // login
                action = ReportAction.Click;
                flag = "1";
                break;
            case 1: // login use cache
                flag = SdkFramework.getInstance().isVisitorMode() ? "7" : "8";
                break;
            case 2: // auto login
                flag = "3";
                break;
            case 3: // launch login
                flag = "4";
                break;
        }

        // A caller-supplied map is filled in place rather than copied, so `TokenCheckCallback` and
        // `RealNameCallback` receive the same map back with these keys added.
        Map values = extra != null ? extra : new HashMap();
        try {
            values.put("ticket", "" + ticket);
            values.put("isFirst", String.valueOf(loginRet.getUserType()));
            values.put("channel", SdkFramework.getInstance().getChannel());
            values.put("regChannel", loginRet.getRegChannel());
            values.put("offerid", SdkFramework.getInstance().getOfferId());
            values.put("loginType", flag);
            values.put("loginPlatform", "qq");
            values.put("loginErrorCode", String.valueOf(loginRet.flag));
            values.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
            values.put("loginIsVisitor", AntiAddictHelper.getInstance().isVisitor() ? "1" : "0");
            Logger.info("loginIsVisitor" + (AntiAddictHelper.getInstance().isVisitor() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int code = loginRet.flag;
        String msg = loginRet.msg;
        int platform = loginRet.platform;
        String openid = loginRet.open_id;
        // Flag 0 selects the success report; any other flag, including the token-expiry flags set
        // by `getLocalLoginRet`, goes through the general report.
        if (code == 0) {
            ReportHelper.reportSuccess(code, msg, platform, openid, values, timestamp, true, action, "");
        } else {
            ReportHelper.report(code, msg, platform, openid, values, timestamp, true, action, "");
        }
    }

    /**
     * 获取用户登录信息
     */
    private QqLoginInfo getLocalLoginRet() {
        Logger.info("YSDK_USER_QQ", "getQQUserLoginRet");
        try {
            // Loads from the table only once; afterwards the cached record is reused, and only its
            // status fields are recomputed.
            if (localLoginRet == null) {
                Logger.info("YSDK.UserModule", "qqUserModule getLoginRecord == null");
                localLoginRet = readLastLoginRet();
                Logger.info("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localLoginRet.toString());
            }
            // Times are in epoch seconds. The access token counts as expired one day early (86400
            // s), giving flag 101001, and the pay token half a day early (43200 s), giving flag
            // 101002. A pay token stamped now + 518400 by `parseWakeupIntent` is therefore
            // rejected after 475200 s, about 5.5 days. The access-token check comes first, so when
            // both have expired the flag is 101001.
            long now = System.currentTimeMillis() / 1000;
            //  本地计算token是否过期,通过提前 1 天过期，避免拿来用就过期
            if (now > localLoginRet.tokenExpire - 24 * 3600) {
                Logger.info("YSDK.UserModule", "getLoginRecord 2");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101001;
            } else if (now > (localLoginRet.payTokenExpire - 24 * 3600 / 2)) {
                //  本地计算payToken是否过期
                Logger.info("YSDK.UserModule", "getLoginRecord 3");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101002;
            } else {
                Logger.info("YSDK.UserModule", "getLoginRecord 4");
                localLoginRet.ret = 0;
                localLoginRet.flag = 0;
            }
            Logger.info("YSDK_USER_QQ", "getQQUserLoginRet：" + localLoginRet.flag);
            return localLoginRet;
        } catch (Exception e) {
            // Any exception while loading or checking, including dereferencing an absent record,
            // yields a new record with `ret` 1 and flag 101000. This method therefore never
            // returns null.
            Logger.error("YSDK_USER_QQ", "getQQUserLoginRet " + e.getMessage());
            QqLoginInfo loginRet = new QqLoginInfo();
            loginRet.ret = 1;
            loginRet.flag = 101000;
            loginRet.msg = "token empty";
            return loginRet;
        }
    }

    /**
     * 获取用户信息， 异步调用
     *
     * @param listener 获取结果的监听器
     */
    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.info("queryUserInfoAsync");
        UserLoginRet userLoginRet = getLocalLoginRet();
        // A `ret` other than 0 means no usable token. The failure has flag 3100, goes to the
        // caller's listener or else to the module listener, and is reported with ticket 3.
        if (userLoginRet == null || userLoginRet.ret != 0) {
            // 用户没有登陆，不能获取用户信息
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.info_type = 1;
            relationRet.platform = 1;
            relationRet.ret = 1;
            relationRet.flag = 3100;
            if (listener != null) {
                Logger.info("notify relation to :" + listener.toString());
                listener.OnRelationNotify(relationRet);
            } else {
                notifyRelation(relationRet);
            }
            reportQueryUserInfo(3, relationRet.flag, relationRet.msg, userLoginRet.open_id, null, System.currentTimeMillis());
        } else {
            // Re-reads the record, which re-runs the expiry check on the same cached object, and
            // captures its open id and token for the background query.
            QqLoginInfo loginRet = getLocalLoginRet();
            RelationQuery query = new RelationQuery();
            query.time = System.currentTimeMillis();
            query.openId = loginRet.open_id;
            query.listener = listener;

            // `RelationQuery` keeps the start time and the caller's listener, so the callback can
            // report duration and deliver to the right place.
            RelationCallback callback = new RelationCallback(query);
            RelationQueryTask task = new RelationQueryTask(loginRet.open_id, loginRet.token, callback);

            TaskScheduler.getInstance().submit(task);
        }
    }

    /**
     * 用户查询结果的回调处理
     *
     * @param result 用户查询结果
     * @param query  用户查询的过程记录
     */
    private void handleQueryUserInfoRet(RelationResult result, RelationQuery query) {
        UserRelationRet ret = new UserRelationRet();
        ret.info_type = 1;
        ret.platform = 1;
        // Report tickets encode the outcome: 0 is a server result with a person, 1 is a cache hit,
        // 2 is a cache miss, and 4 is an empty server result or an unlisted error.
        if (result.ret == 0) {
            UserPersonInfo person = result.personInfo;
            if (person == null) {
                ret.ret = 1;
                ret.flag = 3201;
                ret.msg = result.toString();
                reportQueryUserInfo(4, ret.flag, ret.msg, query.openId, null, query.time);
            } else {
                ret.ret = 0;
                ret.flag = 0;
                ret.msg = "qq query user info succ!";
                ret.persons.add(person);
                reportQueryUserInfo(0, ret.flag, ret.msg, query.openId, null, query.time);
            }
        } else if (100000 == result.errorCode || 100101 == result.errorCode
                || 100102 == result.errorCode || -65 == result.errorCode) {
            // For these listed error codes the last person info stored for this open id is
            // returned as a success; a record with an empty open id counts as a miss, giving flag
            // 100105.
            PersonInfo info = QQUserTableModel.queryPersonInfo(query.openId);
            if (info != null && !StringUtil.isEmpty(info.openId)) {
                ret.ret = 0;
                ret.flag = 0;
                ret.msg = "qq query user info succ from local cache!";
                ret.persons.add(info);
                reportQueryUserInfo(1, ret.flag, ret.msg, query.openId, null, query.time);
            } else {
                ret.ret = 1;
                ret.flag = 100105;
                ret.msg = "qq query user info from local cache failed!" + result.toString();
                reportQueryUserInfo(2, ret.flag, ret.msg, query.openId, null, query.time);
            }
        } else {
            ret.ret = 1;
            ret.flag = 100105;
            ret.msg = result.toString();
            reportQueryUserInfo(4, ret.flag, ret.msg, query.openId, null, query.time);
        }

        // The listener passed to `queryUserInfo` takes priority; the module-wide `userListener` is
        // used only when none was given.
        if (query.listener != null) {
            Logger.info("notify relation to :" + query.listener.toString());
            query.listener.OnRelationNotify(ret);
        } else {
            notifyRelation(ret);
        }
    }

    /**
     * 拉起报平台登录的处理
     */
    private void launchLoginAsync() {
        int retCode = 0;
        QqLoginInfo loginRet = launchLoginRet;
        // No wakeup record, or one without both tokens, fails with flag 3100, notify reason 3 and
        // report ticket 3. This happens before any server call.
        if (loginRet == null || loginRet.ret != 0) {
            retCode = -1;
            loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq launch token invalid";
            notifyLoginResult(loginRet, 3);
            reportLogin(3, loginRet, null, System.currentTimeMillis());
        } else if (loginRet.platform == 1) {
            loginWithLaunchRetry(loginRet);
        }
        // Stat code "4" marks a launch login; `retCode` only tells whether a wakeup record was
        // usable, not whether the server accepted it.
        LoginStatReporter.report(retCode, "4", ePlatform.QQ);
    }

    /**
     * 解析QQ拉起本应用的Intent，保存拉起登录信息
     *
     * @param intent QQ拉起本应用的Intent
     */
    private WakeupRet parseWakeupIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The open id falls back to `current_uin` when `openid` is empty.
        String openid = bundle.getString("openid");
        if (StringUtil.isEmpty(openid)) {
            openid = bundle.getString("current_uin");
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = 1;
        ret.open_id = openid;
        ret.ext_info = ExtInfoParser.parse(bundle);

        // The login record is built separately from the returned `WakeupRet`. It gets `ret` 0 and
        // flag 0 only when both `atoken` and `ptoken` are present; otherwise `ret` keeps its
        // `QqLoginInfo` default and `launchLoginAsync` checks it.
        QqLoginInfo loginRet = new QqLoginInfo();
        loginRet.platform = 1;
        loginRet.open_id = openid;
        String token = bundle.getString("atoken");
        String payToken = bundle.getString("ptoken");
        if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(payToken)) {
            long now = System.currentTimeMillis() / 1000;
            loginRet.flag = 103002;
            loginRet.token = token;
            // Expiry times are local estimates: 3600 × 24 × 90 = 7776000 s for the token and 3600
            // × 24 × 6 = 518400 s for the pay token, counted from the time the intent is parsed.
            loginRet.tokenExpire = now + 3600 * 24 * 90;  // qq token 有效期为90天
            loginRet.payToken = payToken;
            loginRet.payTokenExpire = now + 3600 * 24 * 6; // pay token 有效期为6天
            loginRet.ret = 0;
            loginRet.flag = 0;
        }

        String pfKey = bundle.getString("pfKey");
        if (!StringUtil.isEmpty(pfKey)) {
            loginRet.pf_key = pfKey;
        }

        // Stored as a side effect; `loginWithLaunchRecord` later picks it up on the callback
        // thread.
        this.launchLoginRet = loginRet;
        return ret;
    }

    /**
     * Null ids and tokens become empty strings before they reach the SDK.
     */
    private void setTokens(String openid, String token, long tokenExpire) {
        if (openid == null) {
            openid = "";
        }

        if (token == null) {
            token = "";
        }

        if (tencent != null) {
            tencent.setOpenId(openid);
            long now = System.currentTimeMillis() / 1000;
            // The SDK takes a remaining lifetime in seconds, as text, rather than an absolute
            // time. For example, `tokenExpire` = now + 3600 gives "3600", while `startQqLogin`'s
            // call with 0 gives a negative value equal to minus the current epoch seconds.
            long expires = tokenExpire - now;
            tencent.setAccessToken(token, expires + "");
        }
    }

    /**
     * 通知用户操作结果
     *
     * @param loginRet     用户操作的结果
     * @param notifyReason 表示用户操作的类型，如登录、本地登录、自动登录、拉起登录等
     */
    private void notifyLoginResult(QqLoginInfo loginRet, int notifyReason) {
        // A null result is replaced by a failure with flag 1002, so the listener always receives
        // an object.
        if (loginRet == null) {
            loginRet = new QqLoginInfo();
            loginRet.ret = 1;
            loginRet.flag = 1002;
            loginRet.msg = "notify game login ret is null";
        }

        // The reason maps to a login type: 0 (interactive) and 3 (launch) both become type 0, 1
        // becomes 1, and 2 becomes 2. Other values leave the type unchanged.
        switch (notifyReason) {
            case 0:
            case 3:
                loginRet.setLoginType(0);
                break;
            case 1:
                loginRet.setLoginType(1);
                break;
            case 2:
                loginRet.setLoginType(2);
                break;
        }

        // Without a listener the result is dropped silently; reporting is done separately by the
        // callers.
        if (userListener != null && loginRet != null) {
            userListener.OnLoginNotify(toUserLoginRet(loginRet));
        }
    }

    /**
     * 将平台登录结果转换为统一的UserLoginRet格式
     */
    private UserLoginRet toUserLoginRet(QqLoginInfo loginRet) {
        Logger.info("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        UserLoginRet userLoginRet = new UserLoginRet(loginRet);
        // Two tokens are appended: type 1 carries the access token and its expiry, and type 2
        // carries the pay token and its expiry.
        userLoginRet.platform = 1;

        if (loginRet != null) {
            UserToken token = new UserToken();
            token.type = 1;
            token.value = loginRet.token;
            token.expiration = loginRet.tokenExpire;
            userLoginRet.token.add(token);

            UserToken payToken = new UserToken();
            payToken.type = 2;
            payToken.value = loginRet.payToken;
            payToken.expiration = loginRet.payTokenExpire;
            userLoginRet.token.add(payToken);
        }
        return userLoginRet;
    }

    /**
     * Like `reportLogin`, a supplied `extra` map is written into rather than copied; the ticket
     * values come from `queryUserInfoAsync` and `handleQueryUserInfoRet`.
     */
    private void reportQueryUserInfo(int ticket, int errorCode, String msg, String openid, Map extra, long timestamp) {
        Map params = extra;
        if (extra == null) {
            params = new HashMap();
        }

        params.put("ticket", "" + ticket);
        ReportHelper.report("YSDK_User_UserInfo_QQ", errorCode, msg, 1, openid, params, timestamp, true);
    }

    private void dispatchMessage(Message msg) {
        // Callback-thread codes: 2 is a stored-record login (auto when `obj` is `Boolean` true), 3
        // is a launch login, 4 is a user-info query, 5 is a retry after anti-addiction, and 6 is a
        // cloud-record login. Unknown codes are ignored.
        switch (msg.what) {
            case 2:
                if (msg.obj instanceof Boolean && (boolean) msg.obj) {
                    Logger.debug("YSDK_USER_QQ", "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger.debug("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                    localLoginAsync();
                }

                break;
            case 3:
                launchLoginAsync();
                break;
            case 4:
                UserRelationListener listener = null;
                // A missing or non-listener `obj` still runs the query; the result then goes to
                // the module listener.
                if (msg.obj instanceof UserRelationListener) {
                    listener = (UserRelationListener) msg.obj;
                } else {
                    Logger.debug("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
                }
                queryUserInfoAsync(listener);
                break;
            case 5:
                // A retry message without a `QqLoginInfo` is dropped without any notification.
                if (msg.obj instanceof QqLoginInfo) {
                    QqLoginInfo loginRet = (QqLoginInfo) msg.obj;
                    loginWithRetry(loginRet, msg.arg1);
                }

                break;
            case 6:
                cgInnerLoginAsync();
                break;
        }
    }

    private void notifyRelation(UserRelationRet relationRet) {
        if (userListener != null && relationRet != null) {
            userListener.OnRelationNotify(relationRet);
        }
    }

    /**
     * 与ysdk云端进行登录验证
     */
    private void loginWithRetry(QqLoginInfo loginRet, int retryCount) {
        if (loginRet == null) {
            return;
        }

        // This context is the only one with `autoLogin` true, which makes `TokenCheckCallback`
        // clear anti-addiction state on failure and passes the marker to `checkAntiAddict`. Type 0
        // makes the result reported and notified as a normal login.
        LoginContext loginContext = new LoginContext();
        loginContext.loginRet = loginRet;
        loginContext.timestamp = System.currentTimeMillis();
        loginContext.type = 0;
        loginContext.autoLogin = true;

        TokenCheckCallback callback = new TokenCheckCallback(loginContext);
        AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
        // The retry count comes from `RealNameCallback.onRetry` through `msg.arg1`.
        task.setRetryCount(retryCount);
        TaskScheduler.getInstance().submit(task);
    }

    /**
     * 拉起登录的信息与ysdk云端进行登录验证
     */
    private void loginWithLaunchRetry(QqLoginInfo loginRet) {
        LoginContext loginContext = new LoginContext();
        loginContext.loginRet = loginRet;
        loginContext.timestamp = System.currentTimeMillis();
        loginContext.type = 3;

        TokenCheckCallback callback = new TokenCheckCallback(loginContext);
        AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
        TaskScheduler.getInstance().submit(task);
    }

    private void startQqLogin() {
        int retCode = 0;
        // `prepareLogin` runs on every attempt, even when the SDK or activity is missing.
        SdkInitializer.prepareLogin();
        Activity topActivity = SdkFramework.getInstance().getTopActivity();

        // The SDK needs both an initialized `Tencent` object and a foreground activity to show its
        // login UI.
        if (tencent != null && topActivity != null) {
            // Clears the SDK's current open id and token before a fresh login, so a stale session
            // is not reused.
            setTokens("", "", 0);
            Logger.debug("YSDK_USER_QQ", topActivity.toString());
            LoginContext loginContext = new LoginContext();
            loginContext.timestamp = System.currentTimeMillis();
            loginContext.type = 0;
            // The shared listener gets a new context here; `onActivityResult` replaces it again
            // with another type-0 context before forwarding the result.
            qqUiListener.setLoginContext(loginContext);
            tencent.login(topActivity, "all", qqUiListener);
        } else {
            // A missing SDK or activity ends at once with flag 1005, notify reason 0 and report
            // ticket 0; stat code "1" is then sent with `retCode` -1.
            QqLoginInfo loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 1005;
            loginRet.msg = "qq sdk init failed";
            notifyLoginResult(loginRet, 0);
            reportLogin(0, loginRet, null, System.currentTimeMillis());
            retCode = -1;
        }

        LoginStatReporter.report(retCode, "1", ePlatform.QQ);
    }

    private void autoLoginAsync() {
        Logger.info("autoLoginAsync");
        // An auto login verifies the stored record as type 2. Type 2 skips the anti-addiction step
        // in `TokenCheckCallback`, and some network-type errors are ignored there.
        QqLoginInfo loginRet = getLocalLoginRet();
        int retCode;
        if (loginRet == null || loginRet.ret != 0) {
            // 本地token无效，不能进行自动登录
            loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";

            notifyLoginResult(loginRet, 2);
            reportLogin(2, loginRet, null, System.currentTimeMillis());
            retCode = -1;
        } else {
            LoginContext loginContext = new LoginContext();
            loginContext.loginRet = loginRet;
            loginContext.timestamp = System.currentTimeMillis();
            loginContext.type = 2;

            TokenCheckCallback callback = new TokenCheckCallback(loginContext);
            AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
            TaskScheduler.getInstance().submit(task);
            retCode = 0;
        }
        LoginStatReporter.report(retCode, "2", ePlatform.QQ);
    }

    private void cgInnerLoginAsync() {
        Logger.info("cgInnerLoginAsync");
        // Runs after `loginWithCloudRecordInner` has saved the cloud record, so this reads that
        // record back through the expiry check.
        QqLoginInfo loginRet = getLocalLoginRet();
        if (loginRet == null || loginRet.ret != 0) {
            // 用户登陆失败，不能进行登陆验证
            loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";

            notifyLoginResult(loginRet, 0);
            reportLogin(0, loginRet, null, System.currentTimeMillis());
        } else {
            // Verified as a type-0 login without `autoLogin`, so the anti-addiction check runs as
            // it does for an interactive login.
            LoginContext loginContext = new LoginContext();
            loginContext.loginRet = loginRet;
            loginContext.timestamp = System.currentTimeMillis();
            loginContext.type = 0;

            TokenCheckCallback callback = new TokenCheckCallback(loginContext);
            AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
            TaskScheduler.getInstance().submit(task);
        }
    }

    private void localLoginAsync() {
        Logger.info("localLoginAsync");
        // A non-auto stored-record login is type 1; its failure uses notify reason 1 and report
        // ticket 1.
        QqLoginInfo loginRet = getLocalLoginRet();
        int retCode = 0;
        if (loginRet == null || loginRet.ret != 0) {
            // 用户登陆失败，不能进行登陆验证
            retCode = -1;
            loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";

            notifyLoginResult(loginRet, 1);
            reportLogin(1, loginRet, null, System.currentTimeMillis());
        } else {
            LoginContext loginContext = new LoginContext();
            loginContext.loginRet = loginRet;
            loginContext.timestamp = System.currentTimeMillis();
            loginContext.type = 1;

            TokenCheckCallback callback = new TokenCheckCallback(loginContext);
            AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
            TaskScheduler.getInstance().submit(task);
        }
        // The stat code matches the one `reportLogin` picks for ticket 1: "7" in visitor mode,
        // otherwise "8".
        LoginStatReporter.report(retCode, SdkFramework.getInstance().isVisitorMode() ? "7" : "8", ePlatform.QQ);
    }

    /**
     * Per-attempt state passed from the starter to the callbacks. `type` is 0 for interactive, 1
     * for stored record, 2 for auto and 3 for launch, and is used both as notify reason and as
     * report ticket. `timestamp` is the attempt's start time for reporting.
     */
    protected class LoginContext {
        public QqLoginInfo loginRet;
        public int type;
        public long timestamp;
        public boolean autoLogin = false;
    }

    /**
     * 登录后防沉迷、实名检查流程的回调封装
     */
    private class RealNameCallback implements LoginFlowCallback {
        /**
         * Holds the context and the report map from the successful token check; each outcome below
         * finishes the same login attempt.
         */
        private LoginContext loginContext;

        private Map params;

        public RealNameCallback(LoginContext loginContext, Map params) {
            this.loginContext = loginContext;
            this.params = params;
        }

        @Override
        public void onSuccess() {
            // Sets status 0 with the message "visitor login", then applies the tokens to the SDK,
            // persists the record, notifies and reports, in that order.
            QqLoginInfo info = this.loginContext.loginRet;
            info.ret = 0;
            info.flag = 0;
            info.msg = "visitor login";
            setTokens(info.open_id, info.token, info.tokenExpire);
            saveLoginRet(this.loginContext.loginRet);
            notifyLoginResult(this.loginContext.loginRet, this.loginContext.type);
            reportLogin(this.loginContext.type, this.loginContext.loginRet, this.params, this.loginContext.timestamp);
        }

        @Override
        public void onAntiAddict(AntiAddictRet antiAddictRet) {
            // The login stands: tokens are applied and saved with the status from the token check,
            // and only the instructions marker is added before notifying.
            setTokens(loginContext.loginRet.open_id, loginContext.loginRet.token, loginContext.loginRet.tokenExpire);
            saveLoginRet(this.loginContext.loginRet);
            QqLoginInfo info = this.loginContext.loginRet;
            info.hasAddictInstructions = true;
            notifyLoginResult(info, this.loginContext.type);
            reportLogin(this.loginContext.type, this.loginContext.loginRet, this.params, this.loginContext.timestamp);
        }

        @Override
        public void onRealNameNotRegistered() {
            // Flag 3101. The record is neither saved nor applied to the SDK, so the previous
            // stored login stays in place.
            QqLoginInfo info = loginContext.loginRet;
            info.ret = 1;
            info.flag = 3101;
            info.msg = "user not register realname";
            notifyLoginResult(info, loginContext.type);
            reportLogin(loginContext.type, info, params, loginContext.timestamp);
        }

        @Override
        public void onRealNameNeeded() {
            // Flag 3103. As with 3101, nothing is saved.
            QqLoginInfo info = loginContext.loginRet;
            info.ret = 1;
            info.flag = 3103;
            info.msg = "user need register realname";
            notifyLoginResult(info, loginContext.type);
            reportLogin(loginContext.type, info, params, loginContext.timestamp);
        }

        @Override
        public void onRetry(int retry) {
            // Posts code 5 on the callback thread; `dispatchMessage` hands the same record and
            // retry count to `loginWithRetry`.
            Message msg = new Message();
            msg.what = 5;
            msg.obj = loginContext.loginRet;
            msg.arg1 = retry;
            callbackHandler.sendMessage(msg);
        }
    }

    /**
     * 用户登录验证回调，处理token校验结果
     */
    protected class TokenCheckCallback implements ResultCallback {
        private LoginContext loginContext;

        public TokenCheckCallback(LoginContext ctx) {
            this.loginContext = ctx;
        }

        /**
         * Errors are ignored only for auto logins (type 2) and only for the four listed codes. An
         * ignored error produces no notification and no report.
         */
        private boolean isIgnorableError(TokenCheckRet checkRet) {
            if (loginContext.type == 2) {
                if (100000 == checkRet.errorCode || 100101 == checkRet.errorCode
                        || 100102 == checkRet.errorCode || -65 == checkRet.errorCode) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onResult(Object o) {
            // Casts without a check; the task is expected to deliver a `TokenCheckRet`.
            handleCheck((TokenCheckRet) o);
        }

        public void handleCheck(TokenCheckRet ret) {
            if (ret.ret == 0) {
                // The server's check result is merged into the pending record before it is
                // reported, applied or saved.
                loginContext.loginRet.applyTokenCheck(ret);

                Map map = new HashMap();
                map.put("isFirst", String.valueOf(ret.isFirst));
                // Auto logins bypass the anti-addiction check and go straight to report, token
                // apply and save.
                if (loginContext.type == 2) {
                    reportLogin(loginContext.type, loginContext.loginRet, map, loginContext.timestamp);
                    setTokens(loginContext.loginRet.open_id, loginContext.loginRet.token, loginContext.loginRet.tokenExpire);
                    saveLoginRet(loginContext.loginRet);
                } else {
                    // A true return means the anti-addiction flow has taken over and will finish
                    // through `RealNameCallback`, which reuses this map. A false return lets the
                    // login complete here.
                    boolean need = AntiAddictHelper.getInstance().
                            checkAntiAddict(ret.antiAddictInfo, ret.antiAddictExtra, new RealNameCallback(loginContext, map), loginContext.autoLogin);

                    if (need) {
                        // 后续结果由防沉迷流程的回调处理
                        return;
                    }
                    // The order is report, then push tokens to the SDK, then persist, then notify
                    // the listener.
                    reportLogin(loginContext.type, loginContext.loginRet, map, loginContext.timestamp);
                    setTokens(loginContext.loginRet.open_id, loginContext.loginRet.token, loginContext.loginRet.tokenExpire);
                    saveLoginRet(loginContext.loginRet);
                    notifyLoginResult(loginContext.loginRet, loginContext.type);
                }
            } else if (!isIgnorableError(ret)) {
                // A rejected check yields a new record with flag 100105, carrying the server's
                // error code, message and open id; the pending record is not saved.
                QqLoginInfo loginRet = new QqLoginInfo();
                loginRet.ret = 1;
                loginRet.flag = 100105;
                loginRet.errorCode = ret.errorCode;
                loginRet.msg = ret.msg;
                loginRet.open_id = loginContext.loginRet.open_id;
                notifyLoginResult(loginRet, loginContext.type);
                reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
                // Only retry logins started by `loginWithRetry` clear anti-addiction state on
                // failure.
                if (loginContext.autoLogin) {
                    AntiAddictHelper.getInstance().clearAntiAddict();
                }
            }
        }
    }

    /**
     * Only message code 1 does anything here; `login()` sends it so that the SDK login UI starts
     * on looper 0.
     */
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startQqLogin();
                    break;
            }
        }
    }

    /**
     * Routes every message from looper 1 to the outer module.
     */
    private class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            QqUserModule.this.dispatchMessage(msg);
        }
    }

    /**
     * Keeps the query record so the server result can be matched to its caller.
     */
    private class RelationCallback implements ResultCallback {
        private RelationQuery query;

        public RelationCallback(RelationQuery query) {
            this.query = query;
        }

        @Override
        public void onResult(Object o) {
            handleResult((RelationResult) o);
        }

        public void handleResult(RelationResult result) {
            handleQueryUserInfoRet(result, this.query);
        }
    }

    /**
     * `time` holds epoch milliseconds, used as the report timestamp for all query outcomes.
     */
    protected class RelationQuery {
        public long time = 0; //  time
        public String openId = ""; //  openid
        public UserRelationListener listener = null; //  listener
    }

    /**
     * Created once and reused, so `loginContext` must be set before an SDK callback arrives. Each
     * callback reads `type` and `timestamp` from it.
     */
    protected class QqUiListener implements IUiListener {
        private LoginContext loginContext;

        public QqUiListener() {
        }

        public void setLoginContext(LoginContext ctx) {
            this.loginContext = ctx;
        }

        @Override
        public void onCancel() {
            Logger.info("QQLoginCallback onCancel");
            // A cancel produces flag 1001 and is both notified and reported.
            QqLoginInfo loginRet = new QqLoginInfo();
            loginRet.ret = 1;
            loginRet.flag = 1001;
            loginRet.msg = "qq login user canceled";
            notifyLoginResult(loginRet, loginContext.type);
            reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
        }

        /**
         * Handles the SDK's JSON response: a non-JSON response is only reported, with flag 101003,
         * before returning. A JSON response goes to server verification when it carries an access
         * token, or fails with flag 101000 when it does not.
         */
        @Override
        public void onComplete(Object response) {
            Logger.info("QQLoginCallback onComplete");

            if (!(response instanceof JSONObject)) {
                QqLoginInfo loginRet = new QqLoginInfo();
                Logger.info(" YSDK_LOGIN_QQ", "qq login callback obj err");
                Logger.info("QQLoginCallback onComplete ，arg0 instanceof JSONObject ");
                loginRet.ret = 1;
                loginRet.flag = 101003;
                loginRet.msg = "QQLoginCallback onComplete ，arg0 instanceof JSONObject ";
                reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
                return;
            }

            JSONObject jObj = (JSONObject) response;
            try {
                String token = jObj.optString("access_token");
                // `optString` gives an empty string for a missing key, which `parseInt` rejects.
                // That exception, like a missing `pay_token`, `pf` or `pfkey` read through
                // `getString`, lands in the catch below with flag 101003.
                long expires = Integer.parseInt(jObj.optString("expires_in"));

                QqLoginInfo loginRet = new QqLoginInfo();
                loginRet.open_id = jObj.optString("openid");

                long now = System.currentTimeMillis() / 1000;
                if (!TextUtils.isEmpty(token)) {
                    loginRet.ret = 0;
                    loginRet.flag = 0;
                    loginRet.token = token;
                    // `expires_in` is relative seconds; for example "7776000" becomes `now` +
                    // 7776000 in epoch seconds.
                    loginRet.tokenExpire = expires + now;
                } else {
                    loginRet.ret = 1;
                    loginRet.flag = 101000;
                }

                loginRet.payToken = jObj.getString("pay_token");
                // Pay-token expiry is not read from the response; it is set to 518400 s after
                // receipt.
                loginRet.payTokenExpire = now + 3600 * 24 * 6; // paytoken有效期固定按6天计算

                loginRet.pf = jObj.getString("pf");
                loginRet.pf_key = jObj.getString("pfkey");
                loginRet.create_timestamp = System.currentTimeMillis();

                if (loginRet.ret == 0) {
                    Logger.info(" YSDK_LOGIN_QQ", "check token");
                    // The pending record is attached to the listener's current context, so
                    // `TokenCheckCallback` works on the same object it later saves.
                    loginContext.loginRet = loginRet;
                    TokenCheckCallback callback = new TokenCheckCallback(loginContext);
                    AsyncLoginTask task = new AsyncLoginTask(loginContext.type, loginRet, callback);
                    TaskScheduler.getInstance().submit(task);
                } else {
                    Logger.info(" YSDK_LOGIN_QQ", "token empty");
                    notifyLoginResult(loginRet, loginContext.type);
                    reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                QqLoginInfo loginRet = new QqLoginInfo();
                loginRet.platform = 1;
                loginRet.ret = 1;
                loginRet.flag = 101003;
                loginRet.msg = e.toString();

                notifyLoginResult(loginRet, loginContext.type);
                reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
            }
        }

        @Override
        public void onError(UiError error) {
            // An SDK error produces flag 1002, with the SDK's code and detail in the message.
            Logger.info("YSDK_LOGIN", "qq login fail code" + error.errorCode + " , " + error.errorDetail);
            QqLoginInfo loginRet = new QqLoginInfo();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 1002;
            loginRet.msg = "QQLoginCallback onError " + error.errorCode + " " + error.errorDetail;
            notifyLoginResult(loginRet, loginContext.type);
            reportLogin(loginContext.type, loginRet, null, loginContext.timestamp);
        }

        @Override
        public void onWarning(int code) {
            // Warnings are only logged and do not end the login attempt.
            Logger.info("YSDK_USER_QQ", "QQLoginCallback onWarning " + code);
        }
    }

    @Override
    protected void onInitExtra() {
        ExtraInitializer.init();
    }

    @Override
    public void init() {
        // Steps: take the context and app key, create the SDK only when the key is non-empty,
        // build both handlers on loopers 0 and 1, then load the stored record and push its tokens
        // into the SDK.
        Logger.info("YSDK_USER_QQ", "QQUserModule init start");
        this.context = SdkFramework.getInstance().getContext();
        String appid = SdkFramework.getInstance().getAppKey();
        if (!StringUtil.isEmpty(appid)) {
            SdkInitializer.prepareTencent();
            this.tencent = Tencent.createInstance(appid, this.context);
            // Reports permission as granted, together with device info, as soon as the SDK object
            // exists.
            Tencent.setIsPermissionGranted(true, DeviceInfoProvider.getDeviceInfo());
        } else {
            Logger.warn("appid or appkey may be null");
        }
        Logger.info("YSDK_USER_QQ", "OpenSDK: " + "3.5.14.lite");
        Logger.info("YSDK_USER_QQ", "QQClient: " + SdkFramework.getInstance().getClientInfo(ePlatform.QQ));
        Looper loginLooper = SdkFramework.getInstance().getLooper(0);
        this.loginHandler = new LoginHandler(loginLooper);
        Looper callbackLooper = SdkFramework.getInstance().getLooper(1);
        this.callbackHandler = new CallbackHandler(callbackLooper);
        // `getLocalLoginRet` never returns null, so the stored or fallback record is always
        // pushed. `setTokens` does nothing when the SDK was not created.
        this.localLoginRet = getLocalLoginRet();
        if (this.localLoginRet != null) {
            setTokens(this.localLoginRet.open_id, this.localLoginRet.token, this.localLoginRet.tokenExpire);
        }

        Logger.info("YSDK_USER_QQ", "QQUserModule init end");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.info("YSDK_DOCTOR", "QQ handleIntent");
        WakeupRet ret = null;
        // Returns null unless the extras mark a QQ launch: `platformId` (or else `platform`) equal
        // to "qq_m", or a non-empty `current_uin`.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String platformId = bundle.getString("platformId");
            String platform = StringUtil.isEmpty(platformId) ? bundle.getString("platform") : platformId;
            if ("qq_m".equals(platform)) {
                ret = parseWakeupIntent(intent);
            } else if (!StringUtil.isEmpty(bundle.getString("current_uin"))) {
                ret = parseWakeupIntent(intent);
            }
        }
        return ret;
    }

    @Override
    public void logout() {
        Logger.info("YSDK_DOCTOR", "QQ OK-logout");
        // Clears both in-memory records and the stored login; the SDK logout runs only when the
        // SDK holds a valid session.
        this.localLoginRet = null;
        this.launchLoginRet = null;
        QQUserTableModel.clearUserLoginRet();
        if (tencent != null && this.tencent.isSessionValid()) {
            this.tencent.logout(this.context);
        }
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger.info("YSDK_DOCTOR", "QQ OK-setUserListener");
        this.userListener = userListener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.info("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        // Runs on the callback thread. A null listener is allowed, and the result then goes to the
        // module listener.
        Message msg = this.callbackHandler.obtainMessage(4);
        msg.obj = listener;
        this.callbackHandler.sendMessage(msg);
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.info("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger.info("YSDK.UserModule", "getLoginRecord");
        // Each call re-checks expiry against the current time, so the same stored record can
        // change from valid to expired between calls.
        return toUserLoginRet(getLocalLoginRet());
    }

    private void loginWithCloudRecordInner(QqLoginInfo userLoginRet) {
        Logger.info("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
        // The record is saved before verification, so that `cgInnerLoginAsync` (code 6) reads it
        // through `getLocalLoginRet`.
        saveLoginRet(userLoginRet);
        Logger.info("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
        Message msg = new Message();
        msg.what = 6;
        this.callbackHandler.sendMessage(msg);
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet userLoginRet) {
        Logger.info("YSDK_CG_LOGIN", "loginWithCloudRecord");

        // A record that is not QQ-typed is rejected at once on the caller's thread with `ret` -1
        // and flag 3100, sent straight to `userListener`.
        if (!(userLoginRet instanceof QqLoginInfo)) {
            Logger.error("YSDK_CG_LOGIN", "userLoginRet type error");
            userLoginRet = new QqLoginInfo();
            userLoginRet.ret = -1;
            userLoginRet.flag = 3100;
            userListener.OnLoginNotify(userLoginRet);
            return;
        }

        loginWithCloudRecordInner((QqLoginInfo) userLoginRet);
    }

    @Override
    public void loginWithLocalRecord(boolean isAuto) {
        Logger.info("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
        Message msg = new Message();
        msg.what = 2;
        // Boxed as a `Boolean`, which `dispatchMessage` checks before choosing auto or local
        // login.
        msg.obj = isAuto;
        this.callbackHandler.sendMessage(msg);
    }

    @Override
    public void loginNotSupported() {
        Logger.info("YSDK_DOCTOR", "QQ not support this kind of login");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger.info("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);
        // Only these two request codes are forwarded to the SDK, with a new type-0 context on the
        // shared listener. Returning true tells the caller the result was consumed.
        if (requestCode == 10102 || requestCode == 11101) {
            LoginContext loginContext = new LoginContext();
            loginContext.timestamp = System.currentTimeMillis();
            loginContext.type = 0;
            qqUiListener.setLoginContext(loginContext);
            Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
            return true;
        }
        return false;
    }

    @Override
    public void login() {
        Logger.info("YSDK_DOCTOR", "QQ OK-login");
        Message msg = new Message();
        // Code 1 goes to `loginHandler`, not `callbackHandler`, so the login UI starts on looper
        // 0.
        msg.what = 1;
        this.loginHandler.sendMessage(msg);
    }

    @Override
    public Object getSdkInstance() {
        return tencent;
    }

    @Override
    public UserLoginRet getLaunchRet() {
        // Returns the raw wakeup record without any expiry re-check.
        return launchLoginRet;
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.info("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
        Message msg = new Message();
        // Code 3 runs `launchLoginAsync`, which needs a prior `handleIntent` to have set
        // `launchLoginRet`.
        msg.what = 3;
        this.callbackHandler.sendMessage(msg);
    }
}
