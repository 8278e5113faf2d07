/*
 * Gives the LAN tests one set-up routine and one polling wait that work with a PurifierStandIn
 * listening on 127.0.0.1. setUp must run before each activity is built: it points UDP scanning at
 * loopback, grants the phone-state permission and resets the application's static flags and
 * listener list, all of which outlive a single test. waitFor moves the Robolectric main looper
 * alongside real time so that socket threads and posted UI work can both advance. closeEndsThreads
 * checks that a screen's background threads stop once the screen is destroyed.
 */
package com.hf.a11.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.hf.a11.net.UdpBroadcast;
import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.db.WaterPurifierDAO;
import com.renletra.waterpurifier.socket.NetBroadcastReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.purifier.PurifierStandIn;

/** Shared set-up of the LAN tests: a purifier stand-in on loopback and the app's statics reset. */
public final class LanTestSupport {

	private LanTestSupport() {
	}

	/** Points the scan/setup at loopback, resets the statics, starts a stand-in on 127.0.0.1. */
	static PurifierStandIn setUp() throws Exception {
		// The system property is read through UdpBroadcast.ADDRESS_SETTING so that scans go to
		// loopback and reach the purifier.
		System.setProperty(UdpBroadcast.ADDRESS_SETTING, "127.0.0.1");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// These statics belong to the application class and are not reset between tests, so each
		// test starts from no device in use, no connection and no hints already shown.
		WaterPurifierApplication.curr_id = "";
		WaterPurifierApplication.isConnected = false;
		WaterPurifierApplication.TEST_MOD = false;
		WaterPurifierApplication.ALREADY_TDS_HINT_EXT = false;
		WaterPurifierApplication.ALREADY_FLT_HINT = false;
		// Listeners registered by a screen from an earlier test would otherwise still receive
		// network events.
		NetBroadcastReceiver.mListeners.clear();
		return PurifierStandIn.start("127.0.0.1");
	}

	/** Stores the stand-in in the device table as the user's checked device. */
	static void addChecked(PurifierStandIn p, String name) {
		// The final "1" stores the device as checked, matching what the device list writes when
		// its checkbox is ticked.
		new WaterPurifierDAO(RuntimeEnvironment.getApplication()).insertDevice(name, p.getHost(), "",
				p.getMac(), "", "1");
	}

	/** Runs the main looper (its clock moving with real time) until cond holds or 10 s pass. */
	public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		waitFor(what, cond, 10000);
	}

	/** The same, for at most millis. */
	public static void waitFor(String what, Callable<Boolean> cond, long millis) throws Exception {
		// Each round advances the looper clock by 20 ms and then sleeps 20 ms of real time, so
		// background threads get wall-clock time while posted UI work runs; the condition is
		// checked between the two.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// The timeout ends the test with a failure naming what was awaited, rather than returning
		// quietly.
		fail("timed out waiting for " + what);
	}

	/** Closes the screen; the threads that it started (not in before, picked by mine) must end. */
	public static void closeEndsThreads(ActivityController<?> screen, Set<Thread> before, Predicate<Thread> mine)
			throws Exception {
		// Only threads that were not in the snapshot and that match the predicate count as started
		// by the screen.
		List<Thread> started = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && mine.test(t)) {
				started.add(t);
			}
		}
		// If the screen started no matching thread, the later check would prove nothing, so that
		// case fails the test.
		assertFalse(started.isEmpty());
		screen.pause().stop().destroy();
		for (Thread t : started) {
			// Each thread gets up to 3 s to end; the failure message is the thread's name.
			t.join(3000);
			assertFalse(t.getName(), t.isAlive());
		}
	}
}
