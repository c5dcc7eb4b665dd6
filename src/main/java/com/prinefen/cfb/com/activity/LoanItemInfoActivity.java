/*
 * Shows one loan's details and uploaded images from a JSON reply passed in by an earlier screen.
 * startIntent stores the reply in the static respInfo before launching. onCreate measures the
 * screen width, binds the views in initView, then calls initData to parse the reply. initData
 * fills text views from the "borrowWind" and "rateInfo" objects, collects each "upfilesList"
 * entry's "fileurl" into imgUrl for the grid adapter, and hides the image section when there are
 * none. Tapping an image opens ChujieDetailsBigImgActivity with that image's URL.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.ChujieDetailsImgAdapter;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.widgets.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款项目面的信息界面
 */
public class LoanItemInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/*********声明从前一界面传递过来的数据信息xml字段开始*********/
	private static String respInfo;
	private JSONObject jsonObject;
	/*********声明从前一界面传递过来的数据信息xml字段结束*********/

	/***头部RelativeLayout开始***/
	private ImageView iv_loan_item_info_back;
	/***头部RelativeLayout结束***/

	/***布局界面文字控件开始***/
	private TextView tv_loan_item_info_names;   // 名字控件
	private TextView tv_loan_item_info_number;  // 年龄控件
	private TextView tv_loan_item_info_gender;  // 性别控件
	private TextView tv_loan_item_info_education;   // 学历控件
	private TextView tv_loan_item_info_id_number;   // 身份证号控件
	private TextView tv_loan_item_info_address; // 来源地区控件
	private TextView tv_loan_item_info_family_text; // 家庭状况及工作信息控件
	private TextView tv_loan_item_info_payment_text;    // 还款来源控件
	/****借款详情文本信息控件结束****/

	/****出借详情部分的文本信息控件****/
	private TextView tv_loan_item_info_family_collateral_information;   // 家庭状况与抵（质）押物情况控件
	private TextView tv_loan_item_info_asset_overview;  // 资产综述控件
	private TextView tv_loan_item_info_comprehensive_evaluation;    //   综合评价控件
	private TextView tv_loan_item_info_payment_text_two;    // 还款来源

	private NoScrollGridView nsgv;
	
	// 包含图片区域的Linearlayout布局
	private LinearLayout ll_title_img;

	/***出借图片处理：***/

	private String[] imgUrl;
	private JSONArray upfilesList;
	private JSONObject upfilesListItem;
	private ChujieDetailsImgAdapter mAdapter;
	private int screenWidth;
	private JSONObject getBorrowWind;
	private JSONObject getRateInfo;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findViewById calls search this layout.
		setContentView(R.layout.activity_loan_item_info);
		
		// 获取屏幕宽度，供图片适配器使用
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Measured before initData because the image adapter is constructed with this width.
        screenWidth = metric.widthPixels;
		
		initView();
		
		// 数据初始化
		initData();
	}
	

	public void initView() {
		iv_loan_item_info_back = (ImageView) findViewById(R.id.iv_loan_item_info_back);
		iv_loan_item_info_back.setOnClickListener(this);

		/***布局界面文字控件初始化开始***/
		tv_loan_item_info_names = (TextView) findViewById(R.id.tv_loan_item_info_names);    // 名字控件初始化
		tv_loan_item_info_number = (TextView) findViewById(R.id.tv_loan_item_info_number);  // 年龄控件初始化
		tv_loan_item_info_gender = (TextView) findViewById(R.id.tv_loan_item_info_gender);  // 性别控件初始化
		tv_loan_item_info_education = (TextView) findViewById(R.id.tv_loan_item_info_education);    // 学历控件初始化
		tv_loan_item_info_id_number = (TextView) findViewById(R.id.tv_loan_item_info_id_number);    // 身份证号控件初始化
		tv_loan_item_info_address = (TextView) findViewById(R.id.tv_loan_item_info_address);    // 来源地区控件初始化
		tv_loan_item_info_family_text = (TextView) findViewById(R.id.tv_loan_item_info_family_text);    // 家庭状况控件初始化
		tv_loan_item_info_payment_text = (TextView) findViewById(R.id.tv_loan_item_info_payment_text);  // 还款来源控件初始化


		// 借款附加信息部分
		tv_loan_item_info_family_collateral_information = (TextView) findViewById(R.id.tv_loan_item_info_family_collateral_information);    // 家庭状况、抵（质）押物情况初始化
		tv_loan_item_info_asset_overview = (TextView) findViewById(R.id.tv_loan_item_info_asset_overview);    // 资产综述初始化
		tv_loan_item_info_comprehensive_evaluation = (TextView) findViewById(R.id.tv_loan_item_info_comprehensive_evaluation);  // 综合评价初始化
		tv_loan_item_info_payment_text_two = (TextView) findViewById(R.id.tv_loan_item_info_payment_text_two);  // 还款来源
		/***布局界面文字控件初始化结束***/
		
		// 出借图片
		nsgv = (NoScrollGridView)findViewById(R.id.nsgv_details_chujie);
		
		ll_title_img = (LinearLayout)findViewById(R.id.ll_title_img);
	}


	/*****
	 * fun：数据初始化方法
	 * ****/
	private void initData() {
		try {
			// Any JSONException, such as a missing "borrowWind" or "rateInfo" object, skips the
			// rest of initData. Later views then keep their layout text, and the grid gets no
			// adapter or click listener.
			jsonObject = new JSONObject(respInfo);
			
			/***Part1：获取借款详情的JSON文件，并将数据放置到指定的地方***/
			getBorrowWind = jsonObject.getJSONObject("borrowWind");
			getRateInfo = jsonObject.getJSONObject("rateInfo");
			
			tv_loan_item_info_names.setText(getBorrowWind.getString("realname"));    // 名字数据放置初始化
			tv_loan_item_info_number.setText(getBorrowWind.getString("age"));  // 年龄数据放置初始化
			tv_loan_item_info_gender.setText(getBorrowWind.getString("sexEcho"));  // 性别数据放置初始化
			tv_loan_item_info_education.setText(getRateInfo.getString("eduEco"));    // 学历数据放置初始化
			tv_loan_item_info_id_number.setText(getBorrowWind.getString("card_id"));    // 身份证号数据放置初始化
			// An address of seven or more characters shows only its first seven plus "*****". A
			// ten-character address therefore loses its last three characters, while a
			// seven-character one is shown whole with the asterisks appended. Shorter addresses
			// appear unchanged.
			if (getRateInfo.getString("address").length() >= 7) {
				tv_loan_item_info_address.setText(getRateInfo.getString("address").
						substring(0, 7) +"*****");    // 来源地区数据放置初始化
			}else {
				tv_loan_item_info_address.setText(getRateInfo.getString("address"));
			}
			
			// Only this field is trimmed of leading and trailing whitespace.
			tv_loan_item_info_family_text.setText(getBorrowWind.getString("familyWork").trim());    // 家庭状况数据放置初始化			
			tv_loan_item_info_payment_text.setText(getBorrowWind.getString("repaySrc"));    // 还款来源数据放置初始化
			
			/*****Part2：认真的处理借款附加信息部分*****/
			tv_loan_item_info_family_collateral_information.setText(getBorrowWind.getString("pledgeObj"));
			tv_loan_item_info_asset_overview.setText(getBorrowWind.getString("objSituation"));
			tv_loan_item_info_comprehensive_evaluation.setText(getBorrowWind.getString("overall"));
			// The same "repaySrc" value fills both repayment-source views.
			tv_loan_item_info_payment_text_two.setText(getBorrowWind.getString("repaySrc"));




			/****出借图片处理：****/
			upfilesList = jsonObject.getJSONArray("upfilesList");
			// imgUrl is sized to the array so index i matches grid position i, which onItemClick
			// relies on.
			imgUrl = new String[upfilesList.length()];
			for(int i = 0; i < upfilesList.length(); i++){
				upfilesListItem = upfilesList.getJSONObject(i);

				imgUrl[i] = upfilesListItem.getString("fileurl");

			}
			mAdapter = new ChujieDetailsImgAdapter(imgUrl, screenWidth);
			nsgv.setAdapter(mAdapter);
			
			// 判断是否数据为空
			if(mAdapter.getCount() == 0){
				// An empty "upfilesList" gives the adapter zero items, so the whole image section,
				// title included, is removed from the layout.
				ll_title_img.setVisibility(View.GONE);
			}
			
			nsgv.setOnItemClickListener(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_loan_item_info_back:
			finish();
			break;

		default:
			break;
		}
	}

	/*******
	 * fun：跳转到Activity
	 * *****/
	public static void startIntent(Context ctx, Bundle bundle){
		Intent intent = new Intent(ctx, LoanItemInfoActivity.class);
		// respInfo is static, so the reply travels through the class rather than the Intent. It
		// must be set before startActivity so initData can parse it.
		respInfo = bundle.getString("resp"); // 将数据放置到respInfo中
		ctx.startActivity(intent);
	}

	
	

	/****
	 * fun：输出对于图片的大图
	 * **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(LoanItemInfoActivity.this, ChujieDetailsBigImgActivity.class);
		// position indexes imgUrl directly, which holds because the grid's adapter was built from
		// this same array.
		intent.putExtra("ImgUrl", imgUrl[position]);
		startActivity(intent);
	}
}
