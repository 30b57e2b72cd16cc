/*
 * Creates BackStackState objects when a Parcel is unmarshalled. createFromParcel and newArray only
 * delegate to the two public helpers, which build a state from the parcel or allocate a typed
 * array.
 */
package android.support.v4.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackStateCreator implements Parcelable.Creator<BackStackState>{
	
	@Override
	public BackStackState createFromParcel(final Parcel source) {
		
		return this.newBackStackState(source);
		
	}
	
	@Override
	public BackStackState[] newArray(final int size) {
		
		return this.newBackStackStateArray(size);
		
	}
	
	public BackStackState newBackStackState(final Parcel source) {
		
		return new BackStackState(source);
		
	}
	
	public BackStackState[] newBackStackStateArray(final int size) {
		
		// Every element starts as null, and a negative size throws NegativeArraySizeException.
		return new BackStackState[size];
		
	}
	
}
