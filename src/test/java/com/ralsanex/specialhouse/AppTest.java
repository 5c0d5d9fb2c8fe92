/*
 * Base for the Robolectric tests. Each test starts StubServer first. Every activity started
 * through launch or next is recorded, and whatever remains after the test is paused, stopped and
 * destroyed. next takes the intent the previous activity started and launches it for real, which
 * is how screens are chained. waitFor alternates between advancing the main looper's clock and
 * real sleeps, so work on other threads can finish and post back.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Starts the stand-in server for every test (HostAppContext does the rest of the host's part),
 * and holds the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so the static helpers can record controllers. destroyAll empties it after every
	 * test.
	 */
	static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void host() throws Exception {
		StubServer.start();
	}

	/** Runs the main looper's clock on, with short sleeps for background work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall time bounds the loop at 15 seconds. Each round advances the looper clock by 50 ms
		// and sleeps 20 ms of real time. Example: a post delayed by 1 s on the looper runs after
		// about 20 rounds.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending layout passes and their callbacks run. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		// The condition becomes true only after 300 ms of wall time, so waitFor runs the looper
		// for several rounds in the meantime.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so a second next on the same
		// activity sees the following start. A null intent or a different class fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		return launch(cls, intent);
	}

	/** Starts an activity and keeps it, to be destroyed after the test (detail screens run a ticker until then). */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public static ActivityController<?> controllerOf(Activity activity) {
		for (ActivityController<?> controller : started)
			if (controller.get() == activity)
				return controller;
		// Returns null for an activity not started through launch or next, so close must only be
		// given such activities.
		return null;
	}

	/** Leaves and destroys the activity, as Back or the system would. */
	public static void close(Activity activity) {
		ActivityController<?> controller = controllerOf(activity);
		controller.pause().stop().destroy();
		started.remove(controller);
	}

	@After
	public void destroyAll() {
		for (ActivityController<?> controller : started)
			controller.pause().stop().destroy();
		started.clear();
	}

	/** The text of the latest toast, a MyToast's or a plain one's. */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null)
			return null;
		View custom = ShadowToast.getLatestToast().getView();
		// A custom toast view is read through its toast_text view. Otherwise the plain toast text
		// is used.
		return custom != null ? text(custom, R.id.toast_text) : ShadowToast.getTextOfLatestToast();
	}

	/** Taps the row at position as a user would. */
	public static void tapRow(AdapterView<?> list, int position) {
		// The row view is built from the adapter rather than taken from the list, so this also
		// works for rows that have not been laid out.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
