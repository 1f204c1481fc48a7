package com.zalrebex.project;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.screens.InviteFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.screens.stikers.ShareAndInviteToGetFreeStickersFragment;
import com.zalrebex.project.screens.stikers.StickersBucketPreviewFragment;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * The sticker store page of one pack. Callers store the pack id under Constants.STICKERS_GROUP_ID
 * before starting it; the screen state in the screen service arguments picks what is shown:
 * 4 the share-and-invite offer for a free pack, 5 the invite screen, else the pack preview with
 * its buy / download button.
 */
public class StickerMarketActivity extends AppModeNotifierActivity {

    public static final String STICKERS_SCREEN_STATE = "com.brilliant.connect.com.bd.STICKERS_SCREEN_STATE";
    public static final int STATE_SHARE_AND_INVITE = 4;
    public static final int STATE_INVITE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sticker_market_activity);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(StringResourceIds.stickers_store_text);
        }

        if (savedInstanceState == null) {
            // The state is read once and removed, so a later plain start shows the pack preview.
            Bundle args = Engine.getInstance().getScreenService().getArguments();
            int state = args != null ? args.getInt(STICKERS_SCREEN_STATE, 0) : 0;
            if (args != null) {
                args.remove(STICKERS_SCREEN_STATE);
            }
            Fragment fragment;
            if (state == STATE_SHARE_AND_INVITE) {
                fragment = new ShareAndInviteToGetFreeStickersFragment();
            } else if (state == STATE_INVITE) {
                fragment = new InviteFragment();
            } else {
                fragment = new StickersBucketPreviewFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.sticker_market_activity_layout, fragment)
                    .commit();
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
