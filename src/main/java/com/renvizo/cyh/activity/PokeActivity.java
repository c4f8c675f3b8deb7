/*
 * Lets the user greet a friend. The friend's uid arrives as an intent extra, a SayHiGridView
 * supplies the chosen greeting action, and tapping the send button posts that action plus the
 * typed note to the server. The activity closes itself once the server answers; on a network
 * failure it stays open so the user can try again.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvalia.R;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.LoadingDialog;
import com.renvizo.cyh.view.gridview.SayHiGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PokeActivity extends Activity implements View.OnClickListener{
	
	private String friend_uid;
	
	private Activity activity;
	private ThemeTitleBack theme;
	private SayHiGridView sayHiGridView;
	
	private LinearLayout gvContainer;
	private EditText note;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poke);
		
		initView();
		initData();
	}
	
	private void initView(){
		activity = this;
		
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(this);
		
		sayHiGridView = new SayHiGridView(activity);
		
		note = (EditText) findViewById(R.id.note);
		
		gvContainer = (LinearLayout) findViewById(R.id.gvContainer);
		gvContainer.addView(sayHiGridView);
		
		findViewById(R.id.btnPoke).setOnClickListener(this);
	}
	
	private void initData(){
		theme.setTitle("打招呼");
		// There is no default here, so a launch without friend_uid leaves the field null, and that
		// null is what sayHi receives.
		friend_uid = getIntent().getExtras().getString("friend_uid");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPoke:
			// The note is sent as typed, possibly empty; the progress dialog opened in onStart is
			// closed in both onSuccess and onFailure.
			Http.sayHi(activity, friend_uid, sayHiGridView.getIndexId(), note.getText().toString(), new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					LoadingDialog.showProgressDialog(activity, "正在打招呼...", true);
				}
				 
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LoadingDialog.closeProgressDialog();
					
					// Whatever text ExJson derives from the response is shown to the user, success
					// or not, before the screen closes.
					String ret = ExJson.resolvSayHiResult(activity, content);
					ShowToask.show(activity, ret, Toast.LENGTH_LONG);
					PokeActivity.this.finish();
				}
				 
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.closeProgressDialog();
					
					ShowToask.show(activity, "服务器无响应!", Toast.LENGTH_LONG);
				}
			});
			break;

		default:
			break;
		}
	}
}
