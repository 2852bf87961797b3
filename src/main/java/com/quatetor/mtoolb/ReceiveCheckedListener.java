/*
 * Check box handler for the headset setting, which both saves it and applies it immediately.
 */
package com.quatetor.mtoolb;

import android.widget.CompoundButton;

import com.quatetor.mtoolb.player.PlayerState;

/**
 * Stores whether the headset buttons control the player and applies it at once.
 */
final class ReceiveCheckedListener implements CompoundButton.OnCheckedChangeListener {
	ReceiveCheckedListener(SetActivity activity) {
		this.activity = activity;
	}

	final SetActivity activity;

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// commit() writes synchronously under the key status, so the value is saved before
		// returning.
		activity.preferences.edit().putBoolean("status", isChecked).commit();
		// The static flag is what the rest of the player reads, so no preferences reload is
		// needed.
		PlayerState.headsetControl = isChecked;
	}
}
