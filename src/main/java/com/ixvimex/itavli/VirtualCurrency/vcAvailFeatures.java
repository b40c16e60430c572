/*
 * Describes a purchasable feature by id, description, cost and period, and can be passed between
 * Android components as a Parcelable. Its nested RequestType enum supplies the integer tags that
 * label each virtual-currency server request. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.ixvimex.itavli.VirtualCurrency;

import android.os.Parcel;
import android.os.Parcelable;

public class vcAvailFeatures implements Parcelable {
	public enum			RequestType {


		/**
		 * These ints are compared with request tags, so each value must stay distinct.
		 */
		vcInitialize(0), vcPurchase(1), vcOffer(2),vcFacebook(3),vcPlayGame(4),vcSetCoins(5);

		private int	value;

		RequestType (int value) {
			this.value = value;
		}

		public int getValue () {
			return value;
		}
	}

	public String	id			= "";
	public String	description= "";
	public double	cost		= 0;
	public int period=0;
	@Override
	public void writeToParcel (Parcel out, int flags) {
		out.writeString(id);
		out.writeString (description);
		out.writeDouble (cost);
		out.writeInt(period);
	}

	public static final Creator<vcAvailFeatures>	CREATOR	= new Creator<vcAvailFeatures>() {
		@Override
		public vcAvailFeatures createFromParcel (Parcel in) {
			return new vcAvailFeatures(in);
		}

		@Override
		public vcAvailFeatures[] newArray (int size) {
			return new vcAvailFeatures[size];
		}
	};

	public vcAvailFeatures (Parcel in) {
		id=in.readString();
		description = in.readString ();
		cost = in.readDouble ();
		period=in.readInt();
	}

	public vcAvailFeatures () {

	}

	@Override
	public int describeContents () {
		return 0;
	}

}
