/*
 * Two-outcome callback contract: onSuccess or onFailure, neither with arguments.
 */
package com.brilavan.pay.oppo.agents;

public interface OppoEventListener
{
    public void onFailure();

    public void onSuccess();
}
