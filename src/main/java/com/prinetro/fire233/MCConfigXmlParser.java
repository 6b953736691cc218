/*
 * Reads the app's config XML resource with a pull parser and copies its attributes into the
 * MCConfig singleton. parse(Activity) locates and opens the resource, then hands it to
 * parse(XmlResourceParser), which walks every start tag and dispatches on the tag name. The
 * content, icon, union_sdk, share, pay and preference tags each map onto their own MCConfig
 * setters or adders, and tags with other names are ignored. For content, the entry URL is
 * rewritten from the channel id returned by PoolUtils through makeIndexByChannel, which can also
 * overwrite the app and game ids that were just set.
 */
package com.prinetro.fire233;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.fengniao.sdk.framework.PoolUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MCConfigXmlParser {

    public static final String TAG = "ConfigXmlParser";
    private String mIndexUrl = "https://portal.example";

    public MCConfigXmlParser() {
    }

    /**
     * Looks up a resource named config of type xml, first under the package of the activity's
     * class and then under the application package.
     */
    public void parse(Activity activity) {
        // Get the config.xml file
        int id = activity.getResources().getIdentifier("config", "xml", activity.getClass().getPackage().getName());
        // A zero id means the package has no such resource, so the application package is tried
        // next; if that also fails, parsing is skipped and MCConfig keeps its prior values.
        if (id == 0) {
            id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
            if (id == 0) {
                return;
            }
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        // Closing in finally releases the resource parser even when parse throws.
        try {
            parse(xml);
        } finally {
            xml.close();
        }
    }

    public void parse(XmlResourceParser xml) {
        // Read once before the loop, so every content tag is rewritten with the same channel.
        String channel = PoolUtils.getChannelId();
        // Starting at -1 matches no event, so the first pass only advances the parser to its first
        // event.
        int eventType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xml.getName();
                if (strNode.equals("content")) {
                    String name = xml.getAttributeValue(null, "name");
                    // mcVersion is never set here.
                    String description = xml.getAttributeValue(null, "description");
                    String appVersion = xml.getAttributeValue(null, "appVersion");
                    String gameId = xml.getAttributeValue(null, "gameId");
                    String appId = xml.getAttributeValue(null, "appId");
                    String indexUrl = xml.getAttributeValue(null, "indexUrl");
                    String coreType = xml.getAttributeValue(null, "coreType");
                    String openGameType = xml.getAttributeValue(null, "openGameType");
                    MCConfig.getInstance().setMcName(name);
                    MCConfig.getInstance().setMcDescription(description);
                    MCConfig.getInstance().setMcAppVersion(appVersion);
                    MCConfig.getInstance().setMcGameId(gameId);
                    MCConfig.getInstance().setMcAppId(appId);
                    MCConfig.getInstance().setMcCoreType(coreType);
                    MCConfig.getInstance().setMcOpenGameType(openGameType);

                    Log.i("sss", "获取到抖音channel start:" + channel + " url:" + indexUrl);

                    // This runs after setMcAppId and setMcGameId, so ids decoded from the channel
                    // override the content tag's attributes; swapping the order would let the XML
                    // values win.
                    String lastIndexUrl = makeIndexByChannel(channel, indexUrl);

                    Log.i("sss", "获取到抖音channel end:" + channel + " url:" + lastIndexUrl);
                    MCConfig.getInstance().setMcIndexUrl(lastIndexUrl);
                } else if (strNode.equals("icon")) {
                    String name = xml.getAttributeValue(null, "name");
                    String iconType = xml.getAttributeValue(null, "type");
                    String iconSuffix = xml.getAttributeValue(null, "suffix");
                    MCConfig.getInstance().setIconName(name);
                    MCConfig.getInstance().setIconType(iconType);
                    MCConfig.getInstance().setIconSuffix(iconSuffix);


                } else if (strNode.equals("union_sdk")) {//保存并初始化联运SDK参数
                    String unionAppid = xml.getAttributeValue(null, "unionAppid");
                    String unionAppKey = xml.getAttributeValue(null, "unionAppKey");
                    String unionPublicKey = xml.getAttributeValue(null, "unionPublicKey");
                    String unionCommon = xml.getAttributeValue(null, "unionCommon");
                    MCConfig.getInstance().setUnionAppid(unionAppid);
                    MCConfig.getInstance().setUnionAppKey(unionAppKey);
                    MCConfig.getInstance().setUnionPublicKey(unionPublicKey);
                    MCConfig.getInstance().setUnionCommon(unionCommon);
                    // The four values are passed on as soon as this tag is read, in document order
                    // relative to the other tags.
                    PoolSdkHelper.getChannelParams(unionAppid, unionAppKey, unionPublicKey, unionCommon);
                } else if (strNode.equals("share")) {//保存分享SDK参数
                    String name = xml.getAttributeValue(null, "name");
                    String id = xml.getAttributeValue(null, "id");
                    String key = xml.getAttributeValue(null, "key");
                    String scope = xml.getAttributeValue(null, "scope");
                    String callback = xml.getAttributeValue(null, "callback");
                    // MCShareItem takes callback before scope, which is the reverse of the order
                    // the attributes are read here.
                    MCConfig.MCShareItem item = new MCConfig.MCShareItem(name, id, key, callback, scope);
                    MCConfig.getInstance().addShareItem(item);
                } else if (strNode.equals("pay")) {//保存支付参数
                    String name = xml.getAttributeValue(null, "name");
                    String id = xml.getAttributeValue(null, "id");
                    String key = xml.getAttributeValue(null, "key");
                    String scope = xml.getAttributeValue(null, "scope");
                    MCConfig.MCPayItem item = new MCConfig.MCPayItem(name, id, key, scope);
                    MCConfig.getInstance().addPayItem(item);
                } else if (strNode.equals("preference")) {
                    String name = xml.getAttributeValue(null, "name");
                    String value = xml.getAttributeValue(null, "value");
                    // A repeated name overwrites the earlier value. The name attribute must be
                    // present because setPref lower-cases it, while a missing value attribute
                    // stores null, which the getters treat as absent.
                    MCConfig.getInstance().setPref(name, value);
                }
            }
            // If next throws, the exception is printed and eventType keeps its previous value, so
            // the loop continues and calls next again.
            try {
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parse stores the computed entry URL in MCConfig rather than in mIndexUrl, so this returns
     * the field's initial value.
     */
    public String getIndexUrl() {
        return mIndexUrl;
    }

    /**
     * 解析抖音渠道（格式 a{appId}_g{gameId}），拼接首页地址
     */
    private static String makeIndexByChannel(String channel, String gameUrl) {
        // A null or empty channel leaves both the URL from the XML and MCConfig's ids unchanged.
        if (channel == null || "".equals(channel)) {
            return gameUrl;
        }

        // Only a channel with exactly one underscore, which gives two parts, is used; a channel
        // such as "a1_g2_x" returns gameUrl unchanged.
        String[] strs = channel.split("_");
        if (strs != null && strs.length == 2) {
            // Keeps the text before the first "/index/"; a match at position 0, or no match, falls
            // back to the fixed default base instead.
            int index = gameUrl.indexOf("/index/");
            if (index > 0) {
                gameUrl = gameUrl.substring(0, index);
            } else {
                gameUrl = "https://portal.example/xdpt/douyin/index";
            }

            String appId = "";
            String gameId = "";

            Log.i("sss", strs[0] + " " + strs[1] + " ");

            // Each part's leading letter is stripped only when it is the expected prefix; a part
            // without that prefix leaves its id empty and MCConfig's value unchanged.
            if (strs[0].startsWith("a")) {
                appId = strs[0].substring(1);
                MCConfig.getInstance().setMcAppId(appId);
            }

            if (strs[1].startsWith("g")) {
                gameId = strs[1].substring(1);
                MCConfig.getInstance().setMcGameId(gameId);
            }

            // Both ids are needed to extend the URL. Example: channel "a12_g34" with an XML URL of
            // base + "/index/home" gives base + "/12/34" and sets app id 12 and game id 34, while
            // channel "a12_x34" sets only the app id and returns just base.
            if (!"".equals(appId) && !"".equals(gameId)) {
                gameUrl = gameUrl.concat("/" + appId + "/" + gameId);
            }

            Log.i("sss", MCConfig.getInstance().getMcAppId() + " " + MCConfig.getInstance().getMcGameId());
        }

        return gameUrl;
    }
}
