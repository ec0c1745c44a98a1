package com.brilavan.pay.oppo.agents;

public interface OppoEventListener
{
    public void onEnter();

    public void onExit();
}
