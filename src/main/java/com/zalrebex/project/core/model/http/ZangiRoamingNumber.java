/*
 * Describes a roaming number tied to a zangiId and a country, with equals and hashCode built on
 * the same three fields so instances behave consistently in sets and as map keys.
 */
package com.zalrebex.project.core.model.http;

public class ZangiRoamingNumber {
   private int countryId;
   private String countryName;
   private Long id;
   /**
    * Boxed, so it is null until setActive is called; getActive returns it with no default.
    */
   private Boolean isActive;
   private String roamingNumber;
   private String zangiId;

   /**
    * Two numbers are equal when countryId, roamingNumber and zangiId all match, with two nulls
    * counting as a match; id, countryName and isActive are ignored, so rows with different ids but
    * the same number and country compare equal.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ZangiRoamingNumber)) {
         return false;
      } else {
         ZangiRoamingNumber number = (ZangiRoamingNumber)other;
         if (this.countryId != number.countryId) {
            return false;
         } else {
            String ownRoamingNumber = this.roamingNumber;
            if (ownRoamingNumber != null ? !ownRoamingNumber.equals(number.roamingNumber) : number.roamingNumber != null) {
               return false;
            }

            String ownZangiId = this.zangiId;
            if (ownZangiId != null ? !ownZangiId.equals(number.zangiId) : number.zangiId != null) {
               return false;
            }

            return true;
         }
      }
   }

   public Boolean getActive() {
      return this.isActive;
   }

   public int getCountryId() {
      return this.countryId;
   }

   public String getCountryName() {
      return this.countryName;
   }

   public Long getId() {
      return this.id;
   }

   public String getRoamingNumber() {
      return this.roamingNumber;
   }

   public String getZangiId() {
      return this.zangiId;
   }

   @Override
   public int hashCode() {
      String value = this.zangiId;
      int zangiIdHash;
      if (value != null) {
         zangiIdHash = value.hashCode();
      } else {
         zangiIdHash = 0;
      }

      value = this.roamingNumber;
      int roamingNumberHash = 0;
      if (value != null) {
         roamingNumberHash = value.hashCode();
      }

      // Uses the same three fields as equals in the 31-multiplier pattern, with null strings
      // contributing 0; for example, hashes 2 and 5 and countryId 7 give (2*31+5)*31+7 = 2084.
      return (zangiIdHash * 31 + roamingNumberHash) * 31 + this.countryId;
   }

   public void setActive(Boolean isActive) {
      this.isActive = isActive;
   }

   public void setCountryId(int countryId) {
      this.countryId = countryId;
   }

   public void setCountryName(String countryName) {
      this.countryName = countryName;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setRoamingNumber(String roamingNumber) {
      this.roamingNumber = roamingNumber;
   }

   public void setZangiId(String zangiId) {
      this.zangiId = zangiId;
   }
}
