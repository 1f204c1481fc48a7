/*
 * Pairs a display name with a vkId string; both start null and are set only through the setters.
 */
package com.zalrebex.project.core.model.http;

public class VkShareLIstItem {
   private String name;
   private String vkId;

   public String getName() {
      return this.name;
   }

   public String getVkId() {
      return this.vkId;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setVkId(String vkId) {
      this.vkId = vkId;
   }
}
