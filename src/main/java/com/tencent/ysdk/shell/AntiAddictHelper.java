package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the anti-addiction part of a token check and tells the login flow what follows from it.
 */
public class AntiAddictHelper {
    /**
     * One shared instance, so the listener, the visitor flag and extra are global to the process.
     */
    private static final AntiAddictHelper INSTANCE = new AntiAddictHelper();

    private AntiAddictListener listener;
    private boolean visitor;
    /**
     * The extra of the latest check, which reportExecute sends.
     */
    private String extra = "";

    public static AntiAddictHelper getInstance() {
        return INSTANCE;
    }

    public void setListener(AntiAddictListener listener) {
        this.listener = listener;
    }

    public boolean isVisitor() {
        return visitor;
    }

    /**
     * Resets visitor and extra only; the listener stays set.
     */
    public void clearAntiAddict() {
        visitor = false;
        extra = "";
    }

    /**
     * Calls exactly one callback method and returns true when the answer asks for something: an
     * instruction (also handed to the listener), a missing real name (1 not registered, 2 needed),
     * a retry (only when this check is not already one) or a visitor login. Else returns false.
     */
    public boolean checkAntiAddict(JSONObject info, String extra, LoginFlowCallback callback, boolean autoLogin) {
        // A null info returns false and leaves the saved extra untouched.
        if (info == null) {
            return false;
        }
        // Saved before branching, even when the answer asks for nothing.
        this.extra = extra;
        JSONObject instruction = info.optJSONObject("instruction");
        int realName = info.optInt("realname");
        int retry = info.optInt("retry");
        // The order is the precedence: instruction, then real name, then retry, then visitor; e.g.
        // realname 1 with retry 3 calls only onRealNameNotRegistered.
        if (instruction != null) {
            AntiAddictRet ret = new AntiAddictRet();
            ret.type = instruction.optInt("type");
            ret.modal = instruction.optInt("modal");
            ret.title = instruction.optString("title");
            ret.content = instruction.optString("content");
            ret.traceId = extra;
            // The listener is optional, but the callback is always told.
            if (listener != null) {
                listener.onLoginLimitNotify(ret);
            }
            callback.onAntiAddict(ret);
        } else if (realName == 1) {
            callback.onRealNameNotRegistered();
        } else if (realName == 2) {
            callback.onRealNameNeeded();
        } else if (retry > 0 && !autoLogin) {
            callback.onRetry(retry);
        } else if (info.optBoolean("visitor")) {
            // Set only here and cleared only by clearAntiAddict, so it stays true across later
            // checks.
            visitor = true;
            callback.onSuccess();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reports that the game carried out an instruction, with the trace of the check it came with.
     */
    public void reportExecute(AntiAddictRet ret, long executeTime) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(ret.type));
        params.put("traceId", ret.traceId);
        // traceId is the instruction's own check, but extra is the latest check's, which may be a
        // later one.
        params.put("extra", extra);
        ReportHelper.report("YSDK_AntiAddiction_Execute", 0, ret.title, 1, "", params, executeTime, true);
    }
}
