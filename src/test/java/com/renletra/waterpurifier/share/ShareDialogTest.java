/*
 * Opens ShareDialog over a bare Robolectric activity, with a listener that records the ID of every
 * view it is handed. The test then clicks the four share targets and the close view in order. The
 * main looper is idled after show and after the clicks so posted work runs before the checks. The
 * final assertion needs the IDs in exactly click order, so each click must reach the listener
 * once.
 */
package com.renletra.waterpurifier.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.renletra.waterpurifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/** Shown as the main screen opens it; each of the five views hands its click to the listener. */
	@Test
	public void everyClickReachesTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicked = new ArrayList<Integer>();
		ShareDialog dialog = new ShareDialog(activity, R.style.ShareDialogStyle, new ShareDialog.ShareDialogListener() {
			@Override
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());

		List<Integer> ids = Arrays.asList(R.id.web_share_weixin, R.id.web_share_sina, R.id.web_share_qq,
				R.id.web_share_circle, R.id.web_share_dialog_close);
		// Each view must be visible before it is clicked; an ID missing from the dialog's layout
		// gives null and fails at getVisibility.
		for (int id : ids) {
			View v = dialog.findViewById(id);
			assertEquals(View.VISIBLE, v.getVisibility());
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ids, clicked);
	}
}
