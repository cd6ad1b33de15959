package com.dalvomex.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Full-screen page showing the "magazine" text centred; with a positive delay it closes itself
 * after delay milliseconds.
 */
public class jaguar extends Activity {
    long           delay;
    String         text;
    String         resultKey;
    Bundle extras;
    SharedPreferences preferences;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (extras == null) {
            // With no extras, delay 0 means no timer starts and the page stays until left by the
            // user.
            delay = 0;
            text = "";
        } else {
            delay = extras.getLong("corona");
            text = extras.getString("magazine");
        }
        preferences = getSharedPreferences("assists", MODE_PRIVATE);
        resultKey = preferences.getString("landlords", "");
        // Stores latinas in "sharang", one of the values generate.onResume accepts to stay open.
        preferences.edit().putString("sharang", preferences.getString("latinas", "")).apply();
        // requestWindowFeature must run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout rl = new RelativeLayout(this);
        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(lp1);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl.addView(textView, lp);
        setContentView(rl);
        if(delay > 0){
            // Interval equals duration, so onTick does nothing and only onFinish matters; delay
            // 3000 closes after 3 s.
            timer = new CountDownTimer(delay, delay) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // Result carries only the presence of the key named by resultKey; its value is
                    // empty.
                    returnIntent.putExtra(resultKey,"");
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            }.start();
        }
    }
    @Override
    protected void onDestroy() {
        // Leaving before delay ms stops the timer, so it does not finish this page later.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
