/*
 * Holds app-wide configuration in one process-wide instance: game and app identifiers, entry URL,
 * engine and launch types, icon data, union SDK keys, per-name share and pay entries, and a
 * free-form string preference map. MCConfigXmlParser fills it while reading the config XML, and
 * other code reads it back through getInstance, so values are present only after parsing has run.
 * Preferences are stored as strings under lower-cased names. The typed setPref overloads convert
 * values to text, and the typed getters parse that text back, falling back to the caller's default
 * when a name is absent.
 */
package com.prinetro.fire233;

import java.util.HashMap;

public class MCConfig {
    /**
     * Keys are expected to be lower-case, because setPref and every getter lower-case the name
     * before touching this map.
     */
    public HashMap<String, String> prefs = new HashMap<>();

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static MCConfig mInstance;
    private String mcName;
    private String mcVersion;
    private String mcDescription;
    private String mcAppVersion;
    private String mcGameId;
    private String mcAppId;
    private String mcIndexUrl;
    private String mcCoreType;
    private String iconName;

    public static final String MC_CORE_TYPE_NORMAL = "webview";
    public static final String MC_CORE_TYPE_XWALK = "xwalk";

    public static final String MC_OPEN_GAME_TYPE_NORMAL = "webview";
    public static final String MC_OPEN_GAME_TYPE_XWALK = "xwalk";
    public static final String MC_OPEN_GAME_TYPE_X5 = "x5";

    private String mcOpenGameType;

    private String iconType;
    private String iconSuffix;

    private String unionAppid;
    private String unionAppKey;
    private String unionPublicKey;
    private String unionCommon;


    /**
     * Both maps are keyed by each item's own name, as addShareItem and addPayItem put them.
     */
    private HashMap<String, MCShareItem> sharePrefs = new HashMap<>();
    private HashMap<String, MCPayItem> payPrefs = new HashMap<>();

    /**
     * 单例构造
     */
    private MCConfig() {

    }

    /**
     * Returns the same instance on every call after the first, so the parser's writes and all
     * later reads share one state.
     */
    public static MCConfig getInstance() {
        if (mInstance == null) {
            mInstance = new MCConfig();
        }
        return mInstance;
    }

