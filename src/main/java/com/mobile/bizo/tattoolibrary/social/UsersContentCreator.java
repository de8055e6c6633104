/*
 * Parcelable creator that rebuilds UsersContentHelper instances through the helper's Parcel
 * constructor and allocates typed arrays of the given size.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Parcel;
import android.os.Parcelable;

final class UsersContentCreator
		implements Parcelable.Creator<UsersContentHelper>
{
	public final UsersContentHelper[] newArray(int size)
	{
		return new UsersContentHelper[size];
	}

	public final UsersContentHelper createFromParcel(Parcel parcel)
	{
		return new UsersContentHelper(parcel);
	}
}
