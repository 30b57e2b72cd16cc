/*
 * Checks that BackStackStateCreator rebuilds a BackStackState from a hand-written parcel and
 * builds arrays of the requested size. The test sits in the same package as the state so it can
 * read mName and the other fields directly.
 */
package android.support.v4.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackStackStateCreatorTest {

    @Test
    public void rebuildsTheStateFromAParcelAndSizesArrays() {
        Parcel parcel = Parcel.obtain();
        // The values are written in the order the creator reads them, one entry per field, so a
        // change in that order shifts every later value.
        parcel.writeIntArray(new int[] {1, 2, 3});
        parcel.writeInt(4097);
        parcel.writeInt(0);
        parcel.writeString("details");
        parcel.writeInt(5);
        parcel.writeInt(0);
        TextUtils.writeToParcel("Title", parcel, 0);
        parcel.writeInt(0);
        TextUtils.writeToParcel("Short", parcel, 0);
        // Rewinds the parcel so that createFromParcel starts reading at the first value written.
        parcel.setDataPosition(0);

        BackStackState state = new BackStackStateCreator().createFromParcel(parcel);

        assertEquals("details", state.mName);
        assertEquals(5, state.mIndex);
        assertArrayEquals(new int[] {1, 2, 3}, state.mOps);
        assertEquals("Short", state.mBreadCrumbShortTitleText.toString());
        assertEquals(3, new BackStackStateCreator().newArray(3).length);
        // Returns the parcel to its pool.
        parcel.recycle();
    }
}
