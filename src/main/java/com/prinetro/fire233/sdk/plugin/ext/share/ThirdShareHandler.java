/*
 * Base class for share handlers: it downloads a share icon in the background, then calls the
 * subclass's onSendShareData with the icon and the share data. share wraps the data in a Message
 * aimed at mShareHandler and starts DownloadShareIcon on the image URL. The task stores the
 * decoded bitmap in the message's data bundle and then sends the message. The handler unpacks it
 * on its own thread and calls onSendShareData, and subclasses that override share skip this path.
 */
package com.prinetro.fire233.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public abstract class ThirdShareHandler {
    /**
     * Share type keys that subclasses compare against ShareData.type.
     */
    protected static final String SHARE_TYPE_WX = "wx";
    protected static final String SHARE_TYPE_WX_TL = "wxtl";
    protected static final String SHARE_TYPE_QQ = "qq";
    protected static final String SHARE_TYPE_YYB = "yyb";
    protected static final String SHARE_TYPE_WEIBO = "weibo";

    protected Context mContext;
    protected GamePluginCallbackContext mCallbackContext;

    /**
     * The only message code the handler acts on; other codes are ignored.
     */
    protected final static int CREATE_SHARE_DATA = 1;

    public ThirdShareHandler(Context ctx, GamePluginCallbackContext callbackContext) {
        this.mContext = ctx;
        this.mCallbackContext = callbackContext;
    }

    public ThirdShareHandler(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Bundle key under which the downloaded bitmap is stored.
     */
    protected static final String DOWNLOAD_ICON = "bundle_download_icon";
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this object. onSendShareData therefore runs on that thread.
     */
    protected Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CREATE_SHARE_DATA) {
                if (msg.obj == null) {
                    return;
                }
                ShareData data = (ShareData) msg.obj;
                // After a successful download the bundle holds the bitmap under DOWNLOAD_ICON;
                // otherwise that key is missing or maps to null.
                Bundle iconbundle = msg.getData();
                onSendShareData(iconbundle, data);
            }
        }
    };

    /**
     * Null data does nothing. Otherwise exactly one message is sent after the download attempt,
     * with or without an icon.
     */
    public void share(ShareData data) {
        if (data != null) {
            Message msg = Message.obtain(mShareHandler, CREATE_SHARE_DATA);
            msg.obj = data;
            new DownloadShareIcon(msg, null).execute(data.img_url);
        }
    }

    public abstract void onHandleShareResponse(Object object);

    public abstract void onSendShareData(Bundle bundle, ShareData data);

    class DownloadShareIcon extends AsyncTask<String, Void, Void> {
        private String iconUserAgent;
        private Message iconMessage;

        public DownloadShareIcon(Message msg, String userAgent) {
            iconMessage = msg;
            iconUserAgent = userAgent;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            String url = params[0];

            if (iconMessage != null) {
                AndroidHttpClient client = null;
                HttpGet request = null;
                try {
                    client = AndroidHttpClient.newInstance(iconUserAgent);
                    request = new HttpGet(url);
                    // Redirects are followed, so a redirected image URL still yields the image.
                    HttpClientParams.setRedirecting(client.getParams(), true);

                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    // Any status other than 200 leaves the bundle without an icon.
                    if (status == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream inputStream = null;
                            try {
                                inputStream = entity.getContent();
                                if (null != inputStream) {
                                    // decodeStream returns null for data it cannot decode, and
                                    // that null is then stored under the key.
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                                    if (null != iconMessage) {
                                        iconMessage.getData().putParcelable(DOWNLOAD_ICON, bitmap);
                                    }
                                }
                            } catch (IOException ioe) {
                                // Do nothing here
                            }
                        }
                    }
                } catch (Exception e) {
                    // On any failure the request is aborted, and the message is still sent below
                    // without an icon.
                    if (null != request) {
                        request.abort();
                    }
                } finally {
                    // The client is closed on every path, whether the download succeeded or
                    // failed.
                    if (null != client) {
                        client.close();
                    }
                }
            }

            // Sent after the download whatever its outcome, which delivers the message to
            // mShareHandler.
            if (iconMessage != null) {
                iconMessage.sendToTarget();
            }

            return null;
        }
    }

}
