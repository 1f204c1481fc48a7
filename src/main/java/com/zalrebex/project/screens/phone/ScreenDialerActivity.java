/*
 * Hosts the ScreenTabDialer fragment under a toolbar titled with the keypad label. Both the up
 * arrow and the back key finish the activity.
 */
package com.zalrebex.project.screens.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import java.lang.ref.WeakReference;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenDialerActivity extends AppModeNotifierActivity {

    private String TAG = ScreenDialerActivity.class.getCanonicalName();
    /**
     * Static weak reference to the most recently created instance, so it can be reached from
     * elsewhere without keeping a finished activity in memory.
     */
    public static WeakReference<ScreenDialerActivity> sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = new WeakReference<>(this);
        setContentView(LayoutIds.base_fragment_activity);

        View toolbarShadow = findViewById(ResourceIds.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.calling_label_keypad);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ScreenTabDialer screenTabDialer = new ScreenTabDialer();
        // executePendingTransactions applies the replace at once, so the dialer fragment is
        // attached before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.main_layout_general, screenTabDialer).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean processKeyDown(int keyCode, KeyEvent msg) {
        boolean superResponse = false;
        // Back finishes the activity and consumes the key; every other key returns false, leaving
        // it unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        superResponse = keyCode == KeyEvent.KEYCODE_BACK;
        return superResponse;
    }
}
