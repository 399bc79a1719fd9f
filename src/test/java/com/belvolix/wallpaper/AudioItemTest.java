/*
 * Checks that an AudioItem makes a parcel round trip: an item built from an empty parcel is
 * written, read back, and must come out non-null and as a distinct object.
 */
package com.belvolix.wallpaper;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {
	@Test
	public void anAudioItemParcelsToNothingAndReadsBackAsAFreshItem() {
		AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(item, 0);
		// Rewinds so the read starts at the item just written, not past its end.
		parcel.setDataPosition(0);
		AudioItem read = parcel.readParcelable(AudioItem.class.getClassLoader());
		assertNotNull(read);
		assertNotSame(item, read);
		parcel.recycle();
	}
}
