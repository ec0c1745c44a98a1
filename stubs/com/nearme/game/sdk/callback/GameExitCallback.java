// Stand-in for the Oppo game SDK's callback type (outside code, not served by any registry).
package com.nearme.game.sdk.callback;

public interface GameExitCallback
{
    void exitGame();
}
