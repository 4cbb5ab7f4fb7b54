/*
 * Shows the home layout and wires its task button to start TaskActivity with a slide-from-right
 * transition. This activity is not finished, so it stays on the back stack beneath the task
 * screen.
 */
package com.torsara.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen, opened after login and from a push notification. Its task button opens TaskActivity.
 */
public class SlideMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);
        findViewById(R.id.btntask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SlideMenuActivity.this, TaskActivity.class));
                // This must follow startActivity directly so that it replaces the default
                // transition of that launch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
