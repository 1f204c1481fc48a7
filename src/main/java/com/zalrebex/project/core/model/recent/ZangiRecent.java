/*
 * Holds one call-history entry: the numbers involved, the times, the outcome, traffic, balance
 * details and an optional conference group. Because it is Serializable it can be written as a
 * whole, but mediaType is transient and comes back null after deserialization. Conference
 * membership and join status are worked out from the group and from the start and end times rather
 * than stored.
 */
package com.zalrebex.project.core.model.recent;

import com.zalrebex.project.core.media.ZangiMediaType;
import com.zalrebex.project.core.model.sms.Group;

import java.io.Serializable;

public class ZangiRecent implements Serializable {
   private String aliasNumber;
   private String balanceAmount;
   private String balanceCurrency;
   /**
    * callId and displayNumber start as empty strings rather than null, so they can be used as
    * strings before any setter runs.
    */
   private String callId = "";
   /**
    * Starts at -1 rather than 0, so an unset value can be told apart from a zero-byte call.
    */
   private long callTrafficBytes = -1L;
   private String displayNumber = "";
   private String e164Number;
   private String email;
   private long endTime;
   /**
    * Null for a one-to-one call; any non-null group makes isConferenceCall true.
    */
   private Group group = null;
   private long id;
   private boolean isBackTermination;
   private transient ZangiMediaType mediaType;
   private String networkCallName;
   /**
    * Boxed and 0 by default; setNetworkId can still store null.
    */
   private Long networkId = 0L;
   private boolean seen;
   private long startRelativeTime;
   private long startTime;
   private RecentStatus status;

   public String getAliasNumber() {
      return this.aliasNumber;
   }

   public String getBalanceAmount() {
      return this.balanceAmount;
   }

   public String getBalanceCurrency() {
      return this.balanceCurrency;
   }

   public String getCallId() {
      return this.callId;
   }

   public long getCallTrafficBytes() {
      return this.callTrafficBytes;
   }

   public String getDisplayNumber() {
      return this.displayNumber;
   }

   public String getE164Number() {
      return this.e164Number;
   }

   public String getEmail() {
      return this.email;
   }

   public long getEndTime() {
      return this.endTime;
   }

   public Group getGroup() {
      return this.group;
   }

   /**
    * Returns an empty string rather than null when there is no group.
    */
   public String getGroupFiledUid() {
      Group currentGroup = this.group;
      return currentGroup != null ? currentGroup.getFiledUid() : "";
   }

   public long getId() {
      return this.id;
   }

   public ZangiMediaType getMediaType() {
      return this.mediaType;
   }

   public String getNetworkCallName() {
      return this.networkCallName;
   }

   public Long getNetworkId() {
      return this.networkId;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public RecentStatus getStatus() {
      return this.status;
   }

   public boolean isBackTermination() {
      return this.isBackTermination;
   }

   public boolean isConferenceCall() {
      boolean conference;
      if (this.group != null) {
         conference = true;
      } else {
         conference = false;
      }

      return conference;
   }

   public boolean isJoinConferenceCall() {
      boolean join;
      // True when the start and end times are equal, e.g. both 5000; because endTime defaults to
      // 0, an entry whose end was never set counts as a join only if startTime is also 0.
      if (this.startTime - this.endTime == 0L) {
         join = true;
      } else {
         join = false;
      }

      return join;
   }

   public boolean isSeen() {
      return this.seen;
   }

   public void setAliasNumber(String aliasNumber) {
      this.aliasNumber = aliasNumber;
   }

   public void setBackTermination(boolean isBackTermination) {
      this.isBackTermination = isBackTermination;
   }

   public void setBalanceAmount(String balanceAmount) {
      this.balanceAmount = balanceAmount;
   }

   public void setBalanceCurrency(String balanceCurrency) {
      this.balanceCurrency = balanceCurrency;
   }

   public void setCallId(String callId) {
      this.callId = callId;
   }

   public void setCallTrafficBytes(long callTrafficBytes) {
      this.callTrafficBytes = callTrafficBytes;
   }

   public void setDisplayNumber(String displayNumber) {
      this.displayNumber = displayNumber;
   }

   public void setE164Number(String e164Number) {
      this.e164Number = e164Number;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public void setGroup(Group group) {
      this.group = group;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setMediaType(ZangiMediaType mediaType) {
      this.mediaType = mediaType;
   }

   public void setNetworkCallName(String networkCallName) {
      this.networkCallName = networkCallName;
   }

   public void setNetworkId(Long networkId) {
      this.networkId = networkId;
   }

   public void setSeen(boolean seen) {
      this.seen = seen;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public void setStatus(RecentStatus status) {
      this.status = status;
   }
}
