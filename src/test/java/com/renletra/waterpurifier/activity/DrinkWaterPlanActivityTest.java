/*
 * Exercises the drinking plan screen and its form. A TimeThread ticks the clock text and the slot
 * tip, and a ToggleButton stored as clock_notifys in the "waterPurifier" preferences gates the
 * reminder notifications. Posted notifications are read through the shadow NotificationManager.
 * updateTip is called directly with a formatter and a time string, so a whole day is walked
 * without waiting for the thread. The switch state is saved, so an activity built later in the
 * same test starts with the switch on.
 */
package com.renletra.waterpurifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hf.a11.android.ATCommandActivity;
import com.hf.a11.android.LanTestSupport;
import com.renletra.waterpurifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DrinkWaterPlanActivityTest {

	private static NotificationManager nm(Context c) {
		return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Clock and slot text tick in, the tips list, the switch kept, reminders only while on, the plan form. */
	@Test
	public void drinkPlanShowsClockTipsAndRemindsWhileSwitchOn() {
		DrinkWaterPlanActivity a = Robolectric.buildActivity(DrinkWaterPlanActivity.class).setup().get();
		ToggleButton sw = (ToggleButton) a.findViewById(R.id.tbtn_switch);
		// The switch starts off, so clicking iv_zhuanfa posts no notification.
		assertFalse(sw.isChecked());
		a.findViewById(R.id.iv_zhuanfa).performClick();
		assertEquals(0, shadowOf(nm(a)).size());

		ListView lv = (ListView) a.findViewById(R.id.lv_plan);
		// Eight tips, one for each slot.
		assertEquals(8, lv.getAdapter().getCount());

		TextView time = (TextView) a.findViewById(R.id.tv_time);
		// Idles the main looper for up to 5 s of uptime until the clock thread's first tick fills
		// the time text.
		long deadline = SystemClock.uptimeMillis() + 5000;
		while (time.getText().length() == 0 && SystemClock.uptimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		String slot = ((TextView) a.findViewById(R.id.tv_reminder_declare)).getText().toString();
		// Whatever the real time is, the slot text is one of the clock_notify entries.
		assertTrue(slot, java.util.Arrays.asList(a.getResources().getStringArray(R.array.clock_notify)).contains(slot));

		sw.performClick();
		// Turning the switch on writes clock_notifys as true straight away.
		assertTrue(a.getSharedPreferences("waterPurifier", 0).getBoolean("clock_notifys", false));
		a.findViewById(R.id.iv_zhuanfa).performClick();
		// Reminders use notification id 110, and their contentIntent opens ATCommandActivity.
		Notification n = shadowOf(nm(a)).getNotification(110);
		assertEquals("喝水提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您该喝水了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ATCommandActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Reopened: the switch is restored and a reminder is posted at once.
		DrinkWaterPlanActivity b = Robolectric.buildActivity(DrinkWaterPlanActivity.class).setup().get();
		assertTrue(((ToggleButton) b.findViewById(R.id.tbtn_switch)).isChecked());
		// A reopened screen with the stored switch on posts one reminder during setup, without any
		// click.
		assertEquals(1, shadowOf(nm(b)).size());

		b.findViewById(R.id.iv_drinkplanform).performClick();
		assertEquals(DrinkWaterPlanFormActivity.class.getName(),
				shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	/** Slot texts change only at slot boundaries; reminders at the eight slot times and only while the switch is on. */
	@Test
	public void slotTextsAndRemindersFollowTheClockAndTheSwitch() {
		DrinkWaterPlanActivity a = Robolectric.buildActivity(DrinkWaterPlanActivity.class).setup().get();
		String[] texts = a.getResources().getStringArray(R.array.clock_notify);
		TextView tip = (TextView) a.findViewById(R.id.tv_reminder_declare);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		NotificationManager nm = nm(a);
		// A day as the ticks go: time, then the slot text expected after it.
		String[][] day = { { "06:59:59", "7" }, { "07:29:59", "7" }, { "07:30:00", "0" }, { "08:29:59", "0" },
				{ "08:30:00", "1" }, { "09:00:00", "1" }, { "10:00:00", "2" }, { "11:29:59", "2" },
				{ "11:30:00", "3" }, { "13:00:00", "3" }, { "14:00:00", "4" }, { "15:30:00", "5" },
				{ "16:00:00", "5" }, { "17:00:00", "6" }, { "21:59:59", "6" }, { "22:00:00", "7" }, { "23:00:00", "7" } };
		// isFirst is set before the first call at 06:59:59, which is no slot boundary, and slot 7
		// is expected at once. The pairs then show text 7 until 07:30, 0 until 08:30, 1 until
		// 10:00, 2 until 11:30, 3 until 14:00, 4 until 15:30, 5 until 17:00, 6 until 22:00, and 7
		// again after that.
		a.isFirst = true;
		for (String[] t : day) {
			a.updateTip(df, t[0]);
			// The time string is the failure message.
			assertEquals(t[0], texts[Integer.parseInt(t[1])], tip.getText().toString());
		}
		// With the switch still off, none of the boundaries posted a reminder.
		assertEquals(0, shadowOf(nm).size());

		((ToggleButton) a.findViewById(R.id.tbtn_switch)).performClick();
		// The eight reminder times end at 23:00:00, not at 22:00:00, even though the slot text
		// changes at 22:00.
		String[] remind = { "07:30:00", "08:30:00", "10:00:00", "11:30:00", "14:00:00", "15:30:00", "17:00:00", "23:00:00" };
		for (String t : remind) {
			// Cancelling everything first makes each count belong to a single time.
			nm.cancelAll();
			a.updateTip(df, t);
			assertEquals(t, 1, shadowOf(nm).size());
		}
		// A second past a boundary, times in the middle of a slot, the 22:00 text change and
		// midnight all post nothing.
		for (String t : new String[] { "07:30:01", "09:00:00", "12:00:00", "16:00:00", "18:00:00", "22:00:00", "00:00:00" }) {
			nm.cancelAll();
			a.updateTip(df, t);
			assertEquals(t, 0, shadowOf(nm).size());
		}
	}

	/** A closed plan screen stops its clock thread. */
	@Test
	public void closedPlanStopsItsClock() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Passes the started controller, the threads alive before it was built, and a filter
		// matching TimeThread instances.
		LanTestSupport.closeEndsThreads(Robolectric.buildActivity(DrinkWaterPlanActivity.class).setup(), before,
				t -> t instanceof DrinkWaterPlanActivity.TimeThread);
	}

	/** The form lists the eight tips, each with its picture; back closes it. */
	@Test
	public void planFormListsTipsWithPictures() {
		DrinkWaterPlanFormActivity f = Robolectric.buildActivity(DrinkWaterPlanFormActivity.class).setup().get();
		ListView lv = (ListView) f.findViewById(R.id.lv_plan);
		ListAdapter ad = lv.getAdapter();
		assertEquals(8, ad.getCount());
		android.view.View row = ad.getView(3, null, lv);
		// Row 3 is clock4_tip with drawable clock4, so zero-based rows pair with one-based
		// resource names.
		assertEquals(f.getString(R.string.clock4_tip), ((TextView) row.findViewById(R.id.txt_tip)).getText().toString());
		assertEquals(R.drawable.clock4,
				shadowOf(((ImageView) row.findViewById(R.id.iv_clock)).getDrawable()).getCreatedFromResId());
		f.findViewById(R.id.backButton).performClick();
		assertTrue(f.isFinishing());
	}
}
