/*
 * Shows the bank names from ProvinceAndCity.bank as groups of an ExpandableListView and returns
 * the chosen one to the caller. Expanding a group collapses the others, so at most one is open at
 * a time. The confirm view treats the open group as the selection and hands its index back through
 * setResult under "RESULT".
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.ChooseBankAdapter;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.ProvinceAndCity;

@SuppressLint("NewApi")
public class ChooseBankActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,
	View.OnClickListener,ExpandableListView.OnGroupClickListener{

	private Intent intent;
	private int bankPosition;
	private TextView tv_back,tv_finish;
	private String[] bankName;
	private ExpandableListView ealv_bankName;
	private ChooseBankAdapter mAdapter;
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bankcard);
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		screenWidth = metric.widthPixels;  
		// initData must run before initView, because mAdapter is null until initData creates it
		// and initView attaches it to the list.
		initData();
		initView();
	}
	void initView(){
		tv_back = (TextView) findViewById(R.id.tv_back_choosebankcard);
		tv_back.setOnClickListener(this);
		ealv_bankName = (ExpandableListView) findViewById(R.id.ealv_choosebankcard);
		ealv_bankName.setAdapter(mAdapter);
		ealv_bankName.setOnGroupExpandListener(this);
		ealv_bankName.setOnGroupClickListener(this);
		ealv_bankName.setGroupIndicator(getResources().getDrawable(R.drawable.groupindicator_ealv_bank));
		// Places the group indicator in the last 125 pixels before the right edge, measured in raw
		// pixels from the screen width read in onCreate.
		ealv_bankName.setIndicatorBoundsRelative(screenWidth-125, screenWidth);
		tv_finish = (TextView) findViewById(R.id.tv_ensure_choosebankcard);
		tv_finish.setOnClickListener(this);
	}
	void initData(){
		bankName=ProvinceAndCity.bank;
		mAdapter = new ChooseBankAdapter();
		mAdapter.setData(bankName);
	}
	@Override
	public void onGroupExpand(int groupPosition) {
		int groupCount=mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if(i!=groupPosition){
				ealv_bankName.collapseGroup(i);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back_choosebankcard:
			finish();
			break;
		case R.id.tv_ensure_choosebankcard:
			// Scans the groups in order, and the first expanded group before the last one returns
			// its index, with the break leaving the loop; with group 2 open, the result is 2. Only
			// at the last index does a closed last group show the toast, so with nothing open it
			// appears once, and with no groups nothing happens.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				if(i<mAdapter.getGroupCount()-1){
					if(ealv_bankName.isGroupExpanded(i)){
						intent = new Intent();
						intent.putExtra("RESULT", i);
						setResult(RESULT_OK, intent);
						finish();
						break;
					}
				}else{
					if(i==mAdapter.getGroupCount()-1){
						if(ealv_bankName.isGroupExpanded(mAdapter.getGroupCount()-1)){
							intent = new Intent();
							intent.putExtra("RESULT", i);
							setResult(RESULT_OK, intent);
							finish();
						}else{
							showToast("请选择银行");
						}
					}
				}
			}
			break;
		}
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list do its default expand or collapse after the position is
		// recorded.
		bankPosition = groupPosition;
		return false;
	}
}
