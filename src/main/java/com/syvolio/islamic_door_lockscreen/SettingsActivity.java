/*
 * Starts LockScreenService on every creation and binds the door radio group and the sound checkbox
 * to the default shared preferences, committing each change as soon as it is made.
 */
package com.syvolio.islamic_door_lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/** The app's start: starts LockScreenService and sets the door and the door sound. */
public class SettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		startService(new Intent(this, LockScreenService.class));

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		RadioGroup doors = (RadioGroup) findViewById(R.id.doors);
		// The stored value is a child position and defaults to the first door; checking before the
		// listener is attached keeps this restore from writing back.
		doors.check(doors.getChildAt(sp.getInt("doors", 0)).getId());
		doors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Saves the checked button's position, not its id, so the fourth button stores 3.
				sp.edit().putInt("doors", group.indexOfChild(group.findViewById(checkedId))).commit();
			}
		});

		CheckBox sound = (CheckBox) findViewById(R.id.sound);
		sound.setChecked(sp.getBoolean("isSoundEnabled", false));
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				sp.edit().putBoolean("isSoundEnabled", isChecked).commit();
			}
		});
	}
}
