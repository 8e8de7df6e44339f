/*
 * Checks the thumbnail page end to end. A long press on the reader starts CFImage, and narration
 * stops while CFImage covers the reader. Once CFImage finishes, the resumed reader shows the
 * picked page, or keeps its page after Back, with narration playing again.
 */
package com.eldalia.zsms;

import static com.eldalia.zsms.ReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CFImageTest {

	@Before
	public void setUp() {
		fresh();
	}

	// long press, then the thumbnail page in front of the reader
	static ActivityController<CFImage> thumbnails(ActivityController<Reader> reader) {
		longPress(reader.get());
		// Robolectric only records the started intent, so the test builds CFImage from that intent
		// and stops the reader as a covered activity would be.
		Intent intent = shadowOf(reader.get()).getNextStartedActivity();
		assertEquals(CFImage.class.getName(), intent.getComponent().getClassName());
		reader.pause().stop();
		return Robolectric.buildActivity(CFImage.class, intent).setup();
	}

	@Test
	public void longPressPicksAPage() throws Exception {
		ActivityController<Reader> reader = open(R.id.selfRead);
		ActivityController<CFImage> cf = thumbnails(reader);
		assertFalse(narration(reader.get()).isPlaying());
		GridView grid = (GridView) ((ViewGroup) cf.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Reader.count, grid.getAdapter().getCount());
		// Runs the click listener for position 4 with no child view, as a tap on the fifth
		// thumbnail would.
		grid.performItemClick(null, 4, 4);
		assertTrue(cf.get().isFinishing());
		reader.restart().start().resume();
		assertEquals(4, page(reader.get()));
		assertTrue(narration(reader.get()).isPlaying());

		cf = thumbnails(reader);
		// Back without a pick: onCreate has reset intentto to -1, so the 4 left by the first pick
		// must not move the page again.
		cf.get().onBackPressed();
		assertTrue(cf.get().isFinishing());
		reader.restart().start().resume();
		assertEquals(4, page(reader.get()));
		assertTrue(narration(reader.get()).isPlaying());
	}
}
