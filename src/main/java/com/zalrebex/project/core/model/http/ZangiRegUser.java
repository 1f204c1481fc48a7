/*
 * Carries the result of a registration check: whether a user is registered, whether their balance
 * is enough, and a free-text details string.
 */
package com.zalrebex.project.core.model.http;

public class ZangiRegUser {
   private String details;
   /**
    * Both flags are boxed Booleans and stay null after the empty constructor, so callers that
    * unbox them must handle null.
    */
   private Boolean hasEnoughBalance;
   private Boolean isRegistered;

   public ZangiRegUser() {
   }

   public ZangiRegUser(Boolean isRegistered, Boolean hasEnoughBalance, String details) {
      this.isRegistered = isRegistered;
      this.hasEnoughBalance = hasEnoughBalance;
      this.details = details;
   }

   public String getDetails() {
      return this.details;
   }

   public Boolean getHasEnoughBalance() {
      return this.hasEnoughBalance;
   }

   public Boolean getIsRegistered() {
      return this.isRegistered;
   }

   public void setDetails(String details) {
      this.details = details;
   }

   public void setHasEnoughBalance(Boolean hasEnoughBalance) {
      this.hasEnoughBalance = hasEnoughBalance;
   }

   public void setIsRegistered(Boolean isRegistered) {
      this.isRegistered = isRegistered;
   }
}
