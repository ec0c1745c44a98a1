/*
 * Shows a notice window that spans the screen width, is as tall as its layout and is centered on
 * screen. The confirm button and the close button both finish it, while back presses and outside
 * touches are ignored.
 */
package brilavan.pay.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import sdk.game.base.app.ui.ActivityHelper;

import com.libPay.Oppo.R;

public class MiAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityHelper.getInstance().getScreenOrientation());
        ActivityHelper.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_auth_dialog);
        findViewById(R.id.mi_auth_confirm).setOnClickListener(this);
        // Both buttons use this activity as their listener, and onClick handles them the same way.
        findViewById(R.id.mi_auth_dialog_close_btn).setOnClickListener(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Left empty so that the back key cannot dismiss the window.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Skips the default handler, which can finish the activity when the user touches outside the
     * window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mi_auth_confirm || v.getId() == R.id.mi_auth_dialog_close_btn) {
            finish();
        }
    }
}
