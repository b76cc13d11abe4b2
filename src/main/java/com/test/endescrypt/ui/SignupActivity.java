/*
 * Plain activity that only displays the signup layout and has no behavior of its own.
 */
package com.test.endescrypt.ui;

import android.app.Activity;
import android.os.Bundle;

import com.hide.photovideo.ksoft.R;

public class SignupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
    }
}
