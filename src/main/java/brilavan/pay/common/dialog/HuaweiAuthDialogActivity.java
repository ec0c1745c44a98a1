/*
 * Shows a notice window that spans the screen width, is as tall as its layout and is centered on
 * screen. Only its confirm button closes it, because back presses and outside touches are ignored.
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

public class HuaweiAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityHelper.getInstance().getScreenOrientation());
        ActivityHelper.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_auth_dialog);
        findViewById(R.id.huawei_auth_confirm).setOnClickListener(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Left empty so that the back key does not close the window.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.huawei_auth_confirm) {
            finish();
        }
    }

    /**
     * Returns false instead of calling the default handler, which can finish the activity on a
     * touch outside the window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
