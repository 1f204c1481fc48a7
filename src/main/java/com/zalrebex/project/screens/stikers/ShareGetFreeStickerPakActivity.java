/*
 * Activity with no members of its own; all its behaviour comes from AppModeNotifierActivity.
 */
package com.zalrebex.project.screens.stikers;

import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

public class ShareGetFreeStickerPakActivity extends AppModeNotifierActivity {
}
