/*
 * Exercises SysApplication's list of recorded activities and ImageUtils.rotateImage under
 * Robolectric. Activities are added through the application object and then finished from the
 * newest end by count. The image test reads back the bitmap size set on the view to confirm the
 * scaling and rotation.
 */
package com.hf.a11.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysApplicationTest {

	/** Screens recorded through the application; removeActivity(n) finishes the last n, back drops one. */
	@Test
	public void activityListAndRemove() {
		SysApplication sys = SysApplication.getInstance();
		// The list is shared across tests in the same run, so it is emptied first; asking for more
		// entries than exist stops at the start.
		sys.removeActivity(100); // empties what earlier tests left; stops at the list's start
		Activity[] a = new Activity[4];
		for (int i = 0; i < a.length; i++) {
			a[i] = Robolectric.buildActivity(Activity.class).setup().get();
			WaterPurifierApplication.getInstance().addActivity(a[i]);
		}
		// Removing 2 finishes a[3] and a[2] and leaves a[1] as the newest entry.
		sys.removeActivity(2);
		assertTrue(a[3].isFinishing());
		assertTrue(a[2].isFinishing());
		assertFalse(a[1].isFinishing());

		// back drops the newest entry without finishing it, so the next removal skips it
		sys.backRemoveActivity();
		// The back call has dropped a[1] without finishing it, so this removal finishes a[0].
		sys.removeActivity(1);
		assertFalse(a[1].isFinishing());
		assertTrue(a[0].isFinishing());
	}

	/** rotateImage scales the picture to the given width and height, turns it and sets it on the view. */
	@Test
	public void rotateImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		// Scaled to 60 wide by 200 high and then turned 90 degrees, the bitmap comes out 200 by
		// 60.
		ImageUtils.rotateImage(activity, view, 90, R.drawable.logo, 60, 200);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(200, bitmap.getWidth());
		assertEquals(60, bitmap.getHeight());
		assertEquals(ImageView.ScaleType.CENTER, view.getScaleType());
		ImageUtils.rotateImage(activity, view, 0, R.drawable.logo, 60, 200);
		// With no rotation, the width stays at the 60 that was asked for.
		assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}
