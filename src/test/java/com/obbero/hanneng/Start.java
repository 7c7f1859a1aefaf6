/*
 * Runs the app's launcher activity under Robolectric against a local StubServer and prints what
 * its screen shows. main runs the nested Screen test through JUnitCore, prints each failure's
 * trace to standard error and exits with 0 on success, 1 otherwise. Screen.show starts the server,
 * sets the hanneng.server property to its URL before the activity is built, finds the launcher
 * class from the package manager's launch intent and sets it up through create, start and resume.
 * It then drives the main looper for a fixed time, prints the visible texts of the window and of
 * any dialog still showing, and stops the server.
 */
package com.obbero.hanneng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * The start: the server stand-in on this machine, the setting pointed at it, and the app's launcher activity
 * under Robolectric, started through the launcher intent; prints the texts its screen shows.
 */
public class Start {

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Screen.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void show() throws Exception {
			StubServer server = StubServer.start();
			System.setProperty("hanneng.server", server.url());
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
			// the screen's first calls come back
			for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				ShadowLooper.idleMainLooper();
			}
			System.out.println("== " + screen.getClass().getSimpleName() + " (server " + server.url() + ")");
			print(screen.getWindow().getDecorView());
			// Only the latest dialog is printed, and only if it is still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
			server.stop();
		}

		private static void print(View v) {
			// Prints only TextViews that are shown with non-empty text; buttons and edit fields
			// are TextViews too, so their text prints as well, in depth-first view order.
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				System.out.println(((TextView) v).getText());
			}
			// The instanceof test in the loop condition stops the recursion at views that are not
			// groups.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
