/*
 * Tests the reading page and holds helpers that CFImageTest and NewLayoutTest import statically.
 * The helpers open Reader from the home screen's buttons, read its MediaPlayer fields by
 * reflection, take the page number from the ViewFlipper, and drive time and touches on the main
 * looper. Each test starts with fresh(), which sets the shared static choices back to their
 * starting values so that one test's choices do not reach the next.
 */
package com.eldalia.zsms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.domob.android.ads.DomobAdView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Before
	public void setUp() {
		fresh();
	}

	// the host, and the choices that a new app process starts with
	static void fresh() {
		// Must run before any activity is built, because it only shapes MediaPlayers created
		// afterwards.
		Start.host();
		NewLayout.sound = true;
		// These are the values that the field initialiser and CFImage.onCreate give: sound on, no
		// thumbnail picked.
		CFImage.intentto = -1;
	}

	// 从主页的按键打开阅读页
	static ActivityController<Reader> open(int control) throws Exception {
		Activity home = Start.launch();
		home.findViewById(control).performClick();
		// The click only records the intent; building Reader from it and calling setup runs
		// create, start and resume, so the returned reader is in front.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Reader.class, intent).setup();
	}

	static MediaPlayer narration(Reader reader) throws Exception {
		return player(reader, "mpp");
	}

	static MediaPlayer player(Reader reader, String name) throws Exception {
		// getDeclaredField with setAccessible reads the field whatever its access; if the field is
		// renamed in Reader, every caller fails with NoSuchFieldException.
		Field f = Reader.class.getDeclaredField(name);
		f.setAccessible(true);
		// Returns the player held at this moment, so callers ask again after a page turn instead
		// of keeping an old player; pageButtons shows the old player ended.
		return (MediaPlayer) f.get(reader);
	}

	static int page(Reader reader) {
		// The index is zero-based: the first page is 0, and with nine pages the last is 8.
		return ((ViewFlipper) reader.findViewById(R.id.ViewFlipper01)).getDisplayedChild();
	}

	static void idle(long ms) {
		// Advances the looper clock by ms and runs everything due by then, so delayed work such as
		// re-enabling buttons happens at a known moment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(Activity activity, int action, float x) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 400, 0));
	}

	static void fling(Activity activity, float from, float to) {
		touch(activity, MotionEvent.ACTION_DOWN, from);
		// Sends two moves and an up at thirds of the way, 10 ms apart: 600 to 100 sends x at about
		// 433, 267 and 100, a 500-pixel swipe in 30 ms.
		for (int k = 1; k <= 3; k++) {
			idle(10);
			touch(activity, k < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, from + (to - from) * k / 3);
		}
	}

	static void longPress(Activity activity) {
		touch(activity, MotionEvent.ACTION_DOWN, 400);
		// Holding 100 ms past the long-press timeout lets the long press fire before the up.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(activity, MotionEvent.ACTION_UP, 400);
	}

	@Test
	public void openBook() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		assertEquals(0, page(reader));
		assertEquals(Reader.count, ((ViewFlipper) reader.findViewById(R.id.ViewFlipper01)).getChildCount());
		assertTrue(narration(reader).isPlaying());
		assertTrue(player(reader, "tpmp").isPlaying());
		assertTrue(reader.findViewById(R.id.text).isShown());
		int[] rules = ((RelativeLayout.LayoutParams) reader.findViewById(R.id.next).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertTrue(((ViewGroup) reader.findViewById(R.id.AdLinearLayout)).getChildAt(0) instanceof DomobAdView);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pageButtons() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		idle(Start.SOUND_MS); // the opening page-turn sound is over
		MediaPlayer first = narration(reader);
		reader.findViewById(R.id.next).performClick();
		assertEquals(1, page(reader));
		// The first page's narration player is ended rather than reused; narration(reader) now
		// returns a new player for page 1.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(narration(reader).isPlaying());
		assertTrue(player(reader, "tpmp").isPlaying());
		// Both page buttons are off right after a turn and are on again within 1000 ms of looper
		// time.
		assertFalse(reader.findViewById(R.id.next).isEnabled());
		assertFalse(reader.findViewById(R.id.last).isEnabled());
		idle(1000);
		assertTrue(reader.findViewById(R.id.next).isEnabled());
		assertTrue(reader.findViewById(R.id.last).isEnabled());
		reader.findViewById(R.id.last).performClick();
		assertEquals(0, page(reader));
		assertTrue(narration(reader).isPlaying());
	}

	@Test
	public void swipe() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		fling(reader, 600, 100);
		assertEquals(1, page(reader));
		assertTrue(narration(reader).isPlaying());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.mButton).getVisibility());
		idle(1000);
		assertEquals(View.GONE, reader.findViewById(R.id.mButton).getVisibility());
		fling(reader, 100, 600);
		assertEquals(0, page(reader));
		assertTrue(narration(reader).isPlaying());
	}

	@Test
	public void firstAndLastPageBounds() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		reader.findViewById(R.id.last).performClick();
		assertEquals("这已经是最顶页了", ShadowToast.getTextOfLatestToast());
		// Neither the Previous button nor a rightward swipe goes below page 0.
		fling(reader, 100, 600);
		assertEquals(0, page(reader));
		assertEquals(0, Reader.i);
		ShadowToast.reset();
		// Each of the count - 1 swipes is followed by 1000 ms, so the wait after each turn has
		// passed; starting from page 0, the swipes end on page 8.
		for (int k = 1; k < Reader.count; k++) {
			fling(reader, 600, 100);
			idle(1000);
		}
		assertEquals(8, page(reader));
		// On the last page a swipe only shows a toast, while the Next button opens the end dialog;
		// neither moves the page past 8.
		fling(reader, 600, 100);
		assertEquals("这已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		reader.findViewById(R.id.next).performClick();
		assertEquals(8, page(reader));
		assertEquals(8, Reader.i);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void soundButton() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		// The sound button toggles the current narration, and turning the page starts the next
		// narration even after sound was switched off.
		reader.findViewById(R.id.sound).performClick();
		assertFalse(narration(reader).isPlaying());
		reader.findViewById(R.id.next).performClick();
		assertTrue(narration(reader).isPlaying());
		reader.findViewById(R.id.sound).performClick();
		assertFalse(narration(reader).isPlaying());
		reader.findViewById(R.id.sound).performClick();
		assertTrue(narration(reader).isPlaying());
	}

	@Test
	public void homeButton() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		reader.findViewById(R.id.next).performClick();
		reader.findViewById(R.id.home).performClick();
		assertTrue(reader.isFinishing());
		// Reopening after Home starts at page 0 again, not at page 1 where the reader was left.
		assertEquals(0, page(open(R.id.selfRead).get()));
	}

	@Test
	public void endDialog() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		reader.findViewById(R.id.next).performClick();
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新阅读", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("返回主页", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("更多", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs whatever the dialog click left due on the looper before the checks.
		idle(0);
		assertEquals(0, page(reader));
		assertTrue(narration(reader).isPlaying());

		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(reader.isFinishing());

		reader = open(R.id.selfRead).get();
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// The negative button opens R.string.url as an ACTION_VIEW intent and finishes the reader.
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(reader.getString(R.string.url), intent.getDataString());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void volumeKeys() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		AudioManager audio = (AudioManager) reader.getSystemService(Context.AUDIO_SERVICE);
		// From volume 5, one up key gives 6 and two down keys give 4, so each key moves the music
		// stream by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leaveAndComeBack() throws Exception {
		ActivityController<Reader> controller = open(R.id.selfRead);
		// Stopping pauses narration and lets go of the wake lock; coming back restarts both.
		controller.pause().stop();
		assertFalse(narration(controller.get()).isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().start().resume();
		assertTrue(narration(controller.get()).isPlaying());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Ends with destroy so that onDestroy also runs after a stop; the test fails there only if
		// it throws.
		controller.pause().stop().destroy();
	}
}
