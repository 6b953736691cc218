// Stand-in for the QQ Open SDK callback interface (com.tencent.tauth.IUiListener), written from the app's callers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
