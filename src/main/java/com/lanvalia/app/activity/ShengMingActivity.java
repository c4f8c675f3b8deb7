/*
 * Shows a read-only text screen: the text passed in the "text" extra goes into the body, the
 * header reads "声明", and the back button closes the screen.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.util.APPUtils;

public class ShengMingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheng_ming);
		TextView view = (TextView) findViewById(R.id.textview);
		// The intent must carry extras, or getExtras() returns null and this line throws.
		view.setText(getIntent().getExtras().getString("text"));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(ShengMingActivity.this);
			}
		});
		
		((TextView) findViewById(R.id.head_title_text)).setText("声明");
	}
}
