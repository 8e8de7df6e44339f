// Stand-in for the Domob ad view: the ad service cannot be had here and is not rebuilt.
// It shows a plain grey strip, reaches no network and keeps none of the targeting it is given.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class DomobAdView extends TextView {

	public DomobAdView(Context context, String publisherId, String placementId) {
		super(context);
		setText("广告");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setPadding(40, 10, 40, 10);
	}

	public void setKeyword(String keyword) {
	}

	public void setUserGender(String gender) {
	}

	public void setUserBirthdayStr(String birthday) {
	}

	public void setUserPostcode(String postcode) {
	}
}
