// Stand-in for the analytics service behind TJManager (outside code, not served by any registry):
// each event and its parameters go to the log.
package com.brilavan.tj;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class TJManager
{
    private static final TJManager sInstance = new TJManager();

    public static TJManager getInstance() {
        return sInstance;
    }

    public void event(Context context, String name) {
        event(context, name, new HashMap<String, String>());
    }

    public void event(Context context, String name, HashMap<String, String> params) {
        Log.i("TJManager", "event " + name + " " + params);
    }
}
