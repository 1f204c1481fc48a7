/*
 * Records whether a conversation or contact number is muted, from when and for how long, and
 * converts between that record and database rows. Rows are read by the cursor constructor and
 * written by muteToCV, both using the same mute_* columns, with the type stored as its integer
 * value. The factories derive the item string id from a jid or full number, take the interval from
 * the type, and attach either a conversation id or a number id.
 */
package com.zalrebex.project.core.model.mute;

import android.content.ContentValues;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;

import java.io.Serializable;

public class Mute implements Serializable {
   public static final String TAG = "Mute";
   private long convId;
   private long id;
   private String itemStrId;
   private long mutedInterval;
   private long mutedTime;
   /**
    * Defaults to NOT_MUTED, so a new instance reports isMuted false until a type is set.
    */
   private Mute.MuteType muteType = Mute.MuteType.NOT_MUTED;
   private long zNumId;

   public Mute() {
   }

   /**
    * Reads the row at the cursor's current position; mute_type must hold 0 to 5, or the array
    * lookup in fromOrdinal throws.
    */
   public Mute(ZCursor cursor) {
      int idIndex = cursor.getColumnIndex("mute_id");
      int strIdIndex = cursor.getColumnIndex("mute_item_strid");
      int convIdIndex = cursor.getColumnIndex("mute_item_convid");
      int zNumIdIndex = cursor.getColumnIndex("mute_item_znumid");
      int typeIndex = cursor.getColumnIndex("mute_type");
      int timeIndex = cursor.getColumnIndex("mute_time");
      int deltaIndex = cursor.getColumnIndex("mute_delta");
      this.setId(cursor.getLong(idIndex));
      this.setItemStrId(cursor.getString(strIdIndex));
      this.setConvId(cursor.getLong(convIdIndex));
      this.setzNumId(cursor.getLong(zNumIdIndex));
      this.setMuteType(Mute.MuteType.fromOrdinal(cursor.getInt(typeIndex)));
      this.setMutedTime(cursor.getLong(timeIndex));
      this.setMutedInterval(cursor.getLong(deltaIndex));
   }

   /**
    * Returns null when the conversation, its jid, or the number taken from the jid is missing;
    * otherwise it also sets convId and leaves zNumId at 0.
    */
   public static Mute createMuteByConversation(Conversation conversation, Mute.MuteType type, long mutedTime) {
      if (conversation == null) {
         return null;
      } else if (ZangiStringUtils.isNullOrEmpty(conversation.getConversationJid())) {
         return null;
      } else {
         String number = ZangiEngineUtils.getNumberFromJidWithoutPlus(conversation.getConversationJid());
         if (number == null) {
            return null;
         } else {
            Mute mute = createMuteByStrId(number, type, mutedTime);
            mute.convId = conversation.getConversationFildId();
            return mute;
         }
      }
   }

   public static Mute createMuteByStrId(String itemStrId, Mute.MuteType muteType, long mutedTime) {
      Mute mute = new Mute();
      mute.muteType = muteType;
      mute.itemStrId = itemStrId;
      mute.mutedTime = mutedTime;
      mute.mutedInterval = getMuteIntervalByType(muteType);
      return mute;
   }

   /**
    * Runs the same checks on the contact's full number, and stores the number's id in zNumId
    * instead of convId.
    */
   public static Mute createMuteByZangiNumber(ContactNumber contactNumber, Mute.MuteType type, long mutedTime) {
      if (contactNumber == null) {
         return null;
      } else if (ZangiStringUtils.isNullOrEmpty(contactNumber.getFullNumber())) {
         return null;
      } else {
         String number = ZangiEngineUtils.getNumberFromJidWithoutPlus(contactNumber.getFullNumber());
         if (number == null) {
            return null;
         } else {
            Mute mute = createMuteByStrId(number, type, mutedTime);
            mute.zNumId = contactNumber.getId();
            return mute;
         }
      }
   }

   /**
    * Maps a type to milliseconds by ordinal: MUTED_15_MIN (1) gives 15*60*1000 = 900000, and the
    * others follow the same way; MUTED_FOREVER gives -1 and NOT_MUTED gives 0. A null type throws
    * at ordinal().
    */
   public static long getMuteIntervalByType(Mute.MuteType type) {
      long interval;
      switch(type.ordinal()) {
      case 1:
         interval = 900000L;
         break;
      case 2:
         interval = 3600000L;
         break;
      case 3:
         interval = 28800000L;
         break;
      case 4:
         interval = 86400000L;
         break;
      case 5:
         // -1 marks an unbounded mute, so getWhenMuteEnding then returns mutedTime - 1 and the end
         // time alone does not reveal a forever mute.
         interval = -1L;
         break;
      default:
         interval = 0L;
      }

      return interval;
   }

   /**
    * Omits mute_id, so the values carry no row id; the type goes through getOrdinal, which
    * fromOrdinal reverses on read.
    */
   public static ContentValues muteToCV(Mute mute) {
      ContentValues values = new ContentValues();
      values.put("mute_item_strid", mute.getItemStrId());
      values.put("mute_item_convid", mute.getConvId());
      values.put("mute_item_znumid", mute.getzNumId());
      values.put("mute_type", mute.getMuteType().getOrdinal());
      values.put("mute_time", mute.getMutedTime());
      values.put("mute_delta", mute.getMutedInterval());
      return values;
   }

   public long getConvId() {
      return this.convId;
   }

   public long getId() {
      return this.id;
   }

   public String getItemStrId() {
      return this.itemStrId;
   }

   public Mute.MuteType getMuteType() {
      return this.muteType;
   }

   public long getMutedInterval() {
      return this.mutedInterval;
   }

   public long getMutedTime() {
      return this.mutedTime;
   }

   public long getWhenMuteEnding() {
      return this.mutedTime + this.mutedInterval;
   }

   public long getzNumId() {
      return this.zNumId;
   }

   public Boolean isMuted() {
      boolean muted;
      // Any type other than NOT_MUTED counts as muted, even after the interval has run out.
      if (this.muteType.ordinal() > 0) {
         muted = true;
      } else {
         muted = false;
      }

      return muted;
   }

   public void setConvId(long convId) {
      this.convId = convId;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setItemStrId(String itemStrId) {
      this.itemStrId = itemStrId;
   }

   public void setMuteType(Mute.MuteType muteType) {
      this.muteType = muteType;
   }

   public void setMutedInterval(long mutedInterval) {
      this.mutedInterval = mutedInterval;
   }

   public void setMutedTime(long mutedTime) {
      this.mutedTime = mutedTime;
   }

   public void setzNumId(long zNumId) {
      this.zNumId = zNumId;
   }

   public static enum MuteType implements Serializable {
      NOT_MUTED(0),
      MUTED_15_MIN(1),
      MUTED_60_MIN(2),
      MUTED_8_HRS(3),
      MUTED_24_HRS(4),
      MUTED_FOREVER(5);

      /**
       * Cached copy of values(), so fromOrdinal does not allocate a new array on each call.
       */
      private static Mute.MuteType[] allValues = values();
      private final int value;

      private MuteType(int value) {
         this.value = value;
      }

      /**
       * Indexes by declaration position, which equals value only while the constants stay declared
       * 0 to 5 in order.
       */
      public static Mute.MuteType fromOrdinal(int ordinal) {
         return allValues[ordinal];
      }

      public int getOrdinal() {
         return this.value;
      }
   }
}
