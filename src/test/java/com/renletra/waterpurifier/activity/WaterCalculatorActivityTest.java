/*
 * Drives WaterCalculatorActivity through its four SeekBars, its sport popup menu and its count
 * button. It checks the recommendation text, what is written to WaterPurifierDAO and to the
 * "waterPurifier" preferences, and what a new instance restores. setUp fixes
 * WaterPurifierApplication.width before each test. The formula tests use the worked numbers in
 * their comments, including the floor at 0.
 */
package com.renletra.waterpurifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WaterCalculatorActivityTest {

	@Before
	public void setUp() {
		WaterPurifierApplication.width = 480;
	}

	private static WaterCalculatorActivity open() {
		return Robolectric.buildActivity(WaterCalculatorActivity.class).setup().get();
	}

	/**
	 * The values are set as given; the bars clamp anything below their minimums, as the second
	 * test shows.
	 */
	private static void set(WaterCalculatorActivity a, int weight, int height, int age, int walk) {
		((SeekBar) a.findViewById(R.id.seek_body_weight)).setProgress(weight);
		((SeekBar) a.findViewById(R.id.seek_height)).setProgress(height);
		((SeekBar) a.findViewById(R.id.seek_age)).setProgress(age);
		((SeekBar) a.findViewById(R.id.seek_walk)).setProgress(walk);
	}

	/** Opens the sport menu from tv_sport and taps item i of it. */
	private static void pickSport(WaterCalculatorActivity a, int i) {
		a.findViewById(R.id.tv_sport).performClick();
		// Idles so the popup opened by the click is showing before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView menu = (ListView) p.getContentView().findViewById(R.id.popMenuLv);
		assertEquals(3, menu.getAdapter().getCount());
		// Taps item i of the three sports: 0 is no sport, 1 is regular sport and 2 is much sport,
		// per the tests' comments.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		// Picking an item closes the popup.
		assertFalse(p.isShowing());
	}

	private static String calc(WaterCalculatorActivity a) {
		// The result text is read right after the click.
		a.findViewById(R.id.btn_count).performClick();
		return ((TextView) a.findViewById(R.id.txt_recommend)).getText().toString();
	}

	/** The example of the formula's comment is shown, kept and restored; back opens the statistics. */
	@Test
	public void calculatesStoresAndRestoresTheRecommendation() {
		WaterCalculatorActivity a = open();
		set(a, 60, 175, 30, 5);
		assertEquals("60", ((TextView) a.findViewById(R.id.txt_body_weight)).getText().toString());
		pickSport(a, 1);
		assertEquals("规律运动", ((TextView) a.findViewById(R.id.tv_sport)).getText().toString());
		// 60 kg, 175 cm, age 30 and walk 5 with sport 1 give 2705.
		assertEquals("2705", calc(a));

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Computing saves the value together with today's yyyy-MM-dd date.
		assertEquals("2705", new WaterPurifierDAO(a).queryRecommend().getRecommend());
		assertEquals(today, new WaterPurifierDAO(a).queryRecommend().getDate());
		SharedPreferences sp = a.getSharedPreferences("waterPurifier", 0);
		assertEquals("2705", sp.getString("drinkallwater", null));
		// sportType stores the picked index; the default of 3 would show that the key was missing.
		assertEquals(1, sp.getInt("sportType", 3));

		WaterCalculatorActivity b = open();
		// A reopened screen shows the stored value as a float, hence "2705.0", and restores the
		// bars and their labels.
		assertEquals("2705.0", ((TextView) b.findViewById(R.id.txt_recommend)).getText().toString());
		assertEquals(175, ((SeekBar) b.findViewById(R.id.seek_height)).getProgress());
		assertEquals("30", ((TextView) b.findViewById(R.id.txt_age)).getText().toString());
		// Back finishes the screen and opens the statistics.
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals(ReportFormsActivity.class.getName(),
				shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	/** No sport chosen gives the hint and 0; the bars' minimums; sex and sport factors; the floor at 0. */
	@Test
	public void formulaMinimumsAndMissingSportType() {
		WaterCalculatorActivity a = open();
		set(a, 60, 175, 30, 5);
		// Without a sport the result is 0 with a hint toast, and that 0 is still saved.
		assertEquals("0", calc(a));
		assertEquals("请选择运动规律", ShadowToast.getTextOfLatestToast());
		assertEquals("0", new WaterPurifierDAO(a).queryRecommend().getRecommend());

		set(a, 0, 10, 0, 0);
		// Weight, age and walk clamp to 1 and height to 40, and the labels follow the clamped
		// values.
		assertEquals(1, ((SeekBar) a.findViewById(R.id.seek_body_weight)).getProgress());
		assertEquals(40, ((SeekBar) a.findViewById(R.id.seek_height)).getProgress());
		assertEquals(1, ((SeekBar) a.findViewById(R.id.seek_age)).getProgress());
		assertEquals(1, ((SeekBar) a.findViewById(R.id.seek_walk)).getProgress());
		assertEquals("40", ((TextView) a.findViewById(R.id.txt_height)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.txt_walk)).getText().toString());

		// 1*40*1.0*1.2 - 79 + 10 - 650 < 0: floored.
		pickSport(a, 2);
		set(a, 1, 40, 99, 1);
		// Age 99 makes the total negative, and the screen shows 0.
		assertEquals("0", calc(a));
		// Male, much sport: 70*40*1.2 - 0 + 10 + 0 = 3370.
		set(a, 70, 170, 20, 1);
		assertEquals("3370", calc(a));
		// Female, no sport: 50*40*0.9*0.9 - 0 + 10 - 50 = 1580.
		a.findViewById(R.id.rbtn_female).performClick();
		pickSport(a, 0);
		set(a, 50, 160, 20, 1);
		// Female and no sport each apply a 0.9 factor, and the female term subtracts 50.
		assertEquals("1580", calc(a));
	}
}
