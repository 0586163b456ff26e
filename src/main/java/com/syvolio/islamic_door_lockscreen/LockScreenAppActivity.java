/*
 * Shows a lock screen as an overlay window added straight through the WindowManager, with a door
 * image that swings open when tapped and a clock beneath it. onCreate picks overlay window
 * settings by platform level, inflates the layout into wrapperView, sets the door picture from the
 * saved "doors" preference, starts the clock thread and listens for call state. A tap on the door
 * animates the door and clock together, may play a sound, and finishes the activity when the
 * animation ends; a call going off-hook also finishes it. onDestroy stops the clock loop, drops
 * the listener, releases the player and removes the overlay.
 */
package com.syvolio.islamic_door_lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LockScreenAppActivity extends Activity {

	/**
	 * Root view that is added to winManager; onDestroy must remove it through that same manager or
	 * the overlay stays on screen.
	 */
	public RelativeLayout wrapperView;
	public WindowManager winManager;
	ImageView leftDoor;
	LinearLayout clockLayout;
	Rotate3dAnimation doorAnimation;
	Rotate3dAnimation doorAnimation2;
	private String currentTime;
	private String currentDateandTime;
	TextView timeText;
	TextView dateText;
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat12;
	SimpleDateFormat timeFormat24;
	MediaPlayer player;
	StateListener stateListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and up the overlay is a toast-type window that takes no focus and lets
			// touches outside it pass through; below that it is a system-alert window that
			// dismisses the keyguard and shows over it full screen.
			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
							
					PixelFormat.TRANSLUCENT);
			
			winManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wrapperView = new RelativeLayout(getBaseContext());

			// The same params go to the activity's own window and to the added overlay view.
			getWindow().setAttributes(localLayoutParams);
			View
					.inflate(this, R.layout.activity_main,
							wrapperView);
			leftDoor =  (ImageView) wrapperView
					.findViewById(R.id.leftDoorViewImg);
			
			winManager.addView(wrapperView, localLayoutParams);

			clockLayout = (LinearLayout) wrapperView.findViewById(R.id.llout);

			wrapperView.findViewById(R.id.mainLayout);

			timeText = (TextView) wrapperView.findViewById(R.id.txttime);

			dateText = (TextView) wrapperView.findViewById(R.id.txtdate);

		} else {

			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_FULLSCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
							
					PixelFormat.TRANSLUCENT);
			
			winManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wrapperView = new RelativeLayout(getBaseContext());

			getWindow().setAttributes(localLayoutParams);
			View
					.inflate(this, R.layout.activity_main,
							wrapperView);
			leftDoor =  (ImageView) wrapperView
					.findViewById(R.id.leftDoorViewImg);
			
			winManager.addView(wrapperView, localLayoutParams);

			clockLayout = (LinearLayout) wrapperView.findViewById(R.id.llout);

			wrapperView.findViewById(R.id.mainLayout);

			timeText = (TextView) wrapperView.findViewById(R.id.txttime);

			dateText = (TextView) wrapperView.findViewById(R.id.txtdate);
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Default 0 selects the first door image; a stored value outside 0 to 5 leaves the image
		// the layout gives the view.
		int indexdoors=sp.getInt("doors", 0);
		updateDoor(indexdoors);
		updateclock();
		// Only call-state changes are subscribed; onDestroy unsubscribes this same listener with
		// LISTEN_NONE.
		stateListener = new StateListener();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// One player per activity, released in onDestroy.
		player = MediaPlayer.create(getApplicationContext(),R.raw.door);
		leftDoor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doorAnimation = new Rotate3dAnimation(0, 90, 0, 0, 0, true);
				// A new animation is built on each tap; it runs 3000 ms and keeps its last frame,
				// so the door stays open until finish() runs.
				doorAnimation.setDuration(3000);
				doorAnimation.setFillAfter(true);
				doorAnimation.setFillEnabled(true);
				
				doorAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// finish() leads to onDestroy, which removes the overlay window.
						finish();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// Sound stays off unless "isSoundEnabled" has been saved as true.
						boolean snd= sp.getBoolean("isSoundEnabled", false);
						if(snd)
						player.start();
					}
					
				});
				leftDoor.startAnimation(doorAnimation);
				// Both views share one animation instance, so they move in step.
				clockLayout.startAnimation(doorAnimation);
			}
		});
		
		
	}
	@SuppressLint("SimpleDateFormat")
	public void updateclock(){
		
		// A background thread sleeps one second, then posts the update to mHandler so the views
		// are touched only on the main thread; the loop checks run before each sleep, so one more
		// post can follow onDestroy.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (run) {
					try {
						Thread.sleep(1000);
						mHandler.post(new Runnable() {
							public void run() {

								dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
								timeFormat12 = new SimpleDateFormat("hh:mm");
								timeFormat24 = new SimpleDateFormat("HH:mm");
								currentDateandTime = dateFormat
										.format(new Date());
								// 12-hour "hh:mm" has no AM/PM marker: 14:05 shows as 02:05.
								currentTime = timeFormat12.format(new Date());

								if (currentDateandTime != null) {

									dateText.setText(currentDateandTime);

									if (currentTime != null) {

										timeText.setText(currentTime);

									} else {

										dateText.setText("");

									}

								} else {

									dateText.setText("not display");
								}
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}).start();
		
	}

	/**
	 * Created during field setup on the thread building the activity, so posted runnables run on
	 * that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * volatile so the clock thread sees the false written in onDestroy.
	 */
	volatile boolean run = true;
	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			// Off-hook means a call is being dialed or is active; ringing alone does not close the
			// lock screen.
			case TelephonyManager.CALL_STATE_OFFHOOK:

				finish();

				break;
			default:
				break;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning false without calling super skips the default back handling, so back does
			// not close the lock screen.
			return false;

		}

		return super.onKeyDown(keyCode, event);
		

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {

		// Clears the loop flag before the views it updates are torn down.
		run = false;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_NONE);
		player.release();
		// The overlay is a separate window from the activity and is not removed with it.
		winManager.removeView(wrapperView);
		wrapperView.removeAllViews();

		Log.d("value distroyed ", "value is value distroyed  ");

		super.onDestroy();
	}

	/**
	 * Maps index 0 to 5 onto drawables d1 to d6; any other index changes nothing.
	 */
	public void updateDoor(int indx) {
		
		if (indx == 0) {
			leftDoor.setImageResource(R.drawable.d1);
		}
		else if (indx == 1) {
			leftDoor.setImageResource(R.drawable.d2);
		}
		else if (indx == 2) {
			leftDoor.setImageResource(R.drawable.d3);
		}
		else if (indx == 3) {
			leftDoor.setImageResource(R.drawable.d4);
		}
		else if (indx == 4) {
			leftDoor.setImageResource(R.drawable.d5);
		}
		else if (indx == 5) {
			leftDoor.setImageResource(R.drawable.d6);
		}
		
	}
}
