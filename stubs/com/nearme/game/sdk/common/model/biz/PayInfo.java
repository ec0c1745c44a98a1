// Stand-in for the Oppo game SDK's pay request (outside code, not served by any registry).
package com.nearme.game.sdk.common.model.biz;

/**
 * Holds pay request fields; toString prints only order, amount, product name and attach.
 */
public class PayInfo
{
    private final String order;
    private final String attach;
    private final int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private boolean showCpSmsChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) { this.productName = productName; }

    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }

    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }

    public void setShowCpSmsChannel(boolean showCpSmsChannel) { this.showCpSmsChannel = showCpSmsChannel; }

    @Override
    public String toString() {
        return "order=" + order + " amount=" + amount + " product=" + productName + " attach=" + attach;
    }
}
