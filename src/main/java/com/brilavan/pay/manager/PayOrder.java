/*
 * Mutable record of one payment as it travels from PayController.pay to the agent and back to the
 * game's listener. It holds what the game asked for, what the channel adds, and how the payment
 * ended. Only the trade id is fixed at creation.
 */
package com.brilavan.pay.manager;

import java.util.UUID;

public class PayOrder
{
    /**
     * A random UUID with its hyphens removed, 32 hex characters, so identical requests still get
     * distinct ids; PayTest checks that two pay(2, 6800) calls differ.
     */
    private final String tradeId = UUID.randomUUID().toString().replace("-", "");
    private int payId;
    /**
     * In cents, as ExampleGame prints it.
     */
    private int payPrice;
    private String payDesc;
    private String payCode;
    private String userData;
    private String orderId;
    private String reason;
    private String errorMsg;
    private int payMode;
    /**
     * Codes as the example lists them: 0 paid, 1 refused or failed, -2 not ready, -3 unknown pay
     * point, -4 carrier pay.
     */
    private int payResult;
    private PayAgent payAgent;

    public String getTradeId() { return tradeId; }

    public int getPayId() { return payId; }

    public void setPayId(int payId) { this.payId = payId; }

    public int getPayPrice() { return payPrice; }

    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }

    public String getPayDesc() { return payDesc; }

    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }

    public void setPayCode(String payCode) { this.payCode = payCode; }

    public String getUserData() { return userData; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

    public void setPayMode(int payMode) { this.payMode = payMode; }

    public int getPayResult() { return payResult; }

    public void setPayResult(int payResult) { this.payResult = payResult; }

    public void setPayAgent(PayAgent payAgent) { this.payAgent = payAgent; }
}
