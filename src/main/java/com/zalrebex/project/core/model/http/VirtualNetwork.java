/*
 * Holds a virtual network's numeric id and three text names as a mutable bean, with an empty
 * constructor to be filled through setters and a full constructor for building one in a single
 * step.
 */
package com.zalrebex.project.core.model.http;

public final class VirtualNetwork {
   private String callName;
   private String label;
   private Long networkId;
   private String nickname;

   /**
    * Starts every field at a non-null default, id 0 and empty strings, so getters return no null
    * until a setter stores one.
    */
   public VirtualNetwork() {
      this.networkId = 0L;
      this.nickname = "";
      this.label = "";
      this.callName = "";
   }

   public final String getCallName() {
      return this.callName;
   }

   public final String getLabel() {
      return this.label;
   }

   public final Long getNetworkId() {
      return this.networkId;
   }

   public final String getNickname() {
      return this.nickname;
   }

   public final void setCallName(String callName) {
      this.callName = callName;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setNetworkId(Long networkId) {
      this.networkId = networkId;
   }

   public final void setNickname(String nickname) {
      this.nickname = nickname;
   }

   /**
    * Stores the arguments as given and applies no defaults, so null arguments stay null.
    */
   public VirtualNetwork(Long networkId, String nickname, String label, String callName) {
      this.networkId = networkId;
      this.nickname = nickname;
      this.label = label;
      this.callName = callName;
   }
}
