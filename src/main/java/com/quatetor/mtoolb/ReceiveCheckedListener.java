package com.quatetor.mtoolb;

import android.widget.CompoundButton;

/** PLACEHOLDER: to be written. */
final class ReceiveCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SetActivity activity;

	ReceiveCheckedListener(SetActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
	}
}
