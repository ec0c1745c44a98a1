// Stand-in for the Oppo game SDK's callback type (outside code, not served by any registry).
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback
{
    void onCallCarrierPay(PayInfo payInfo, boolean result);
}
