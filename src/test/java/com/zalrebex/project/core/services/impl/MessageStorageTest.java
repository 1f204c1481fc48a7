package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.MessageConversationType;
import com.zalrebex.project.core.model.sms.ZangiMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Messages are stored in their conversation and listed oldest first, whatever order they came in. */
@RunWith(RobolectricTestRunner.class)
public class MessageStorageTest {

    private static ZangiMessage message(String id, String text, long time, boolean incoming) {
        ZangiMessage message = new ZangiMessage();
        message.setMsgId(id);
        message.setMsg(text);
        message.setChat("37499123456");
        message.setFrom(incoming ? "37499123456" : "37411000001");
        message.setTime(time);
        message.setIncoming(incoming);
        message.setConversationType(MessageConversationType.SINGLE_CHAT);
        return message;
    }

    @Test
    public void messagesAreListedInTheirConversationInOrder() {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000001", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000001", true);

        Conversation conversation = StorageService.INSTANCE.addMessage(message("m2", "how are you?", 2_000L, false));
        assertNotNull(conversation);
        StorageService.INSTANCE.addMessage(message("m3", "fine", 3_000L, true));
        StorageService.INSTANCE.addMessage(message("m1", "hello", 1_000L, true));

        List<ZangiMessage> listed = StorageService.INSTANCE.getMessages("37499123456", 0, 50);
        assertEquals(3, listed.size());
        assertEquals("hello", listed.get(0).getMsg());
        assertEquals("how are you?", listed.get(1).getMsg());
        assertEquals("fine", listed.get(2).getMsg());
        assertEquals(conversation.getConversationFildId(), listed.get(0).getConvId());
        assertEquals("fine", StorageService.INSTANCE.getConversationItemByChat("37499123456").getLastMessage());
    }
}
