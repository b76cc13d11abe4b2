/*
 * Shows the image gallery layout with a toolbar as its action bar, the up arrow included.
 */
package com.test.endescrypt.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.hide.photovideo.ksoft.R;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseAppCompatActivity {

    private ArrayList images = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is routed to onBackPressed, so it acts exactly like the Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
