// Stand-in for the phone that hosts the app: Robolectric runs it and a script plays the user.
package com.renletra.waterpurifier.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renletra.waterpurifier.WaterPurifierApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The phone: Robolectric installs the app (granting the permissions
 * that its manifest asks for), starts the manifest's launcher activity, carries out the commands in
 * -Dhost.script (separated by ';') and prints what the screens show. Not a test: run it with
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.script="..."
 * Commands: show | click ID | item ID N (list row, spinner entry, seek bar progress) | type ID TEXT | tap ID FX FY | back | wait SECONDS
 * (ID: a view's id name, looked up in the top-most window that has it: dialog, menu, then screen;
 * tap touches the view at fractions FX, FY of its width and height).
 * -Dhost.remote=true starts in remote mode (WaterPurifierApplication.TEST_MOD).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/**
	 * Stack of running screens, with peek() being the one shown. start() pushes, and settle()
	 * removes finished ones but never the last, so peek() always has a screen.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * How many of the application's shown toasts have already been printed; newToasts() moves it
	 * forward.
	 */
	private int toasts;

	/**
	 * Prepares the fake device before start() so the launcher activity sees the permissions,
	 * device id and mode from its first lifecycle call. Then it runs the script, letting 0.3 s
	 * pass after each command, and ends with a full show.
	 */
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS fills requestedPermissions from the manifest, so everything the app asks
		// for is granted.
		PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(pi.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// True only when the property is "true" in any case; absent or other text gives false.
		WaterPurifierApplication.TEST_MOD = Boolean.getBoolean("host.remote");
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Two seconds for the first screen's startup work, timers and any screen it starts at
		// once.
		settle(2);
		// Commands are split on ';', so no argument can contain one. An empty property yields one
		// empty command, which is skipped.
		for (String command : System.getProperty("host.script", "").split(";")) {
			// The limit 3 keeps the rest of the command whole. Example: "type name Li Wei" gives
			// [type, name, "Li Wei"], and "tap chart 0.5 0.25" puts "0.5 0.25" in w[2].
			String[] w = command.trim().split("\\s+", 3);
			if (w[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + command.trim());
			switch (w[0]) {
			case "show":
				show();
				break;
			case "click":
				// A command without an ID fails with ArrayIndexOutOfBoundsException.
				find(w[1]).performClick();
				break;
			case "item":
				View target = find(w[1]);
				int position = Integer.parseInt(w[2]);
				// Checked in this order because a SeekBar is a ProgressBar and a Spinner is an
				// AdapterView. Anything else must be an AdapterView, or the cast throws.
				if (target instanceof ProgressBar) {
					((ProgressBar) target).setProgress(position);
				} else if (target instanceof Spinner) {
					((Spinner) target).setSelection(position);
				} else {
					AdapterView<?> list = (AdapterView<?>) target;
					// Clicks a freshly built row view and passes the position as the item id too,
					// not the adapter's getItemId.
					list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
				}
				break;
			case "tap":
				View view = find(w[1]);
				String[] at = w[2].split("\\s+");
				// Coordinates are local to the view. Example: width 200, FX 0.5 gives x = 100.
				float x = view.getWidth() * Float.parseFloat(at[0]), y = view.getHeight() * Float.parseFloat(at[1]);
				long now = android.os.SystemClock.uptimeMillis();
				// A down and an up with the same time and point make one tap, delivered straight
				// to the view and not through its parents.
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
				break;
			// "type ID" with no text clears the field.
			case "type":
				((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
				break;
			case "back":
				// Back goes to the front-most window, so an open dialog or menu gets it before the
				// screen.
				List<View> shown = windows();
				View front = shown.get(shown.size() - 1);
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				settle(Double.parseDouble(w[1]));
				break;
			default:
				// An unknown command stops the whole run with an exception.
				throw new IllegalArgumentException("unknown command: " + command);
			}
			// Lets started screens, toasts and posted work show up before the next command looks
			// for views.
			settle(0.3);
		}
		show();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		// Only explicit intents work: an intent without a component throws NullPointerException
		// here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("[start " + cls.getSimpleName() + "]");
		if (!screens.isEmpty()) {
			// The old top is paused and stopped before the new screen is set up, as on a device.
			screens.peek().pause().stop();
		}
		screens.push(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Lets the given time pass for the app's threads and timers, following started and finished screens. */
	private void settle(double seconds) throws Exception {
		// A wall-clock deadline. The do-while runs at least one pass, so settle(0) still runs one
		// round.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			// Moves the main looper's clock 50 ms and runs what falls due. The sleep below gives
			// background threads 50 ms of real time per pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (String toast : newToasts()) {
				System.out.println("[toast] " + toast);
			}
			Activity top = screens.peek().get();
			// Looks at the top activity first, then the application context; only one new screen
			// starts per pass.
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				start(next);
			}
			// Iterates over a copy because screens is changed inside the loop.
			for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
				if (c.get().isFinishing() && screens.size() > 1) {
					System.out.println("[finish " + c.get().getClass().getSimpleName() + "]");
					boolean wasTop = c == screens.peek();
					// A stopped screen below the top is only destroyed. The top is paused and
					// stopped first, and the screen beneath it is then brought back with restart,
					// start and resume.
					screens.remove(c);
					(wasTop ? c.pause().stop() : c).destroy();
					if (wasTop) {
						screens.peek().restart().start().resume();
					}
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	private List<String> newToasts() {
		List<String> out = new ArrayList<>();
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			out.add(textOf(shown.get(toasts)));
		}
		return out;
	}

	/** Robolectric keeps a text toast's text in its shadow. */
	private static String textOf(android.widget.Toast toast) {
		try {
			// Reads ShadowToast's private "text" field by reflection. If the field is missing, the
			// fallback returns the newest toast's text, which may belong to a later toast.
			java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return String.valueOf(text.get(shadowOf(toast)));
		} catch (ReflectiveOperationException e) {
			return ShadowToast.getTextOfLatestToast();
		}
	}

	/** The shown windows of the top screen, bottom first: its own, then its dialogs and menus. */
	@SuppressWarnings("unchecked")
	private List<View> windows() throws Exception {
		// Reads WindowManagerGlobal's internal mViews, which lists every attached root view in the
		// order added, so the result runs bottom first.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> shown = new ArrayList<>();
		for (View root : new ArrayList<>((List<View>) views.get(instance))) {
			Context c = root.getContext();
			// Unwraps ContextWrappers, such as a dialog's themed context, until an Activity or a
			// plain context is reached.
			while (!(c instanceof Activity) && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			Activity top = screens.peek().get();
			// Keeps only visible windows of the top screen: its decor view and roots whose context
			// leads to it.
			if ((c == top || root == top.getWindow().getDecorView()) && root.isShown()) {
				shown.add(root);
			}
		}
		return shown;
	}

	private View find(String name) throws Exception {
		// An unknown name gives id 0. No shown view matches it, so the search ends in the
		// exception below.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		List<View> roots = windows();
		// Searches from the front window down, so a dialog's view hides a screen view with the
		// same id.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			// Hidden views are passed over so that lower windows are searched.
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view shown with id " + name);
	}

	/** Prints the top screen's window and the dialogs and menus above it. */
	private void show() throws Exception {
		System.out.println("[screen " + screens.peek().get().getClass().getSimpleName() + "]");
		for (View root : windows()) {
			System.out.println("  window:");
			dump(root, "    ");
		}
	}

	/** The app's own views keep what they draw in lists of texts or numbers: print those. */
	private static String listsOf(View v) {
		StringBuilder out = new StringBuilder();
		// Only fields declared by the view's own class are read, not inherited ones.
		for (java.lang.reflect.Field f : v.getClass().getDeclaredFields()) {
			if (List.class.isAssignableFrom(f.getType())) {
				try {
					f.setAccessible(true);
					List<?> list = (List<?>) f.get(v);
					// Only the first element decides; empty lists are printed too.
					if (list != null && (list.isEmpty() || list.get(0) instanceof String || list.get(0) instanceof Number)) {
						out.append(' ').append(f.getName()).append('=').append(list);
					}
				} catch (IllegalAccessException e) {
					out.append(' ').append(f.getName()).append("=?");
				}
			}
		}
		return out.toString();
	}

	private static void dump(View v, String indent) {
		// A hidden view and its whole subtree are left out.
		if (!v.isShown()) {
			return;
		}
		// Only ids whose top byte is 0x7f (the app's own resources) are named; framework ids and
		// ids set in code print unnamed.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
				? v.getResources().getResourceEntryName(v.getId()) : null;
		String what = null;
		// Spinner comes before AdapterView, and CompoundButton before TextView, because each is a
		// subclass of the later one.
		if (v instanceof Spinner) {
			Object item = ((Spinner) v).getSelectedItem();
			what = "spinner [" + (item == null ? "" : item) + "] of " + ((Spinner) v).getCount();
		} else if (v instanceof AdapterView) {
			what = "list of " + ((AdapterView<?>) v).getCount();
		} else if (v instanceof CompoundButton) {
			what = ((CompoundButton) v).getText() + (((CompoundButton) v).isChecked() ? " [on]" : " [off]");
		} else if (v instanceof TextView) {
			what = String.valueOf(((TextView) v).getText());
		} else if (v instanceof ImageView && name != null) {
			// 0 when there is no drawable or it did not come from a resource; the line then reads
			// "image " alone.
			int res = ((ImageView) v).getDrawable() == null ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			what = "image " + (res > 0 ? v.getResources().getResourceEntryName(res) : "");
		} else if (name != null && !(v instanceof ViewGroup)) {
			what = v.getClass().getSimpleName() + listsOf(v);
		}
		// Unnamed views print only when they have text, which drops empty unnamed TextViews.
		if (what != null && (name != null || what.length() > 0)) {
			System.out.println(indent + (name == null ? "" : name + ": ") + what);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Children are indented deeper only under named views, so unnamed layout
				// containers add no depth.
				dump(g.getChildAt(i), indent + (name == null ? "" : "  "));
			}
		}
	}
}
