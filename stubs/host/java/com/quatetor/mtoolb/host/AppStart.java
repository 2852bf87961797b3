package com.quatetor.mtoolb.host;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetor.mtoolb.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's launcher under Robolectric (the README's start command): with the Device stand-in
 * around it, starts the manifest's launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void launch() throws Exception {
		Device device = new Device();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		device.settle();
		System.out.println("== " + start.getTitle());
		print(start.getWindow().getDecorView(), "");
		// Only the most recent dialog is checked, so one left showing beneath a newer dialog is
		// not printed, though a device would still show it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		String text = words != null ? " \"" + words + "\"" : "";
		String id = view.getId() > 0 && view.getResources() != null ? " #" + name(view) : "";
		if (!(view instanceof ViewGroup) || !id.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return String.valueOf(view.getId());
		}
	}
}
