/*
 * Keeps an optional exit callback registered by the channel. The game's exit request goes to that
 * callback when one is set, and otherwise to PayController's plain exit.
 */
package com.brilavan.pay.manager;

public class PayManager
{
    private static PayManager sInstance;
    /**
     * Null until set. SessionTest expects the plain exit before a login is reported and a
     * different flow after it.
     */
    private Runnable openExitGameCallback;

    public static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** The game asks to exit: the channel's exit flow when one is set, else a plain exit. */
    public void exitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        } else {
            PayController.getInstance().exitGame();
        }
    }
}
