/*
 * A bought, time-limited feature: the server's start and end periods, plus the same bounds moved
 * into device-clock milliseconds, which activateFeature compares with the current time. It is
 * Parcelable, and the constructor reads fields in the exact order writeToParcel wrote them.
 */
package com.ixvimex.itavli.VirtualCurrency;

import android.os.Parcel;
import android.os.Parcelable;

public class vcPurchasedFeatures implements Parcelable {

	public String	featureId       =  "";
	public String	description     =  "";
	/**
	 * (server period + clock offset) * 1000, computed by the manager when the feature is parsed.
	 */
	public long    endTimeMillis   =  0;
	public long    startTimeMillis =  0;
	public long    startPeriod     =  0;
	public long    endPeriod       =  0;

	@Override
	public void writeToParcel (Parcel out, int flags) {
		out.writeString(featureId);
		out.writeString (description);
		out.writeLong (startPeriod);
		out.writeLong (endPeriod);
		out.writeLong(startTimeMillis);
		out.writeLong(endTimeMillis);
	}

	public static final Creator<vcPurchasedFeatures>	CREATOR	= new Creator<vcPurchasedFeatures>() {
		@Override
		public vcPurchasedFeatures createFromParcel (Parcel in) {
			return new vcPurchasedFeatures(in);
		}

		@Override
		public vcPurchasedFeatures[] newArray (int size) {
			return new vcPurchasedFeatures[size];
		}
	};

	public vcPurchasedFeatures (Parcel in) {
		featureId=in.readString();
		description = in.readString ();
		startPeriod = in.readLong ();
		endPeriod = in.readLong ();
		startTimeMillis = in.readLong();
		endTimeMillis=in.readLong();
	}

	public vcPurchasedFeatures () {

	}

	@Override
	public int describeContents () {
		return 0;
	}

}
