/*
 * Tests the home screen's buttons and the two reading modes they start. Time is counted in
 * Start.SOUND_MS, the length that host() gives every sound, so idling a little past it lets one
 * narration end.
 */
package com.eldalia.zsms;

import static com.eldalia.zsms.ReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewLayoutTest {

	@Before
	public void setUp() {
		fresh();
	}

	@Test
	public void launcherStartsReaderInEitherMode() throws Exception {
		// launch resolves the manifest's launcher activity, so this also checks that NewLayout is
		// the launcher.
		Activity home = Start.launch();
		assertTrue(home instanceof NewLayout);
		home.findViewById(R.id.autoPlay).performClick();
		assertEquals(Reader.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(NewLayout.autoPlay);
		home.findViewById(R.id.selfRead).performClick();
		assertEquals(Reader.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(NewLayout.autoPlay);
		home.findViewById(R.id.sound).performClick();
		assertEquals("声音：关", ((Button) home.findViewById(R.id.sound)).getText());
		assertFalse(NewLayout.sound);
	}

	@Test
	public void autoPlayTurnsPagesUntilTheEndDialog() throws Exception {
		Reader reader = open(R.id.autoPlay).get();
		// In auto mode, the end of the first narration turns to page 1.
		idle(Start.SOUND_MS + 100);
		assertEquals(1, page(reader));
		assertTrue(narration(reader).isPlaying());
		// Auto mode turns once per finished narration. From page 1, seven more turns reach the
		// last page, 8, and the eighth narration end brings up the end dialog.
		idle(8 * (Start.SOUND_MS + 100));
		assertEquals(8, page(reader));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pageByPageNarrationEndTurnsNothing() throws Exception {
		Reader reader = open(R.id.selfRead).get();
		// In self-read mode the narration ends with no page turn and no dialog.
		idle(Start.SOUND_MS + 100);
		assertEquals(0, page(reader));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void soundOffMutesWhileReaderInFront() throws Exception {
		// Set before open so Reader starts with sound off; the mute is expected to hold only while
		// the reader is resumed.
		NewLayout.sound = false;
		ActivityController<Reader> controller = open(R.id.selfRead);
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		controller.pause();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}
}
