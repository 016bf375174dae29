package com.pelrelor.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): `mvn -q test -Dtest=Start`. Runs the manifest's launcher activity
 * in Robolectric against the API server replacement from stubs/ and prints what the screen shows.
 * With -Dclicks="a,b,..." it then taps the shown views with those texts in turn, follows the screens
 * they open, and prints each screen; an entry "hint=value" types the value into the field with that
 * hint instead. Not a test: its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		Ui.host();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(Ui.app().getPackageName());
			ResolveInfo info = Ui.app().getPackageManager().resolveActivity(launcher, 0);
			@SuppressWarnings("unchecked")
			Activity screen = Ui.start((Class<? extends Activity>) Class.forName(info.activityInfo.name), launcher);
			Ui.settle(1500);
			print(screen);
			String clicks = System.getProperty("clicks", "");
			for (String text : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
				if (text.contains("=")) {
					System.out.println("> type " + text);
					Ui.type(screen.getWindow().getDecorView(), text.split("=")[0].trim(), text.split("=", 2)[1]);
					continue;
				}
				System.out.println("> tap " + text);
				Ui.click(screen.getWindow().getDecorView(), text.trim());
				Ui.settle(1500);
				Activity opened = Ui.next();
				if (opened != null) {
					screen = opened;
					Ui.settle(1500);
				}
				print(screen);
			}
		} finally {
			server.stop();
		}
	}

	private static String toast;

	private static void print(Activity screen) {
		if (Ui.toast() != null && !Ui.toast().equals(toast)) {
			toast = Ui.toast();
			System.out.println("(toast) " + toast);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : "") + " ==");
		for (String text : Ui.texts(screen)) {
			System.out.println("  " + text);
		}
	}
}
