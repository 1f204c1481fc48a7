/*
 * Lists call outcomes for recent entries, each with a numeric id and a display label.
 */
package com.zalrebex.project.core.model.recent;

public enum RecentStatus {
   INCOMING(1, "Incoming"),
   OUTGOING(2, "Outgoing"),
   CALLBACK(3, "Callback"),
   CANCELED(4, "Canceled"),
   MISSED(5, "Missed"),
   FAILED(6, "Failed"),
   CALL_OUT(7, "Zangi_out"),
   GROUP_INCOMING(8, "Group Incoming"),
   GROUP_OUTGOING(9, "Group OutGoing"),
   MISSED_GROUP_CALL(10, "Missed Group");

   private int id;
   private String value;

   private RecentStatus(int id, String value) {
      this.id = id;
      this.value = value;
   }

   /**
    * Searches by id rather than ordinal, since the ids start at 1; an id with no match, such as 0
    * or 11, returns null.
    */
   public static RecentStatus getEnum(int id) {
      for (RecentStatus status : values()) {
         if (id == status.getId()) {
            return status;
         }
      }

      return null;
   }

   public int getId() {
      return this.id;
   }

   public String getValue() {
      return this.value;
   }
}
