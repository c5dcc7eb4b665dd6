/*
 * Fills a lending-agreement screen from the "Json" extra that InvestmentDetailsActivity sends. The
 * ownList object supplies the real name, amount, product name, ID number and signing date, and the
 * user name comes from GlobalParams. initView binds the views and chooses the agreement image from
 * GlobalParams.term, then initData fills the text. The decoded bitmap is recycled in onDestroy.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentProtocolActivity extends BaseActivity{
	
	private TextView tv_account;				//金额
	private TextView tv_userName;			//用户名
	private TextView tv_cardId;					//身份证号
	private TextView tv_realName;	//姓名
	private TextView tv_productType;		//产品类型
	private TextView tv_year,tv_month,tv_day; //年月日
	private TextView tv_close;
	
	private ImageView iv_rest_protocol;//到期保证协议
	private String respInfo;
	/**
	 * Stays null when term is neither "0" nor "1". In that case the image view is given no bitmap
	 * and onDestroy skips recycling.
	 */
	private Bitmap bitmap=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_investment);
		initView();
		initData();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		tv_account=(TextView) findViewById(R.id.tv_amount_invsetmentprotocol);
		tv_cardId=(TextView) findViewById(R.id.tv_number_credentials_invsetmentprotocol);
		tv_day=(TextView) findViewById(R.id.tv_day_protocol);
		tv_month=(TextView) findViewById(R.id.tv_month_protocol);
		tv_productType=(TextView) findViewById(R.id.tv_type_invsetmentprotocol);
		tv_realName=(TextView) findViewById(R.id.tv_name_invsetmentprotocol);
		tv_userName=(TextView) findViewById(R.id.tv_userid_invsetmentprotocol);
		tv_year=(TextView) findViewById(R.id.tv_year_protocol);
		tv_close=(TextView) findViewById(R.id.tv_back_protocol_investment);
		iv_rest_protocol=(ImageView) findViewById(R.id.iv_rest_protocol);
		setImage();
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(){
		try {
			JSONObject respJson=new JSONObject(getIntent().getStringExtra("Json"));
			// ownList arrives as a JSON object encoded as a string inside the response, so it is
			// parsed a second time.
			JSONObject ownJson=new JSONObject(respJson.getString("ownList"));
			tv_realName.setText(ownJson.getString("realname"));
			tv_account.setText(new DecimalFormat("0").format(ownJson.getDouble("account")));
			tv_userName.setText(GlobalParams.V2_userName);
			tv_productType.setText(ownJson.getString("name"));
			tv_cardId.setText(ownJson.getString("card_id"));
			// addTime is in seconds, and appending "000" turns it into milliseconds for Date, for
			// example "5" becomes 5000. The first ten characters of the formatted text are the
			// yyyy-MM-dd part, which is split on '-' into year, month and day.
			String time=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(Long.valueOf(ownJson.getString("addTime")+"000"))).substring(0,10);
			String arrays[]=time.split("\\-");
			tv_year.setText(arrays[0]);
			tv_month.setText(arrays[1]);
			tv_day.setText(arrays[2]);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//根据条款显示不同的图片
	private void setImage(){
		// term is set by InvestmentDetailsActivity.initData, and equals is called on it, so it
		// must already be non-null when this screen opens.
		if(GlobalParams.term.equals("0")){ //老条款
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rest_protocol);
		}else if(GlobalParams.term.equals("1")){ //新条款
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_rest_protocol);
		}
		iv_rest_protocol.setImageBitmap(bitmap);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null)
			bitmap.recycle();
	}

}
