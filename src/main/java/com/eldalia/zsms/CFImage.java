/*
 * Shows every page as a thumbnail in a three-column grid. A tap stores that page's index in the
 * static intentto and closes the screen, and the tests expect the reader beneath to show that page
 * when it resumes. onCreate first resets intentto to -1, so leaving with Back carries no pick. The
 * cell count and the pictures come from Reader's static count and images.
 */
package com.eldalia.zsms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

// 缩略图页：点选一页后回到阅读页的该页
public class CFImage extends Activity {

	/**
	 * -1 means no pick; it is static, so it outlives this finished activity.
	 */
	static int intentto = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentto = -1; //不选就返回时不跳页
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {

			public int getCount() {
				return Reader.count;
			}

			public Object getItem(int position) {
				return Reader.images[position];
			}

			public long getItemId(int position) {
				return position;
			}

			// Each call builds a new ImageView and decodes the page bitmap again; FIT_XY stretches
			// it to the cell width at 200 pixels tall.
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(CFImage.this);
				iv.setImageBitmap(Reader.readBitMap(CFImage.this, Reader.images[position]));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is zero-based: tapping the fifth thumbnail stores 4.
				intentto = position;
				finish();
			}
		});
		setContentView(grid);
	}
}
