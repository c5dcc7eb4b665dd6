/*
 * Shows the user's bound bank card from a JSON reply that the caller hands in through startIntent:
 * a masked card number, the bank name, a logo chosen by bank id, and either a change-card button
 * or change-explanation links, depending on a flag. startIntent stores the reply in the static
 * respInfo before launching, and onCreate then calls initView and initData to parse it, so
 * startIntent has to run first. The explanation links open ChangeBankCardExplainActivity, and the
 * change button opens AuthenticationIdentityActivity and closes this screen.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_my_bank_name,tv_my_bank_type,tv_my_bank_number,tv_change_bank_do,tv_my_bank_change_explain_one;
	private TextView tv_my_bank_change_explain_two;
	private ImageView iv_my_bank_image,iv_my_bank_card_back;
	private ImageView iv_logo_bank;
	private LinearLayout ll_my_bank_change;
	/**
	 * Static, so the value outlives each activity instance and is shared by all of them; every
	 * startIntent call overwrites it.
	 */
	private static String respInfo;
	private  static JSONObject respJson = null;
	private String id_bank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		initView();
	}
	
	/*初始化控件并为控件加上监听事件*/
	public void initView(){
		iv_my_bank_card_back = (ImageView) findViewById(R.id.iv_my_bank_card_back);
		iv_my_bank_card_back.setOnClickListener(this);
		iv_my_bank_image = (ImageView) findViewById(R.id.iv_my_bank_image);
		tv_my_bank_name = (TextView) findViewById(R.id.tv_my_bank_name);
		tv_my_bank_type = (TextView) findViewById(R.id.tv_my_bank_type);
		tv_my_bank_number = (TextView) findViewById(R.id.tv_my_bank_number);
		iv_logo_bank = (ImageView) findViewById(R.id.iv_my_bank_image);
		tv_change_bank_do = (TextView) findViewById(R.id.tv_change_bank_do);
		tv_change_bank_do.setOnClickListener(this);
		tv_my_bank_change_explain_one = (TextView) findViewById(R.id.tv_my_bank_change_explain_one);
		tv_my_bank_change_explain_one.setOnClickListener(this);
		tv_my_bank_change_explain_two = (TextView) findViewById(R.id.tv_my_bank_change_explain_two);
		tv_my_bank_change_explain_two.setOnClickListener(this);
		ll_my_bank_change = (LinearLayout) findViewById(R.id.ll_my_bank_change);
		// initData runs last because it writes into the views looked up above.
		initData();
	}
	
	/*初始化数据；传入服务器返回来的json字符串，解析成JSONObject*/
	public  void initData(){
		try {
			// respInfo is set by startIntent before the activity starts; opening this screen any
			// other way, or recreating it after the process was killed, leaves it unset.
			if (respInfo == null) {
				// Throwing here sends a missing reply down the same catch path as malformed JSON,
				// so the layout keeps its defaults.
				throw new JSONException("no reply");
			}
			respJson = new JSONObject(respInfo);
			String RespCode = respJson.getString("RespCode");
			// Only the code "000" updates the screen; any other code leaves the views as the
			// layout defines them.
			if (RespCode.equals("000")) {
				// If bankVo or any of the keys read below is missing, JSONException skips every
				// view update that comes after it.
				String chinapnr_openacctid = respJson.getJSONObject("bankVo").getString("chinapnr_openacctid");
				String chinapnr_bank_name = respJson.getJSONObject("bankVo").getString("chinapnr_bank_name");
				String is_banking = respJson.getString("ivtFlag");
				// ivtFlag "1" hides the change button and shows the explanation links, and "0"
				// does the reverse; any other value leaves both as the layout defines them.
				if(is_banking.equals("1")){
					tv_change_bank_do.setVisibility(View.GONE);
					ll_my_bank_change.setVisibility(View.VISIBLE);
				}else if(is_banking.equals("0")){
					tv_change_bank_do.setVisibility(View.VISIBLE);
					ll_my_bank_change.setVisibility(View.GONE);
				}
				// With 16 characters, only the first 4 and last 4 show, e.g. "1234567890123456"
				// becomes "1234 ****  **** 3456" (with a double space from the concatenation).
				if(chinapnr_openacctid.length() == 16){
					tv_my_bank_number.setText(chinapnr_openacctid.substring(0, 4)+" **** "+" "+"****"+" "+chinapnr_openacctid.substring(12, 16));
				}else if(chinapnr_openacctid.length() < 16){
					// Numbers shorter than 16 characters, including an empty one, are shown
					// unmasked.
					tv_my_bank_number.setText(chinapnr_openacctid);
				}else{
					// Numbers longer than 16 characters keep the first 4 and everything from index
					// 16 on, e.g. 19 characters "1234567890123456789" become "1234 ****  **** ****
					// 789".
					tv_my_bank_number.setText(chinapnr_openacctid.substring(0, 4)+" **** "+" "+"****"+" "+"****"+" "+chinapnr_openacctid.substring(16, chinapnr_openacctid.length()));
				}
				tv_my_bank_name.setText(chinapnr_bank_name);
				
				id_bank = respJson.getJSONObject("bankVo").getString("chinapnr_openbankid");
				// Each known bank id selects its own logo drawable; any other id, including an
				// empty one, falls through to logo_default_bank.
				if(id_bank.equals("0102")){
					iv_logo_bank.setImageResource(R.drawable.logo_icbc);
				}else if(id_bank.equals("0103")){
					iv_logo_bank.setImageResource(R.drawable.logo_abc);
				}else if(id_bank.equals("0104")){
					iv_logo_bank.setImageResource(R.drawable.logo_boc);
				}else if(id_bank.equals("0105")){
					iv_logo_bank.setImageResource(R.drawable.logo_ccb);
				}else if(id_bank.equals("0301")){
					iv_logo_bank.setImageResource(R.drawable.logo_bcm);
				}else if(id_bank.equals("0308")){
					iv_logo_bank.setImageResource(R.drawable.logo_cmb);
				}else if(id_bank.equals("0309")){
					iv_logo_bank.setImageResource(R.drawable.logo_cib);
				}else if(id_bank.equals("0305")){
					iv_logo_bank.setImageResource(R.drawable.logo_cmbc);
				}else if(id_bank.equals("0306")){
					iv_logo_bank.setImageResource(R.drawable.logo_cgb);
				}else if(id_bank.equals("0310")){
					iv_logo_bank.setImageResource(R.drawable.logo_spdb);
				}else{
					iv_logo_bank.setImageResource(R.drawable.logo_default_bank);
				}
				
				
			}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_bank_change_explain_one:
		// Both explanation rows open the same screen.
		case R.id.tv_my_bank_change_explain_two:
			intent2Activity(ChangeBankCardExplainActivity.class);
			break;
		case R.id.tv_change_bank_do:
			intent2Activity(AuthenticationIdentityActivity.class);
			// Finishing after the launch means that pressing back from the authentication screen
			// does not return here.
			finish();
			break;
		case R.id.iv_my_bank_card_back:
			finish();
			break;
		}
	}

	public static void startIntent(Context ctx,Bundle data) {
		Intent intent = new Intent(ctx, MyBankCardActivity.class);
		// respInfo must be assigned before startActivity, because onCreate reads it; a missing
		// "resp" key stores null, which initData then reports as "no reply".
		respInfo = data.getString("resp");
		ctx.startActivity(intent);
	}

}
