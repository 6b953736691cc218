package com.prinetro.fire233.sdk.plugin.core;

/**
 * The call a plugin handler serves; results reach the page through GameSDKAndroid.onPostResult.
 */
public class GamePluginCallbackContext {
}
