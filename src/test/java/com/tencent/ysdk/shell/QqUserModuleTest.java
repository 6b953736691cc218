/*
 * Starts MainActivity through StandIn, installs a listener that collects every login result, and
 * drives QQ login through YSDKApi. Each test then asserts the results, the row QQUserTableModel
 * keeps, and what later calls do with that row. nth waits for results that arrive asynchronously
 * and record builds saved rows with expiries relative to now. drain waits until work already
 * handed to the callback looper and the task thread has run.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;

import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.MainActivity;
import com.prinetro.fire233.StandIn;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.SdkFramework;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The QQ login module as the app reaches it through YSDKApi, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QqUserModuleTest {
    /**
     * Seconds, because the expiry fields compared here are absolute seconds (currentTimeMillis /
     * 1000).
     */
    private static final long DAY = 24 * 3600;
    private static final int OK = Activity.RESULT_OK;
    /**
     * Written by the listener and polled by the test thread in nth, hence a concurrent list.
     */
    private final List<UserLoginRet> logins = new CopyOnWriteArrayList<>();
    private MainActivity main;

    private void start(Intent launch) {
        main = StandIn.start(launch);
        // Each test installs its own listener after the activity has started.
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                logins.add(ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
    }

    private void start() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    /** The n-th login result the listener heard (from 1). */
    private UserLoginRet nth(int n) {
        // Blocks until at least n results have arrived; n counts from 1.
        StandIn.await(() -> logins.size() >= n);
        return logins.get(n - 1);
    }

    /** An interactive QQ login that QQ answers with the given result. */
    private UserLoginRet qq(int resultCode, String answer) {
        // The index is taken before login, so earlier results already in the list are not mistaken
        // for this one.
        int n = logins.size() + 1;
        YSDKApi.login(ePlatform.QQ);
        // QQ's answer is delivered only after login has started the request.
        StandIn.answerQq(main, resultCode, answer);
        return nth(n);
    }

    private static QqLoginInfo record(String openId, String token, long tokenLeft, long payLeft) {
        // tokenLeft and payLeft are seconds from now. For example, 90 * DAY stores an expiry
        // 7776000 seconds ahead, and the pay token is "pay_" plus the token.
        long now = System.currentTimeMillis() / 1000;
        QqLoginInfo info = new QqLoginInfo();
        info.open_id = openId;
        info.token = token;
        info.tokenExpire = now + tokenLeft;
        info.payToken = "pay_" + token;
        info.payTokenExpire = now + payLeft;
        info.pf = "pf_saved";
        return info;
    }

    private static UserRelationRet query() {
        List<UserRelationRet> got = new CopyOnWriteArrayList<>();
        // Returns the first answer the callback receives.
        YSDKApi.queryUserInfo(got::add);
        StandIn.await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Waits until what the callback looper and the task thread were given has run. */
    private static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // Chained so that done is set only after looper 1 has run this message and the task thread
        // has run the task that message submits.
        new Handler(SdkFramework.getInstance().getLooper(1))
                .post(() -> TaskScheduler.getInstance().submit(() -> done.set(true)));
        StandIn.await(done::get);
    }

    @Test
    public void interactiveLoginIsCheckedSavedAndNotified() {
        start();
        // Expected fields: getTokenValue(1) gives the access token and getTokenValue(2) the pay
        // token, and the login type for an interactive login is 0.
        UserLoginRet ret = qq(OK, StandIn.qqLogin("qq_open_1", "tok_1"));
        long now = System.currentTimeMillis() / 1000;
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
        assertEquals(0, ret.getLoginType());
        assertEquals("qq_open_1", ret.open_id);
        assertEquals("desktop_m_qq-10000144-android-2002-", ret.pf);
        assertEquals("pfkey_1", ret.pf_key);
        assertEquals("tok_1", ret.getTokenValue(1));
        assertEquals("pay_tok_1", ret.getTokenValue(2));
        QqLoginInfo row = QQUserTableModel.queryLatestLoginInfo();
        assertEquals("tok_1", row.token);
        // The saved token expiry should be about 90 days (7776000 seconds) from now and the pay
        // expiry about 6 days, each within 5 seconds.
        assertEquals(now + 7776000, row.tokenExpire, 5);
        assertEquals("pay_tok_1", row.payToken);
        assertEquals(now + 6 * DAY, row.payTokenExpire, 5);
    }

    @Test
    public void autoLoginRechecksSavedRowSilentlyAndLocalLoginNotifies() {
        start();
        // The row is saved before init, so init has a record to check automatically.
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "tok_1", 90 * DAY, 6 * DAY));
        YSDKApi.init(main);
        // the auto login's server check saved the row again with the server's pf
        StandIn.await(() -> QQUserTableModel.queryLatestLoginInfo().pf.equals("desktop_m_qq-10000144-android-2002-"));
        YSDKApi.loginWithLocalRecord();
        // The local login's result is the first one heard, so the automatic check before it raised
        // no notification; its login type is 1.
        UserLoginRet ret = nth(1);
        assertEquals(0, ret.ret);
        assertEquals(1, ret.getLoginType());
        assertEquals("tok_1", ret.getTokenValue(1));
        assertEquals("pay_tok_1", ret.getTokenValue(2));
    }

    @Test
    public void launchRecordFromQqLogsIn() {
        start(new Intent().putExtra("platform", "qq_m").putExtra("openid", "qq_open_1")
                .putExtra("atoken", "tok_1").putExtra("ptoken", "pay"));
        // The launch extras alone are enough for a launch record with ret 0, before any login.
        assertEquals(0, YSDKApi.getLaunchRecord().ret);
        YSDKApi.loginWithLaunchRecord();
        UserLoginRet ret = nth(1);
        assertEquals(0, ret.ret);
        assertEquals("qq_open_1", ret.open_id);
        assertEquals("pay", ret.getTokenValue(2));
        assertEquals("tok_1", QQUserTableModel.queryLatestLoginInfo().token);
        // The same launch without ptoken is expected to make the launch record fail.
        YSDKApi.handleIntent(new Intent().putExtra("platform", "qq_m").putExtra("openid", "qq_open_1").putExtra("atoken", "tok_1"));
        assertTrue(YSDKApi.getLaunchRecord().ret != 0);
    }

    @Test
    public void cloudRecordLogsInAndForeignRecordIsRefused() {
        start();
        YSDKApi.loginWithCloudRecord(record("qq_open_1", "tok_1", 90 * DAY, 6 * DAY));
        UserLoginRet ret = nth(1);
        assertEquals(0, ret.ret);
        assertEquals("pfkey_1", ret.pf_key);
        // An empty UserLoginRet is refused with flag 3100 as the second notification.
        YSDKApi.loginWithCloudRecord(new UserLoginRet());
        assertEquals(3100, nth(2).flag);
    }

    @Test
    public void queryUserInfoFallsBackToSavedPerson() {
        start();
        qq(OK, StandIn.qqLogin("qq_open_1", "tok_1"));
        UserRelationRet fresh = query();
        assertEquals(0, fresh.ret);
        PersonInfo person = fresh.persons.get(0);
        assertEquals("qq_open_1", person.openId);
        assertEquals("小明", person.nickName);
        assertEquals("深圳", person.city);
        // Makes the person query fail for this open id; the next query should still return ret 0
        // with the nickname saved by the first one.
        StandIn.users("qq_open_1.person_error=100101");
        UserRelationRet cached = query();
        assertEquals(0, cached.ret);
        assertEquals("小明", cached.persons.get(0).nickName);
    }

    @Test
    public void logoutClearsTheRecordAndTheSession() {
        start();
        qq(OK, StandIn.qqLogin("qq_open_1", "tok_1"));
        // The object returned by getSdkInstance is the Tencent session, checked before and after
        // logout.
        Tencent tencent = (Tencent) YSDKApi.getSdkInstance();
        assertTrue(tencent.isSessionValid());
        YSDKApi.logout();
        assertEquals(101001, YSDKApi.getLoginRecord().flag);
        QqLoginInfo row = QQUserTableModel.queryLatestLoginInfo();
        assertEquals("qq_open_1", row.open_id);
        // Logout keeps the row and its open id but blanks both tokens.
        assertEquals("", row.token);
        assertEquals("", row.payToken);
        assertFalse(tencent.isSessionValid());
    }

    @Test
    public void loginRecordExpiresEarly() {
        start();
        // 23 hours (DAY - 3600) left on the access token already makes the record fail with flag
        // 101001.
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "tok_1", DAY - 3600, 6 * DAY));
        YSDKApi.init(main);
        UserLoginRet record = YSDKApi.getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(101001, record.flag);
        // Here the access token has 2 days left but the pay token only 11 hours (DAY / 2 - 3600),
        // giving flag 101002 instead.
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "tok_1", 2 * DAY, DAY / 2 - 3600));
        YSDKApi.init(main);
        record = YSDKApi.getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(101002, record.flag);
    }

    @Test
    public void qqAnswerAndTokenCheckFailures() {
        start();
        // Worked cases: cancel gives 1001, OK with no answer 1002, an empty token 101000, a
        // non-numeric expiry ("90d") 101003, and a token the server rejects 100105.
        assertEquals(1001, qq(Activity.RESULT_CANCELED, null).flag);
        assertEquals(1002, qq(OK, null).flag);
        assertEquals(101000, qq(OK, StandIn.qqLogin("qq_open_1", "")).flag);
        assertEquals(101003, qq(OK, StandIn.qqLogin("qq_open_1", "tok_1").replace("7776000", "90d")).flag);
        assertEquals(100105, qq(OK, StandIn.qqLogin("qq_open_1", "stolen")).flag);
        for (UserLoginRet ret : logins) {
            assertEquals(1, ret.ret);
        }
        // With every login failing, no row is saved, and the latest row reads back with an empty
        // open id.
        assertEquals("", QQUserTableModel.queryLatestLoginInfo().open_id);
    }

    @Test
    public void autoLoginIgnoresUnreachableServerButReportsRefusal() throws Exception {
        start();
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "stolen", 90 * DAY, 6 * DAY));
        // The port is freed as soon as the socket closes, so the server URL below points at a port
        // with nothing listening.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        MCConfig.getInstance().setPref("ysdk_server_url", "http://127.0.0.1:" + closed + "/ysdk");
        YSDKApi.init(main);
        // After the automatic check against the unreachable server has run, no login result is
        // expected.
        drain();
        assertTrue(logins.isEmpty());
        // After StandIn.point(), a second init is expected to report the refusal (100105) with
        // login type 2.
        StandIn.point();
        YSDKApi.init(main);
        UserLoginRet ret = nth(1);
        assertEquals(100105, ret.flag);
        assertEquals(2, ret.getLoginType());
    }

    @Test
    public void realNameAnswersFailTheLogin() {
        start();
        // Each realname state fails the interactive login (3101, then 3103) and leaves no saved
        // row.
        StandIn.users("qq_open_1.state=realname_unregistered");
        assertEquals(3101, qq(OK, StandIn.qqLogin("qq_open_1", "tok_1")).flag);
        StandIn.users("qq_open_1.state=realname_needed");
        assertEquals(3103, qq(OK, StandIn.qqLogin("qq_open_1", "tok_1")).flag);
        assertEquals("", QQUserTableModel.queryLatestLoginInfo().open_id);
    }

    @Test
    public void instructionReachesAntiAddictListenerAndLoginSucceeds() {
        start();
        List<AntiAddictRet> limits = new CopyOnWriteArrayList<>();
        YSDKApi.setAntiAddictListener(limits::add);
        UserLoginRet ret = qq(OK, StandIn.qqLogin("qq_open_2", "tok_2"));
        assertEquals(0, ret.ret);
        // The instruction reaches the anti-addict listener exactly once while the login itself
        // succeeds.
        assertEquals(1, limits.size());
        AntiAddictRet limit = limits.get(0);
        assertEquals(1, limit.type);
        assertEquals(1, limit.modal);
        assertEquals("健康游戏提示", limit.title);
        assertEquals("您今日游戏时间已达上限", limit.content);
        // The traceId is expected to start with the open id and a dash.
        assertTrue(limit.traceId, limit.traceId.startsWith("qq_open_2-"));
        assertEquals("tok_2", QQUserTableModel.queryLatestLoginInfo().token);
    }

    @Test
    public void tableUpsertsOneRowPerOpenId() {
        // Only the database is initialised here; no activity or login is involved.
        DbManager.init(RuntimeEnvironment.getApplication());
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "tok_1", 90 * DAY, 6 * DAY));
        QQUserTableModel.saveLoginInfo(record("qq_open_1", "tok_9", 90 * DAY, 6 * DAY));
        UserPersonInfo person = new UserPersonInfo();
        person.openId = "qq_open_1";
        person.nickName = "小明";
        QQUserTableModel.savePersonInfo(person);
        // Two saves for one open id plus a person save leave a single row, holding the latest
        // token and the nickname.
        assertEquals(1, DatabaseUtils.queryNumEntries(DbManager.getInstance().getReadableDatabase(), "qq_user_info"));
        QqLoginInfo row = QQUserTableModel.queryLatestLoginInfo();
        assertEquals("tok_9", row.token);
        assertEquals("pay_tok_9", row.payToken);
        assertEquals("小明", QQUserTableModel.queryPersonInfo("qq_open_1").nickName);
    }
}
