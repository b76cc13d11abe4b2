/*
 * Lock-screen activity built on the library's PinActivity that only supplies its own layout.
 */
package com.test.endescrypt.ui;

import android.os.Bundle;

import com.github.orangegangsters.lollipin.lib.PinActivity;
import com.hide.photovideo.ksoft.R;

public class MyPinActivit extends PinActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pin);
    }
}
