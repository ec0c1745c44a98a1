package brilavan.pay.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import b.g.b.a.i.b_2;

import f.a.a.a;

public class VivoAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(b_2.v().B());
        b_2.v().l0(this);
        super.onCreate(savedInstanceState);
        setContentView(f.a.a.b_2.activity_vivo_auth_dialog);
        findViewById(a.vivo_auth_confirm).setOnClickListener(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Returns false instead of calling super, so touches outside the window cannot finish the
     * activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Back is ignored, leaving the confirm button as the only way to finish this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == a.vivo_auth_confirm) {
            finish();
        }
    }
}
