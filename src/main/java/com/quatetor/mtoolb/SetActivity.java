package com.quatetor.mtoolb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.quatetor.mtoolb.player.PlayerState;

/**
 * Settings screen for the headset-button flag, stored under "status" in the
 * "com.quatetor.mtoolb.headsetControl" preferences.
 */
public class SetActivity extends Activity {

	private CheckBox receiveCheckBox;
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);

		receiveCheckBox = (CheckBox) findViewById(R.id.receive);
		preferences = getSharedPreferences("com.quatetor.mtoolb.headsetControl",
				Context.MODE_PRIVATE);
		// This is an assignment, not a comparison. It copies the stored flag into PlayerState and
		// branches on it. The default true matches RemoteControlReceiver.
		if (PlayerState.headsetControl = preferences.getBoolean(
				"status", true)) {
			receiveCheckBox.setChecked(true);
		} else {
			receiveCheckBox.setChecked(false);
		}
		// The listener is attached after setChecked, so the initial state does not trigger it.
		receiveCheckBox.setOnCheckedChangeListener(new ReceiveCheckedListener(
				this));
	}

	/**
	 * Adds the items of the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, R.id.menuHome, 1, "Home").setIcon(R.drawable.ic_menu_home);
		return true;
	}

	/**
	 * Called when an options menu item is selected.
	 * 
	 * @param item
	 *            The MenuItem that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuHome:
			Intent intent = new Intent();
			intent.setClass(this, StartActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}
}
