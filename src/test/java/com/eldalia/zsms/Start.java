package com.eldalia.zsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

// The start: Robolectric hosts the app. Run with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

	static final int SOUND_MS = 2000; // how long every sound lasts

	// The host's part: each sound gets a length, and a call in a wrong state is answered as a device answers it.
	static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	// Robolectric's MediaPlayer.create marks its player initialized before giving it a sound, which a device-like
	// player refuses: create it in a device's order (named in robolectric.properties).
	@Implements(MediaPlayer.class)
	public static class DevicePlayer extends ShadowMediaPlayer {

		@Implementation
		protected static MediaPlayer create(Context context, int resId) {
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource("android.resource://" + context.getPackageName() + "/" + resId);
				player.prepare();
				return player;
			} catch (IOException e) {
				return null;
			}
		}
	}

	// Opens the activity that the manifest names as launcher, as Android opens it.
	static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		host();
		Activity activity = launch();
		System.out.println(activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v instanceof TextView && v.isShown()) {
			System.out.println("  [" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				print(((ViewGroup) v).getChildAt(k));
			}
		}
	}
}
