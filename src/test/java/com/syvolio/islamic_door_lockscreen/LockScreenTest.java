/*
 * Robolectric tests that run the app end to end: the settings screen stores the door index and the
 * sound flag, LockScreenService disables the keyguard and turns screen-off broadcasts into lock
 * activity starts, and the lock activity shows the stored door and a clock. A tap animates door
 * and clock together, then finishes the activity. Posted work runs only when a test calls idle().
 */
package com.syvolio.islamic_door_lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Shadow of the newest player MediaPlayer.create made; stays null in a test until one is
	 * created.
	 */
	private ShadowMediaPlayer sound;

	@Before
	public void doorSound() {
		// The phone's part: the media that MediaPlayer.create finds for R.raw.door.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.door),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Zero prepare delay lets the created player reach PREPARED at once; the listener keeps
		// its shadow for state checks.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = shadow);
	}

	// Robolectric runs the door's animation frames to its end within one idle.
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LockScreenAppActivity lockScreen() {
		return Robolectric.buildActivity(LockScreenAppActivity.class).setup().get();
	}

	private static int doorOf(LockScreenAppActivity lock) {
		// Tells which door shows by the drawable resource the left door image was made from.
		return shadowOf(lock.leftDoor.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startPicksDoorAndSoundThenScreenOffLocks() {
		SettingsActivity start = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		((RadioGroup) start.findViewById(R.id.doors)).getChildAt(3).performClick();
		start.findViewById(R.id.sound).performClick();
		// The fourth radio button is saved as its position 3, not its view id.
		assertEquals(3, prefs.getInt("doors", 0));
		assertTrue(prefs.getBoolean("isSoundEnabled", false));

		Robolectric.buildService(LockScreenService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered through the main looper, so nothing is started until idle
		// runs.
		idle();
		Intent locking = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenAppActivity.class.getName(), locking.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, locking.getFlags());
		LockScreenAppActivity lock = Robolectric.buildActivity(LockScreenAppActivity.class, locking).setup().get();
		// Stored index n shows drawable d(n+1): here 3 gives d4.
		assertEquals(R.drawable.d4, doorOf(lock));
		lock.leftDoor.performClick();
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.doors)).getChildAt(3)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.sound)).isChecked());
	}

	@Test
	public void serviceDisablesKeyguardUntilDestroyThenUnregisters() {
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Creating the service disables the keyguard; destroying it enables it again.
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		service.destroy();
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// After destroy a screen-off broadcast starts no activity, so the receiver no longer
		// reacts.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void overlayShowsTheStoredDoor() {
		LockScreenAppActivity lock = lockScreen();
		assertTrue(lock.wrapperView.isAttachedToWindow());
		// With no stored door the first one, d1, shows; storing 5 makes the next lock screen show
		// d6.
		assertEquals(R.drawable.d1, doorOf(lock));
		prefs.edit().putInt("doors", 5).commit();
		assertEquals(R.drawable.d6, doorOf(lockScreen()));
	}

	@Test
	public void clockShowsTimeAndDateEverySecond() throws InterruptedException {
		LockScreenAppActivity lock = lockScreen();
		// Sleeping past a second lets the clock's first tick come due before idle runs it.
		Thread.sleep(1200);
		idle();
		Date now = new Date();
		assertEquals(new SimpleDateFormat("hh:mm").format(now), lock.timeText.getText().toString());
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(now), lock.dateText.getText().toString());
	}

	@Test
	public void tapTurnsDoorAndClockThenLockScreenGoes() {
		ActivityController<LockScreenAppActivity> controller = Robolectric.buildActivity(LockScreenAppActivity.class).setup();
		LockScreenAppActivity lock = controller.get();
		lock.leftDoor.performClick();
		assertTrue(lock.leftDoor.getAnimation() instanceof Rotate3dAnimation);
		// Door and clock share the same animation object, which lasts 3000 ms.
		assertEquals(lock.leftDoor.getAnimation(), lock.clockLayout.getAnimation());
		assertEquals(3000, lock.leftDoor.getAnimation().getDuration());
		assertFalse(lock.isFinishing());
		idle();
		// The activity finishes only once idle has played the animation to its end.
		assertTrue(lock.isFinishing());
		// Sound is off by default here, so the player is created but never started.
		assertEquals(ShadowMediaPlayer.State.PREPARED, sound.getState());
		controller.pause().stop().destroy();
		idle();
		// Destroying removes the overlay from the window and sets run to false.
		assertFalse(lock.wrapperView.isAttachedToWindow());
		assertFalse(lock.run);
	}

	@Test
	public void backKeyIsSwallowed() {
		LockScreenAppActivity lock = lockScreen();
		// Neither the press nor the release of back finishes the lock screen.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());
	}

	@Test
	public void pickedUpCallEndsLockScreen() {
		ActivityController<LockScreenAppActivity> gone = Robolectric.buildActivity(LockScreenAppActivity.class).setup();
		// The destroyed first lock screen shows that only the live one reacts to call state.
		gone.pause().stop().destroy();
		LockScreenAppActivity lock = lockScreen();
		TelephonyManager phone = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(lock.isFinishing());
		// Ringing leaves the lock screen up; going off-hook finishes it at once, while the
		// destroyed one is untouched.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(lock.isFinishing());
		assertFalse(gone.get().isFinishing());
	}
}
