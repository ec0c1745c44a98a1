package com.libPay.Oppo.example;

import android.app.Activity;

/** The example game's launch activity: the game's own screen, which the SDK only watches. */
public class GameActivity extends Activity
{
}
