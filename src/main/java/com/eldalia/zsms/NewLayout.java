/*
 * Home screen whose two reading buttons both start Reader, and whose sound button flips the static
 * sound and relabels itself. Static fields carry these choices to the other activities.
 */
package com.eldalia.zsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// 主页：选择自动播放或自己阅读，开关声音
public class NewLayout extends Activity {

	static boolean autoPlay;
	static boolean sound = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlayout);
		findViewById(R.id.autoPlay).setOnClickListener(onClickListener);
		findViewById(R.id.selfRead).setOnClickListener(onClickListener);
		findViewById(R.id.sound).setOnClickListener(onClickListener);
		showSound();
	}

	// 按键上的字显示声音的开关
	private void showSound() {
		((Button) findViewById(R.id.sound)).setText(sound ? "声音：开" : "声音：关");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sound:
					sound = !sound;
					showSound();
					break;
				default:
					// Any click other than the sound button comes from one of the two reading
					// buttons, and autoPlay is set before startActivity so it is in place when
					// Reader is created.
					autoPlay = v.getId() == R.id.autoPlay;
					startActivity(new Intent(NewLayout.this, Reader.class));
			}
		}
	};
}
