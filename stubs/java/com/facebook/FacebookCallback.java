// Stand-in for com.facebook.FacebookCallback: told how a Facebook call ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
