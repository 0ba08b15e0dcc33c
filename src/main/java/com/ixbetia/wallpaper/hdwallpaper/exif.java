/*
 * Shows a full-screen, untitled screen with one centred white line of text taken from the
 * launching intent, then closes itself after a set delay. On creation it copies the "standing"
 * value into "submarine" in the "piston" preferences, and necessity.onResume later compares that
 * value against its markers. When the "lame" extra is positive, a one-shot timer finishes the
 * screen with RESULT_OK and an empty string extra stored under the key read from "namdev". Without
 * a positive delay the screen stays open until something else closes it.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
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

public class exif extends Activity {
    Bundle extras;
    long timeoutMillis;
    String message;
    String resultKey;
    SharedPreferences prefs;
    CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras the text is empty and no timer starts, because the delay stays 0.
        if (extras == null) {
            timeoutMillis = 0;
            message = "";
        } else {
            timeoutMillis = extras.getLong("lame");
            message = extras.getString("ruin");
        }
        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        resultKey = prefs.getString("namdev","");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("submarine", prefs.getString("standing",""));editor.apply();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout rl = new RelativeLayout(this);
        TextView tv = new TextView(this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  20);
        tv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl.addView(tv,rlp);
        setContentView(rl);

        // The interval equals the total, so onTick has no work and only onFinish matters. Example:
        // lame 3000 finishes the screen after about 3 seconds.
        if (timeoutMillis > 0)
        timer = new CountDownTimer(timeoutMillis, timeoutMillis) {

            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(resultKey, "");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // timer is null when the delay was not positive. Cancelling keeps onFinish from calling
        // finish on a destroyed screen.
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
