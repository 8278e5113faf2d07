/*
 * Checks the daily report and the statistics screen against a Cloud server that is started once
 * for the class with seven daily volumes, given in tenths of a litre with day.0 as today. setUp
 * tells Cloud the phone id and sets the application's static curr_id and imei_id before any
 * activity is built. Replies arrive from background work, so each test waits with Cloud.waitFor
 * until the views are filled. It then sends a Message straight to the screen's serverHandler to
 * run the empty-volume branch.
 */
package com.renletra.waterpurifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.CurrWFRVo;
import com.renletra.waterpurifier.remote.Cloud;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The daily report and the drinking statistics, from the cloud stand-in's volumes. */
@RunWith(RobolectricTestRunner.class)
public class CloudReportsTest {

	/**
	 * The same id goes to Cloud.phone and to WaterPurifierApplication.imei_id in setUp.
	 */
	private static final String MID = "860000000000002";

	/** The week's volumes in tenths of a litre, today (day.0) 8.6 L. */
	@BeforeClass
	public static void startCloud() throws Exception {
		// day.0=86 shows as 8.6 L for today; day.6 is the oldest of the seven days.
		Cloud.start("day.0=86", "day.1=120", "day.2=95", "day.3=133", "day.4=78", "day.5=101", "day.6=112");
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		Cloud.stop();
	}

	/** The purifier the main screen has opened, and the phone's id it read. */
	@Before
	public void setUp() {
		Cloud.phone(MID);
		WaterPurifierApplication.curr_id = "0123456789ABCDEF000000C1";
		WaterPurifierApplication.imei_id = MID;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Today's purified water (WFR/10 L) and a tip; back closes the report. */
	@Test
	public void dailyReportShowsTodaysWaterAndTip() throws Exception {
		final ClearWaterDailyActivity a = Robolectric.buildActivity(ClearWaterDailyActivity.class).setup().get();
		// Waits for both the volume and the tip, since each is filled in by its own reply.
		Cloud.waitFor(() -> text(a, R.id.txt_wfr).length() > 0 && text(a, R.id.txt_tip).length() > 0);
		// The 86 tenths appear as 8.6 with an L suffix.
		assertEquals("8.6L", text(a, R.id.txt_wfr));
		assertTrue(text(a, R.id.txt_tip), text(a, R.id.txt_tip).contains("水"));
		// The tip comes from a separate request that carries a tipsOrder parameter.
		assertTrue(Cloud.read().contains("&tipsOrder="));
		// a volume the cloud leaves empty is no reading
		CurrWFRVo empty = new CurrWFRVo();
		empty.setWFR("");
		// what 2 is the message for today's volume; an empty WFR string makes the screen show its
		// failure text instead of a number.
		Message.obtain(a.serverHandler, 2, 0, 0, empty).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取今日净水量失败", text(a, R.id.txt_wfr));
		a.findViewById(R.id.backButton).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * An adult of 60 kg and a child of 20 kg need 60*33 + 20*90 = 3780 ml; today's 8600 ml
	 * (WFR*100) is set against it in the pie; the week's volumes reach the chart, oldest first;
	 * the add button opens the member form.
	 */
	@Test
	public void statisticsShowNeedTodayAndWeek() throws Exception {
		WaterPurifierDAO dao = new WaterPurifierDAO(RuntimeEnvironment.getApplication());
		dao.saveFamilymember("adult", "60", "2024-01-01 08:00:00");
		dao.saveFamilymember("child", "20", "2024-01-01 08:01:00");
		final ReportFormsActivity a = Robolectric.buildActivity(ReportFormsActivity.class).setup().get();
		// The two saved members make the family label read 2.
		assertEquals("2口之家", text(a, R.id.txt_family_count));
		// 60*33 + 20*90 = 1980 + 1800 = 3780 ml.
		assertEquals("推荐用水量:3780ml", text(a, R.id.txt_water_recommend));

		final BarChart chart = (BarChart) a.findViewById(R.id.chart1);
		// The chart data is set by its own reply, apart from today's volume, so the wait covers
		// both.
		Cloud.waitFor(() -> text(a, R.id.txt_water_consumption).length() > 0 && chart.getData() != null);
		assertEquals("已用水量（日）：8600ml", text(a, R.id.txt_water_consumption));
		// The pie view keeps its slices in a private field named helpers, read here by reflection.
		// Slice 0 is the need and slice 1 is today's use.
		List<?> pie = ReflectionHelpers.getField(a.findViewById(R.id.piechart_view), "helpers");
		assertEquals("3780ml", ReflectionHelpers.getField(pie.get(0), "title"));
		// The need slice's percent is its share of both slices: 3780*100/(3780+8600) ≈ 30.53.
		assertEquals(3780f * 100 / (3780 + 8600), (Float) ReflectionHelpers.getField(pie.get(0), "percent"), 0.01);
		assertEquals("8600ml", ReflectionHelpers.getField(pie.get(1), "title"));
		// a volume the cloud leaves empty is no data
		CurrWFRVo empty = new CurrWFRVo();
		empty.setWFR("");
		// On this screen an empty WFR only shows the no-data toast and leaves the earlier 8600 ml
		// line in place.
		Message.obtain(a.serverHandler, 2, 0, 0, empty).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无数据", ShadowToast.getTextOfLatestToast());
		assertEquals("已用水量（日）：8600ml", text(a, R.id.txt_water_consumption));

		List<String> days = new ArrayList<String>();
		List<Float> volumes = new ArrayList<Float>();
		Calendar day = Calendar.getInstance();
		// Starts six days back, so the seven MM-dd labels run from the oldest day to today,
		// matching the chart's x values.
		day.add(Calendar.DAY_OF_MONTH, -6);
		for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			days.add(new SimpleDateFormat("MM-dd").format(day.getTime()));
		}
		for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
			volumes.add(e.getVal());
		}
		assertEquals(days, chart.getData().getXVals());
		// The values come out in reverse day.N order, day.6 (112) first and day.0 (86) last, each
		// multiplied by 100 to give ml.
		assertEquals(Arrays.asList(11200f, 10100f, 7800f, 13300f, 9500f, 12000f, 8600f), volumes);

		a.findViewById(R.id.btn_add).performClick();
		assertEquals(AddFamilyInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the member form also finishes the statistics screen.
		assertTrue(a.isFinishing());
	}
}
