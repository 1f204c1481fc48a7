/*
 * Hosts the premium screens. After setting PremiumActivityView as content, it places
 * MyPremiumsFragment into frame_container for premium users and PremiumFragment for everyone else.
 * The choice is made once, in onCreate.
 */
package com.zalrebex.project.screens.settings.premium;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import app.resources2.ResourceIds;

public final class PremiumActivity extends AppModeNotifierActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PremiumActivityView(this));
        boolean isPremium = PremiumManager.INSTANCE.isPremium();
        if(isPremium) {
            replaceFragment(new MyPremiumsFragment());
        } else {
            replaceFragment(new PremiumFragment());
        }
    }

    /**
     * commit schedules the replace instead of running it at once. A null at any step simply skips
     * the replace.
     */
    private final void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(transaction != null) {
                FragmentTransaction replaceTransaction = transaction.replace(ResourceIds.frame_container, fragment);
                if(replaceTransaction != null) {
                    replaceTransaction.commit();
                }
            }
        }
    }
}
