/*
 * Secondary screens override initViews to find their views and register this activity as their
 * click listener. A subclass that overrides onClick keeps the back button closing the screen only
 * if it calls super.onClick.
 */
package com.renletra.waterpurifier;

import android.app.Activity;
import android.view.View;

/**
 * Base of the secondary screens: each one sets itself as the click listener of its views, and the
 * header's back button closes the screen.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButton) {
			finish();
		}
	}
}
