// Stand-in for the Oppo game SDK's callback type (outside code, not served by any registry).
package com.nearme.game.sdk.callback;

public interface ApiCallback
{
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
