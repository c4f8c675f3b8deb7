/*
 * Shows person search results as a three-column grid. `requestData` sends a keyword to the server,
 * and the reply replaces the grid's list. Tapping a cell opens `PersonInfoActivity` with that
 * entry's uid and username. A loading dialog stays up from request start until success or failure.
 * Pull-to-refresh is off and `scrollToBottom` does nothing, so the grid changes only through
 * `requestData`.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.activity.PersonInfoActivity;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.bean.SearchBean;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.FinalBitmap;

public class SearchPersonGridView extends BaseGridView<SearchBean> implements AdapterView.OnItemClickListener{
	private FinalBitmap finalBitmap;
		
	/**
	 * Empty, so reaching the end of the grid loads nothing more.
	 */
	@Override
	protected void scrollToBottom() {		
	}
	
	public SearchPersonGridView(Context context) {
		super(context);
		finalBitmap = FinalBitmap.create(getContext());
		gridView.setNumColumns(3);
		setPullToRefreshEnabled(false);
		gridView.setOnItemClickListener(this);
	}

	public void requestData(String keyword) {
		// The keyword must be non-null. A blank or whitespace-only keyword only shows a toast and
		// sends no request.
		if (keyword.trim().equals("")) {
			ShowToask.show(getContext(), "搜索框不能为空!");
		} else {
			Http.SearchPerson(getContext(), keyword,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialog.showProgressDialog(getContext(),
									"加载中,请稍后...", false);
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// Clearing before parsing makes each search replace the earlier
							// results instead of appending to them.
							getData().clear();
							ExJson.resolvSearchBean(getContext(), getData(),
									content);
							notifyDataSetChanged();
							LoadingDialog.closeProgressDialog();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LoadingDialog.closeProgressDialog();
							ShowToask.show(getContext(), "服务器无响应!");							
						}
					});
		}
	}
	@Override
	protected View getItemView(SearchBean person) {
		// A fresh item view is inflated for every call, with no view reuse.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_person, null);
		ImageView ivPerson = (ImageView)view.findViewById(R.id.ivPerson);
		TextView tvName    = (TextView)view.findViewById(R.id.tvName);
		
		finalBitmap.display(ivPerson, Person.getImgUrl(person.uid));
		tvName.setText(person.username);
		// The name color is chosen from the `AppContext` flag each time an item is built, so a
		// flag change shows only once items are rebuilt.
		if(AppContext.BOTI_MODE_SUN_NIGHT){
			tvName.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
		}else{
			tvName.setTextColor(getResources().getColor(R.color.white));
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes `getData()` directly, so grid positions must line up with
		// that list.
		SearchBean person = getData().get(position);
		Intent intent = new Intent(getContext(),PersonInfoActivity.class);
		intent.putExtra("uid", person.uid);
		intent.putExtra("username", person.username);
		getContext().startActivity(intent);		
	}

}
