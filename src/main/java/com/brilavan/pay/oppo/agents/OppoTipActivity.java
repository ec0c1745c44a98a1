/*
 * Shows a centred, full-width tip screen that the user cannot leave with the back button. It
 * offers two actions: open the system settings, or restart the app through LoginSession.
 */
package com.brilavan.pay.oppo.agents;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import sdk.game.base.app.ui.ActivityHelper;

import com.libPay.Oppo.R;

import feature.login.core.api.LoginSession;

public class OppoTipActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Orientation and ActivityHelper setup are applied before super.onCreate so the activity
        // starts in the game's configuration.
        setRequestedOrientation(ActivityHelper.getInstance().getScreenOrientation());
        ActivityHelper.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppo_tip_layout);

        findViewById(R.id.oppo_tip_check).setOnClickListener(this);
        findViewById(R.id.oppo_tip_restart).setOnClickListener(this);

        // Layout is set after setContentView: full width, height wrapping the content, centred
        // vertically.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so the activity itself takes no action on any touch.
        return false;
    }

    @Override
    public void onClick(View v) {

        // The check button opens the system settings and leaves this screen open; the restart
        // button hands off to LoginSession.restartApp.
        if(v.getId() == R.id.oppo_tip_check){
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }else if(v.getId() == R.id.oppo_tip_restart){
            LoginSession.restartApp(this);
        }
    }
}
