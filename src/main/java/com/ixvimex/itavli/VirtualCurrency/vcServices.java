/*
 * A service entry of id and name that is Parcelable, with fields written and read in the same
 * order.
 */
package com.ixvimex.itavli.VirtualCurrency;

import android.os.Parcel;
import android.os.Parcelable;

public class vcServices implements Parcelable {

	public String	id		="";
	public String	name	="";

	/**
	 * Never set from the server reply; it stays 10 unless restored from a Parcel.
	 */
	private int		slots =10;

	@Override
	public void writeToParcel (Parcel out, int flags) {
		out.writeString(id);
		out.writeString (name);
		out.writeInt (slots);
	}

	public static final Creator<vcServices>	CREATOR	= new Creator<vcServices>() {
		@Override
		public vcServices createFromParcel (Parcel in) {
			return new vcServices(in);
		}

		@Override
		public vcServices[] newArray (int size) {
			return new vcServices[size];
		}
	};

	public vcServices (Parcel in) {
		id=in.readString();
		name = in.readString ();
		slots = in.readInt ();
	}

	public vcServices () {

	}



	@Override
	public int describeContents () {
		return 0;
	}

}
