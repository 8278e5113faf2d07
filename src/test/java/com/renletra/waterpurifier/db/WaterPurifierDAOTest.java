/*
 * Tests WaterPurifierDAO on the database the application opens, and DbExt on a new in-memory
 * database. Devices are keyed by MAC: insertDevice adds a row, with an optional sixth argument for
 * the check flag, and updateDevice rewrites the row with the given MAC. Queries look devices up by
 * MAC, IP, check flag or name. Family members are keyed by the date string they were saved with.
 * The recommendation is cleared with deleteRecommend before a new value is saved.
 */
package com.renletra.waterpurifier.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.entity.Device;
import com.renletra.waterpurifier.entity.FamilyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterPurifierDAOTest {

	/** Devices stored by the scan, checked, renamed, found by MAC or IP, deleted. */
	@Test
	public void devicesKeyedByMac() {
		WaterPurifierDAO dao = new WaterPurifierDAO(RuntimeEnvironment.getApplication());
		// a second DAO shares the application's open database
		assertSame(dao.mDB, new WaterPurifierDAO(RuntimeEnvironment.getApplication()).mDB);
		assertSame(dao.mDB, WaterPurifierApplication.getInstance().waterPurifierDB);

		// The five-argument insert leaves the check flag unset, so no device counts as checked
		// yet.
		dao.insertDevice("", "10.0.0.5", "", "AC:CF:00:00:00:01", "");
		assertFalse(dao.queryAllDeviceIsCheck());
		dao.insertDevice("kitchen", "10.0.0.6", "", "AC:CF:00:00:00:02", "", "1");
		dao.insertDevice("", "10.0.0.7", "", "AC:CF:00:00:00:03", "", "1");
		assertTrue(dao.queryAllDeviceIsCheck());
		// Only the checked devices are listed, in the order they were inserted.
		assertEquals(Arrays.asList("AC:CF:00:00:00:02", "AC:CF:00:00:00:03"), dao.queryAllIsCheckDevice());
		// an empty name shows the MAC
		assertEquals(Arrays.asList("kitchen", "AC:CF:00:00:00:03"), dao.queryAllDeviceName());

		// the scan finds the first module at a new IP, with its id, and the user checks it
		dao.updateDevice("0123456789ABCDEF01234567", "hall", "10.0.0.9", "AC:CF:00:00:00:01", "", "1");
		// updateDevice matches by MAC, so the row inserted at one IP is now found at the new IP
		// and no longer at the old one.
		Device d = dao.queryDevicebyMac("AC:CF:00:00:00:01");
		assertEquals("0123456789ABCDEF01234567", d.getDev_id());
		assertEquals("hall", d.getDev_name());
		assertEquals("10.0.0.9", d.getDev_ip());
		assertEquals("1", d.getIsCheck());
		assertEquals("AC:CF:00:00:00:01", dao.queryDevicebyIP("10.0.0.9").getDev_mac());
		assertNull(dao.queryDevicebyIP("10.0.0.5"));
		// The update added no row; there are still three devices.
		assertEquals(3, dao.queryAllDevice().size());

		dao.deleteDevByMac("AC:CF:00:00:00:02");
		assertNull(dao.queryDevicebyMac("AC:CF:00:00:00:02"));
		assertEquals(2, dao.queryAllDevice().size());
	}

	/** Family members are keyed by their date; the recommendation keeps the latest value. */
	@Test
	public void familyByDateAndRecommend() {
		WaterPurifierDAO dao = new WaterPurifierDAO(RuntimeEnvironment.getApplication());
		dao.saveFamilymember("adult", "60", "20240301080000");
		dao.saveFamilymember("child", "20", "20240301080005");
		// Deleting by date removes only the adult.
		dao.deleteFamilymember("20240301080000");
		List<FamilyVo> members = dao.queryFamilymember();
		assertEquals(1, members.size());
		assertEquals("child", members.get(0).getType());
		assertEquals("20", members.get(0).getBMI());
		assertEquals("20240301080005", members.get(0).getDate());

		// Before any save the query returns an object whose value is null.
		assertNull(dao.queryRecommend().getRecommend());
		dao.saveRecommend("2100", "2024-03-01");
		// Clearing before the second save leaves the later value as the one queryRecommend
		// returns.
		dao.deleteRecommend();
		dao.saveRecommend("2400", "2024-03-02");
		assertEquals("2400", dao.queryRecommend().getRecommend());
		assertEquals("2024-03-02", dao.queryRecommend().getDate());
	}

	/** DbExt builds its three tables on a fresh database and seeds them. */
	@Test
	public void dbExtCreatesAndSeeds() {
		// create(null) opens an in-memory database with no cursor factory, so onCreate runs on a
		// database with no tables.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		new DbExt().onCreate(db);
		assertEquals(62, count(db, "tb_device"));
		assertEquals(3, count(db, "tb_area"));
		assertEquals(3, count(db, "tb_fun"));
		// Device 1's name and icon are compared exactly as stored.
		Cursor c = db.rawQuery("SELECT device_name, device_icon FROM tb_device WHERE device_id=?", new String[]{"1"});
		assertTrue(c.moveToFirst());
		assertEquals("\u7ea2\u5916\u611f\u5e94\ufffd?", c.getString(0));
		assertEquals("device_default_pirsensor", c.getString(1));
		c.close();
		c = db.rawQuery("SELECT device_name, device_parent FROM tb_device WHERE device_id=?", new String[]{"64"});
		assertTrue(c.moveToFirst());
		assertEquals("\u8fc7\u9053\ufffd?", c.getString(0));
		// Row 64 names row 63 as its parent through device_parent.
		assertEquals("63", c.getString(1));
		c.close();
		db.close();
	}

	/**
	 * The table name is joined into the SQL text, so only literal table names are passed.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
