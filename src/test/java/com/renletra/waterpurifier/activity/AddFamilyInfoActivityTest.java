/*
 * Drives AddFamilyInfoActivity through Robolectric. open builds and fully starts a fresh activity,
 * touch presses a view with a down/up event pair, add picks a role, types a weight and clicks add,
 * and text reads a TextView inside a list row. Members saved through WaterPurifierDAO outlive the
 * activity that saved them, so a second open in the same test lists what the first one stored. The
 * tests check the toast text, whether the screen finishes, which activity starts next, and the
 * rows left in the family table.
 */
package com.renletra.waterpurifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renletra.waterpurifier.R;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.entity.FamilyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddFamilyInfoActivityTest {

	private static AddFamilyInfoActivity open() {
		return Robolectric.buildActivity(AddFamilyInfoActivity.class).setup().get();
	}

	/**
	 * Sends ACTION_DOWN and then ACTION_UP 50 ms later at (1,1), so the view's own touch handling
	 * runs rather than only its click listener. The first test relies on this when it checks that
	 * the role button stays pressed.
	 */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Picks the role by touch, types the weight and taps add. */
	private static void add(AddFamilyInfoActivity a, int role, String weight) {
		// role is a view id, either R.id.btn_adult or R.id.btn_child, and the role is picked
		// before the weight is typed.
		touch(a.findViewById(role));
		((EditText) a.findViewById(R.id.input_weight)).setText(weight);
		a.findViewById(R.id.btn_add).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A child is added, the statistics open, the member is listed on return; back leads to the statistics. */
	@Test
	public void addedMemberIsListedAndBackOpensStatistics() {
		AddFamilyInfoActivity a = open();
		add(a, R.id.btn_child, "20");
		// Exactly one role is pressed after the add: the chosen child button and not the adult
		// one.
		assertTrue(a.findViewById(R.id.btn_child).isPressed());
		assertFalse(a.findViewById(R.id.btn_adult).isPressed());
		assertEquals("新增家庭成员成功!", ShadowToast.getTextOfLatestToast());
		// A successful add finishes this screen and starts ReportFormsActivity.
		assertTrue(a.isFinishing());
		assertEquals(ReportFormsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A new instance reads the saved member back from the database, so its list holds just the
		// row added above.
		AddFamilyInfoActivity b = open();
		ListView lv = (ListView) b.findViewById(R.id.lv_weight);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小孩", text(row, R.id.tv_style));
		assertEquals("20", text(row, R.id.tv_weight));
		b.findViewById(R.id.backButton).performClick();
		assertTrue(b.isFinishing());
		assertEquals(ReportFormsActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	/** Adult 35-200 kg and child 2-35 kg, bounds included; an empty weight is refused. */
	@Test
	public void weightRangesAndEmptyWeight() {
		AddFamilyInfoActivity a = open();
		// Each row gives a role, a weight and the toast expected. The empty weight gets the
		// generic prompt, while 34 and 201 fall just outside 35-200 and 1 and 36 just outside
		// 2-35, each getting its role's range message.
		String[][] refused = { { "adult", "", "请选择要加入的角色并填写体重!" }, { "adult", "34", "成年人的体重必须在35-200KG之间" },
				{ "adult", "201", "成年人的体重必须在35-200KG之间" }, { "child", "1", "小孩的体重必须在2-35KG之间" },
				{ "child", "36", "小孩的体重必须在2-35KG之间" } };
		for (String[] r : refused) {
			add(a, r[0].equals("adult") ? R.id.btn_adult : R.id.btn_child, r[1]);
			// The weight is the assertion message, so a failure names the input that produced the
			// wrong toast.
			assertEquals(r[1], r[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs closes the screen or writes a row.
		assertFalse(a.isFinishing());
		WaterPurifierDAO dao = new WaterPurifierDAO(RuntimeEnvironment.getApplication());
		assertEquals(0, dao.queryFamilymember().size());

		String[][] accepted = { { "adult", "35" }, { "adult", "200" }, { "child", "2" }, { "child", "35" } };
		for (String[] r : accepted) {
			// A new activity is built for every accepted input, because a successful add finishes
			// the one it used.
			AddFamilyInfoActivity b = open();
			add(b, r[0].equals("adult") ? R.id.btn_adult : R.id.btn_child, r[1]);
			assertTrue(r[1], b.isFinishing());
			ArrayList<FamilyVo> saved = dao.queryFamilymember();
			// The member just added is the last entry of queryFamilymember. Its type keeps the
			// role word, and getBMI returns the weight string exactly as typed.
			assertEquals(r[0], saved.get(saved.size() - 1).getType());
			assertEquals(r[1], saved.get(saved.size() - 1).getBMI());
		}
	}

	/** The list shows the newest member first; the delete icon removes that member from the table and the list. */
	@Test
	public void listNewestFirstAndDelete() {
		WaterPurifierDAO dao = new WaterPurifierDAO(RuntimeEnvironment.getApplication());
		// The third argument is the date string that keys the member; the later string makes the
		// child the newer member.
		dao.saveFamilymember("adult", "70", "20240101100000");
		dao.saveFamilymember("child", "15", "20240101100005");
		AddFamilyInfoActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv_weight);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("小孩", text(first, R.id.tv_style));
		assertEquals("成人", text(lv.getAdapter().getView(1, null, lv), R.id.tv_style));

		first.findViewById(R.id.iv_del).performClick();
		// Runs the work the delete click left queued on the main looper before the adapter and the
		// table are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("70", text(lv.getAdapter().getView(0, null, lv), R.id.tv_weight));
		assertEquals(1, dao.queryFamilymember().size());
		// Only the adult remains, found again by the date it was saved with.
		assertEquals("20240101100000", dao.queryFamilymember().get(0).getDate());
	}
}
