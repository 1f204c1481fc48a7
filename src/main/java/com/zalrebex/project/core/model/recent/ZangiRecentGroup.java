/*
 * Collects several ZangiRecent entries under shared display fields: a count, a date, a status, and
 * a display name, number and email. Entries arrive through addRecent or setZangiRecentList. The
 * first entry supplies the call id, group and join status, while the display email comes from the
 * entries when none has been set. Conference rows are recognised from the display number, and
 * other rows have their number normalised to E.164.
 */
package com.zalrebex.project.core.model.recent;

import android.text.TextUtils;

import com.zalrebex.project.core.model.sms.Group;
import com.zalrebex.project.core.utils.ZangiEngineUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZangiRecentGroup implements Serializable {
   /**
    * Kept apart from the list size: addRecent raises both, addCount and setCount change only
    * count, and setZangiRecentList leaves count unchanged.
    */
   private int count;
   private long date;
   private String dateString;
   private String displayEmail;
   private String displayName;
   private String displayNumber;
   private boolean isBackTermination;
   private boolean isSelected;
   private String networkCallName;
   private Long networkId = 0L;
   private RecentStatus status;
   /**
    * Starts as an empty list, so getFirst and addRecent work on a new instance; setZangiRecentList
    * can replace it, even with null.
    */
   private List<ZangiRecent> zangiRecentList = new ArrayList<>();

   public void addCount() {
      ++this.count;
   }

   public void addRecent(ZangiRecent recent) {
      this.zangiRecentList.add(recent);
      ++this.count;
      // displayEmail takes the email of the earliest added entry that has one; once it is
      // non-empty, later entries do not change it.
      if (TextUtils.isEmpty(this.displayEmail)) {
         this.displayEmail = recent.getEmail();
      }

   }

   public String getCallId() {
      return this.getFirst() == null ? "" : this.getFirst().getCallId();
   }

   public int getCount() {
      return this.count;
   }

   public long getDate() {
      return this.date;
   }

   public String getDateString() {
      return this.dateString;
   }

   /**
    * Fills an empty displayEmail from the last entry and caches it, whereas addRecent draws on the
    * earliest entry; with no entries or a null list it returns the stored value unchanged, and an
    * empty result lets the next call try again.
    */
   public String getDisplayEmail() {
      if (TextUtils.isEmpty(this.displayEmail)) {
         List<ZangiRecent> recents = this.zangiRecentList;
         if (recents != null) {
            if (recents.isEmpty()) {
               return this.displayEmail;
            }

            recents = this.zangiRecentList;
            this.displayEmail = recents.get(recents.size() - 1).getEmail();
         }
      }

      return this.displayEmail;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public String getDisplayNumber() {
      return this.displayNumber;
   }

   /**
    * For a conference row the display number is returned unchanged as the id; otherwise it is
    * normalised to E.164 using ZangiEngineUtils.getZipCode().
    */
   public String getE164NumberOrConferenceId() {
      if (this.isConferenceCall()) {
         return this.getDisplayNumber();
      } else {
         String zipCode = ZangiEngineUtils.getZipCode();
         return ZangiEngineUtils.getE164(this.getDisplayNumber(), zipCode, true);
      }
   }

   /**
    * Returns null for an empty list; a null list stored through setZangiRecentList makes this
    * throw instead.
    */
   public ZangiRecent getFirst() {
      return this.zangiRecentList.size() == 0 ? null : this.zangiRecentList.get(0);
   }

   public Group getGroup() {
      return this.getFirst() != null ? this.getFirst().getGroup() : null;
   }

   public boolean getIsSelected() {
      return this.isSelected;
   }

   public String getNetworkCallName() {
      return this.networkCallName;
   }

   public Long getNetworkId() {
      return this.networkId;
   }

   public RecentStatus getStatus() {
      return this.status;
   }

   public List<ZangiRecent> getZangiRecentList() {
      return this.zangiRecentList;
   }

   public boolean isBackTermination() {
      return this.isBackTermination;
   }

   /**
    * A row counts as a conference when its display number contains the text gid; a null number
    * gives FALSE.
    */
   public Boolean isConferenceCall() {
      String number = this.displayNumber;
      boolean containsGroupId;
      Boolean result;
      if (number == null) {
         result = Boolean.FALSE;
      } else {
         if (number.contains("gid")) {
            containsGroupId = true;
         } else {
            containsGroupId = false;
         }

         result = containsGroupId;
      }

      return result;
   }

   /**
    * Needs at least one entry: on an empty list getFirst returns null and the call on it throws.
    */
   public boolean isJoinConferenceCall() {
      return this.getFirst().isJoinConferenceCall();
   }

   public void setBackTermination(boolean isBackTermination) {
      this.isBackTermination = isBackTermination;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setDate(long date) {
      this.date = date;
   }

   public void setDateString(String dateString) {
      this.dateString = dateString;
   }

   public void setDisplayEmail(String displayEmail) {
      this.displayEmail = displayEmail;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public void setDisplayNumber(String displayNumber) {
      this.displayNumber = displayNumber;
   }

   public void setIsSelected(boolean isSelected) {
      this.isSelected = isSelected;
   }

   public void setNetworkCallName(String networkCallName) {
      this.networkCallName = networkCallName;
   }

   public void setNetworkId(Long networkId) {
      this.networkId = networkId;
   }

   public void setStatus(RecentStatus status) {
      this.status = status;
   }

   /**
    * Stores the caller's list itself, so later changes the caller makes show through; an empty
    * displayEmail is then filled from the last entry, in the same way getDisplayEmail does.
    */
   public void setZangiRecentList(List<ZangiRecent> zangiRecentList) {
      this.zangiRecentList = zangiRecentList;
      String email = this.displayEmail;
      if (email == null || email.length() == 0) {
         if (zangiRecentList != null && !zangiRecentList.isEmpty()) {
            this.displayEmail = zangiRecentList.get(zangiRecentList.size() - 1).getEmail();
         }
      }

   }
}
