/*
 * Starts a separate JVM running stubs.cloud.CloudStandIn and blocks until its log shows the
 * listening banner. The key file and password come from the trust-store system properties,
 * followed by the name=value state arguments. The log captures both of the process's output
 * streams, and tests read it to see which requests were answered. Call start first, because read
 * and stop rely on the static process and log fields it sets. phone fakes the handset through
 * Robolectric shadows, and waitFor hands off to LanTestSupport's looper-pumping wait.
 */
package com.renletra.waterpurifier.remote;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.hf.a11.android.LanTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the cloud stand-in (stubs.cloud.CloudStandIn) in its own process for a test class: its
 * key lies beside the trust store that the build hands this JVM, with the same password.
 */
public class Cloud {

	private static Process process;
	public static File log;

	/** Starts it with the given purifier state (name=value) and waits until it listens. */
	public static void start(String... state) throws Exception {
		// The key file and the log both sit in the trust store's folder, so the
		// javax.net.ssl.trustStore property must be set before start.
		File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
		// Uses the java binary of this JVM, with target/classes resolved from the working
		// directory; the arguments are the key path, the password, then the state pairs.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", "target/classes", "stubs.cloud.CloudStandIn", new File(dir, "standin.p12").getPath(),
				System.getProperty("javax.net.ssl.trustStorePassword")));
		cmd.addAll(Arrays.asList(state));
		log = new File(dir, "standin.log");
		// Deleting the old log keeps an earlier run's banner and request lines from satisfying the
		// wait below or the tests' matches.
		log.delete();
		process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		long deadline = System.currentTimeMillis() + 20000;
		// Polls every 50 ms for up to 20 s, and fails at once if the process exits before printing
		// the banner.
		while (!read().contains("cloud stand-in on")) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				fail("cloud stand-in did not start: " + read());
			}
			Thread.sleep(50);
		}
	}

	public static void stop() throws Exception {
		process.destroy();
		// Waiting for the exit means the process has ended before the next test class calls start.
		process.waitFor();
	}

	/** What the stand-in has printed: one line per request it answered. */
	public static String read() throws Exception {
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	/** The phone the app runs on: READ_PHONE_STATE granted, its IMEI mid. */
	public static void phone(String mid) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(mid);
	}

	/** Lets the main looper run (its clock too, for delayed messages) until done, at most 20 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		LanTestSupport.waitFor("the cloud's answer", done, 20000);
	}
}
