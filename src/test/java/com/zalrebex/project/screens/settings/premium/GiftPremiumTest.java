package com.zalrebex.project.screens.settings.premium;

import android.app.Activity;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.contactutils.ContactList;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;
import com.zalrebex.project.stubs.device.ShadowPlayBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.clearStarted;
import static com.zalrebex.project.screens.settings.SettingsScreens.next;
import static com.zalrebex.project.screens.settings.SettingsScreens.shown;
import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.sms.ConversationJobTest.appeared;
import static com.zalrebex.project.screens.sms.ConversationJobTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A chat's Gift premium lists the three gifts at Play's price, and a buy tap, answered unpaid, sends the contact nothing. */
@RunWith(RobolectricTestRunner.class)
public class GiftPremiumTest {

    @Test
    public void giftPageFromAChatListsTheGiftsAndABuyTapSendsNothing() throws Exception {
        Peer ani = Peer.signUp(Peer.freshNumber());
        PhoneContactsProvider.install().addContact("Ani Gift", "+" + ani.number);
        MainActivity home = SignedIn.user(Peer.freshNumber());
        SignedIn.await(() -> ContactList.INSTANCE.getContactByFullNumberOrEmail(ani.number, null) != null, "Ani among the contacts");
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, home, false, null, null, null, true);
        SignedIn.await(() -> screen() != null && screen().getView() != null, "the chat open");
        ConversationView chat = screen();

        clearStarted(chat.requireActivity());
        chat.onOptionsItemSelected(new RoboMenuItem(ResourceIds.gift_premium_id));
        Activity giftPage = next(chat.requireActivity());
        GiftPremiumSubscriptionFragment gift = shown(giftPage, GiftPremiumSubscriptionFragment.class);
        GiftPremiumSubscriptionLayout page = gift.getScreen();
        SignedIn.await(() -> page.getSubscriptionButton().isEnabled(), "the gifts' prices");
        String buy = giftPage.getString(StringResourceIds.gift_subscription_for, ShadowPlayBilling.formattedPrice());
        assertEquals("the 12 months chosen first", buy, page.getSubscriptionButton().getText().toString());
        // each month shows its product's price, in the page's order: 3, 12 and 6 months
        String[] months = {"3", "12", "6"};
        for (int i = 0; i < months.length; i++) {
            GiftSubscriptionMonthButtonView month = page.getGooglePlayAddCreditView().getButtonsList().get(i);
            assertEquals(months[i], month.getTag());
            tap(month);
            assertEquals("com.zalrebex.gift_month_" + months[i], gift.getProductDetailsList().get(gift.getSelectedPosition()).getProductId());
            assertEquals(buy, page.getSubscriptionButton().getText().toString());
        }

        tap(page.getSubscriptionButton());
        assertFalse("the gift page stays", giftPage.isFinishing());
        for (ZangiMessage message : StorageService.INSTANCE.getAllMessages()) {
            assertFalse("no gift stored", message.getMessageType() == MessageType.premium_gift);
        }
        // the first message Ani gets is the text sent after the tap, not a gift
        appeared();
        chat.getBottomSheet().getMessageInput().setText("Happy birthday");
        chat.requireView().findViewById(ResourceIds.send_button).performClick();
        assertEquals("Happy birthday", ani.await(301, 0).get("msg"));
    }
}