    public String getMcName() {
        return mcName;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public void setMcVersion(String mcVersion) {
        this.mcVersion = mcVersion;
    }

    public String getMcDescription() {
        return mcDescription;
    }

    public void setMcDescription(String mcDescription) {
        this.mcDescription = mcDescription;
    }

    public String getMcAppVersion() {
        return mcAppVersion;
    }

    public void setMcAppVersion(String mcAppVersion) {
        this.mcAppVersion = mcAppVersion;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public void setMcGameId(String mcGameId) {
        this.mcGameId = mcGameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public void setMcAppId(String mcAppId) {
        this.mcAppId = mcAppId;
    }

    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    public void setMcIndexUrl(String mcIndexUrl) {
        this.mcIndexUrl = mcIndexUrl;
    }

    public String getMcCoreType() {
        return mcCoreType;
    }

    public void setMcCoreType(String mcCoreType) {
        this.mcCoreType = mcCoreType;
    }


    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }


    public String getMcOpenGameType() {
        return mcOpenGameType;
    }

    public void setMcOpenGameType(String mcOpenGameType) {
        this.mcOpenGameType = mcOpenGameType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconSuffix() {
        return iconSuffix;
    }

    public void setIconSuffix(String iconSuffix) {
        this.iconSuffix = iconSuffix;
    }

    /**
     * 联运SDK参数获取及存储
     */

    public String getUnionAppid() {
        return unionAppid;
    }

    public void setUnionAppid(String unionAppid) {
        this.unionAppid = unionAppid;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public void setUnionAppKey(String unionAppKey) {
        this.unionAppKey = unionAppKey;
    }

    public String getUnionPublicKey() {
        return unionPublicKey;
    }

    public void setUnionPublicKey(String unionPublicKey) {
        this.unionPublicKey = unionPublicKey;
    }

    public String getUnionCommon() {
        return unionCommon;
    }

    public void setUnionCommon(String unionCommon) {
        this.unionCommon = unionCommon;
    }

    /**
     * 分享SDK参数获取及存储
     */
    public HashMap<String, MCShareItem> getSharePrefs() {
        // Returns the live map rather than a copy, so changes made through it are seen by
        // getShareItem.
        return sharePrefs;
    }

    public HashMap<String, MCPayItem> getPayPrefs() {
        return payPrefs;
    }

    /**
     * A later item with the same name replaces the earlier one, since the name is the map key.
     * shareItem must be non-null because getName is called on it.
     */
    public void addShareItem(MCShareItem shareItem) {
        if (sharePrefs != null) {
            sharePrefs.put(shareItem.getName(), shareItem);
        }
    }

    /**
     * Returns null when no item with that name was added.
     */
    public MCShareItem getShareItem(String shareName) {
        if (sharePrefs != null) {
            return sharePrefs.get(shareName);
        }
        return null;
    }

    /**
     * Same replace-by-name rule as addShareItem, and payItem must be non-null for the same reason.
     */
    public void addPayItem(MCPayItem payItem) {
        if (payPrefs != null) {
            payPrefs.put(payItem.getName(), payItem);
        }
    }

    public MCPayItem getPayItem(String payName) {
        if (payPrefs != null) {
            return payPrefs.get(payName);
        }
        return null;
    }

    /**
     * 系统参数获取
     */
    public void setPref(String name, boolean value) {
        // Booleans are stored as "true" or "false", which getBoolean parses back.
        setPref(name, String.valueOf(value));
    }

    public void setPref(String name, int value) {
        setPref(name, String.valueOf(value));
    }

    public void setPref(String name, double value) {
        setPref(name, String.valueOf(value));
    }

    /**
     * name must be non-null since toLowerCase is called on it. value may be null, and a null value
     * reads back as the caller's default because the getters treat a null entry like a missing
     * one. Example: setPref("Retries", 3) stores "3" under "retries", and getInt("RETRIES", 0)
     * then returns 3.
     */
    public void setPref(String name, String value) {
        name = name.toLowerCase();
        prefs.put(name, value);
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so other stored text
     * such as "yes" returns false rather than the default.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        name = name.toLowerCase();
        String temp = prefs.get(name);
        if (temp != null)
            return Boolean.parseBoolean(temp);
        else
            return defaultValue;
    }

    /**
     * A stored value that is not a decimal integer, such as "3.5", makes Integer.parseInt throw
     * NumberFormatException instead of returning the default.
     */
    public int getInt(String name, int defaultValue) {
        name = name.toLowerCase();
        String temp = prefs.get(name);
        if (temp != null)
            return Integer.parseInt(temp);
        else
            return defaultValue;
    }

    /**
     * Integer text such as "3" parses to 3.0, while non-numeric text makes Double.parseDouble
     * throw NumberFormatException.
     */
    public double getDouble(String name, double defaultValue) {
        name = name.toLowerCase();
        String temp = prefs.get(name);
        if (temp != null)
            return Double.parseDouble(temp);
        else
            return defaultValue;
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase();
        String temp = prefs.get(name);
        if (temp != null)
            return temp;
        else
            return defaultValue;

    }

    /**
     * 分享SDK参数BEAN
     */
    public static class MCShareItem {
        private String name;
        private String id;
        private String key;
        private String callback;
        private String scope;

        /**
         * name is the value addShareItem uses as the map key, so items meant to coexist need
         * distinct names.
         */
        public MCShareItem(String name, String id, String key, String callback, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.callback = callback;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getCallback() {
            return callback;
        }

        public String getScope() {
            return scope;
        }

    }

    /**
     * 支付等SDK参数BEAN
     */
    public static class MCPayItem {
        private String name;
        private String id;
        private String key;
        private String scope;

        /**
         * Like MCShareItem but without a callback; name is the key used by addPayItem.
         */
        public MCPayItem(String name, String id, String key, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getScope() {
            return scope;
        }

    }

}
