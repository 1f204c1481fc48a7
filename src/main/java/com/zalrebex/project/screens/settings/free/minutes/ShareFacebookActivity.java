/*
 * FragmentActivity subclass that declares no members of its own.
 */
package com.zalrebex.project.screens.settings.free.minutes;

import androidx.fragment.app.FragmentActivity;

public class ShareFacebookActivity extends FragmentActivity  {
}
