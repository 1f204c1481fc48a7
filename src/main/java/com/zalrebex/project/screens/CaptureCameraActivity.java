package com.zalrebex.project.screens;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.screens.camera.CaptureCameraFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * Hosts the QR-code scanner for the desktop sign-in, opened from WebDeskFragment once the camera
 * permission is granted. The fragment's back() after a scan, and the home button, finish it.
 */
public class CaptureCameraActivity extends AppModeNotifierActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_fragment_activity);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.web_desk_scan_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // On a re-creation the fragment manager restores the scanner itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.main_layout_general, new CaptureCameraFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
