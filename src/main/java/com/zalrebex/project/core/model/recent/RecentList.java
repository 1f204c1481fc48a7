/*
 * A Parcelable with no state: it reports no special contents and writes nothing to the parcel.
 */
package com.zalrebex.project.core.model.recent;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentList implements Parcelable {
   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
   }
}
