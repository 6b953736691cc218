package com.prinetro.fire233.sdk.plugin.ext.share;

/**
 * What the page asks to share, read from its JSON: type "qq" or "yyb", texts, link and image.
 */
public class ShareData {
    public String type;
    public String title;
    public String message;
    public String url;
    /**
     * Field names are the JSON keys as they are, including img_url.
     */
    public String img_url;
}
