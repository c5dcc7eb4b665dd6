/*
 * Runs a screen for redeeming one holding. getDataFromSuper reads the holding's figures and a JSON
 * summary from the launching intent and builds a masked card number, and initView then fills the
 * labels from those fields, so it must run second. While the user types, a text watcher checks the
 * amount against the daily limit and the redeemable principal and previews the exit fee and total
 * payout. On submit the amount must be non-empty and a multiple of 1000; after a confirmation
 * dialog a POST is sent, and a "000" reply lowers the stored redeemable principal and offers to
 * open the business record screen.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick tells the back label from the submit label by view
 * id.
 */
public class RedeemApplyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private Intent intent;
	/**
	 * principal, interest, rate and days come from intent extras, while factorage and maxAmount
	 * come from the JSON summary; amount holds the last value parsed from the input field.
	 */
	private double principal, interest, rate, factorage, maxAmount, amount;
	/**
	 * Starts from the JSON "accYes" value and is reduced after each successful redemption, so it
	 * is the upper bound the watcher checks against.
	 */
	private double canBackPrincipal;
	private DecimalFormat format, intFormat;
	private String holdDays, leftRate, nextDays;
	private int id, days;
	private TextView tv_name_bank, tv_number_bank, tv_principal, tv_interest,
			tv_maximum, tv_cost_exit, tv_total_amount, tv_canBackPrincipal;
	/**
	 * aMount is the watcher's trimmed text; redeemAmount is captured on submit and is both sent as
	 * "amt" and later subtracted from canBackPrincipal.
	 */
	private String bankCardNo, bankName, aMount,redeemAmount;
	private EditText et_amount;
	private TextView tv_ensure_redeem;
	private ImageView iv_logo_bank;
	/**
	 * Starts empty and receives the masked, spaced card number joined from bankCN.
	 */
	private String bankCardNo2;
	private List<String> bankCN;
	/**
	 * jsonObject first holds the intent's summary and is later overwritten by each server reply in
	 * onSuccess.
	 */
	private JSONObject jsonObject,jsonItem;
	private HttpUtils httpUtils;
	private RequestParams params;
	private AlertDialog mDialog;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDataFromSuper runs before initView because initView formats principal, interest,
		// maxAmount and canBackPrincipal and reads bankName and bankCardNo2.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_redeem);
		getDataFromSuper();
		initView();
	}

	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_apply_redeem);
		tv_back.setOnClickListener(this);
		tv_name_bank = (TextView) findViewById(R.id.tv_name_bank_redeem);
		tv_number_bank = (TextView) findViewById(R.id.tv_number_card_bank);
		iv_logo_bank = (ImageView) findViewById(R.id.iv_logo_bank_redeem);
		tv_principal = (TextView) findViewById(R.id.tv_principal_apply_redeem);
		tv_interest = (TextView) findViewById(R.id.tv_interest_apply_redeem);
		tv_maximum = (TextView) findViewById(R.id.tv_maximum_apply_redeem);
		et_amount = (EditText) findViewById(R.id.et_amount_apply_redeem);
		tv_cost_exit = (TextView) findViewById(R.id.tv_amount_pay_exit);
		tv_total_amount = (TextView) findViewById(R.id.tv_amount_total_apply_redeem);
		tv_ensure_redeem = (TextView) findViewById(R.id.tv_submit_apply_redeem);
		tv_canBackPrincipal = (TextView) findViewById(R.id.tv_principal_can_apply_redeem);
		tv_principal.setText(format.format(principal));
		tv_interest.setText(format.format(interest));
		tv_name_bank.setText(bankName);
		tv_number_bank.setText(bankCardNo2);
		tv_maximum.setText(format.format(maxAmount));
		tv_cost_exit.setText("0.00");
		tv_canBackPrincipal.setText(format.format(canBackPrincipal));

		// Picks a logo by exact string match on the bank name from the JSON; any name not listed
		// falls through to the default logo.
		if (bankName.equals("中国农业银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_abc);
		} else if (bankName.equals("中国建设银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_ccb);
		} else if (bankName.equals("交通银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_bcm);
		} else if (bankName.equals("中国银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_boc);
		} else if (bankName.equals("广东发展银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_cgb);
		} else if (bankName.equals("兴业银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_cib);
		} else if (bankName.equals("招商银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_cmb);
		} else if (bankName.equals("中国民生银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_cmbc);
		} else if (bankName.equals("中国工商银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_icbc);
		} else if (bankName.equals("上海浦东发展银行")) {
			iv_logo_bank.setImageResource(R.drawable.logo_spdb);
		} else {
			iv_logo_bank.setImageResource(R.drawable.logo_default_bank);
		}

		et_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				aMount = et_amount.getText().toString().trim();
				
					if (aMount.length() != 0) {
						amount = Double.parseDouble(aMount);
						// Only previews when a daily limit exists and the amount is within both
						// bounds. For example, 1000 at rate 8 for 90 days with factorage 0.005
						// gives interest 1000*8/100*90/360 = 20 and fee 5, so the total shown is
						// 1015.00.
						if (maxAmount != 0 && amount <= canBackPrincipal &&amount <= maxAmount) {
							double fee = amount * factorage;
							// interest over the held days on a 360-day year, plus principal, minus the exit fee
							tv_total_amount
									.setText(format
											.format(amount * rate
													/ 100 * days / 360
													+ amount - fee));
							tv_cost_exit.setText(format.format(fee));
						}else if(maxAmount == 0){
							new AlertDialog.Builder(RedeemApplyActivity.this).setMessage("\n很抱歉，您今日的赎回额度已满，请明天再次申请。").setNegativeButton("好的", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
							// Clearing the field inside afterTextChanged fires the watcher again
							// with empty text; that pass takes the final else branch and also
							// zeroes the fee label.
							et_amount.setText("");
							tv_total_amount.setText("0.00");
						}else if(amount > canBackPrincipal){
							new AlertDialog.Builder(RedeemApplyActivity.this).setMessage("\n很抱歉，您所输入的金额超过您可赎回的本金，请重新输入金额。").setNegativeButton("好的", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
							et_amount.setText("");
							tv_total_amount.setText("0.00");
						}else if(amount > maxAmount){
							new AlertDialog.Builder(RedeemApplyActivity.this).setMessage("\n很抱歉，您所输入的金额超过今日的赎回额度，请重新输入金额。").setNegativeButton("好的", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
							et_amount.setText("");
							tv_total_amount.setText("0.00");
						}
					} else {
						// An empty field resets both previews instead of parsing, since parsing an
						// empty string would throw.
						tv_total_amount.setText("0.00");
						tv_cost_exit.setText("0.00");
					}
				}
			});
		tv_ensure_redeem.setOnClickListener(this);
	}

	void getDataFromSuper() {
		// Money is shown with exactly two decimals, so 1015 renders as "1015.00".
		format = new DecimalFormat("0.00");
		intFormat = new DecimalFormat("0");
		bankCN = new ArrayList<String>();
		bankCardNo2 = new String();
		intent = getIntent();
		// Missing extras default to 0, which for days leaves the interest term at zero.
		principal = intent.getDoubleExtra("PRINCIPAL", 0);
		interest = intent.getDoubleExtra("INTEREST", 0);
		id = intent.getIntExtra("ID", 0);
		rate = intent.getDoubleExtra("RATE", 0);
		days = intent.getIntExtra("DAYS", 0);

		try {
			// The summary supplies the hold-day and rate texts for the confirm dialog, the card
			// fields under "bankVo", the fee rate, the daily limit and the redeemable principal.
			jsonObject = new JSONObject(intent.getStringExtra("JSONOBJECT"));
			holdDays = jsonObject.getString("holdDays");
			leftRate = jsonObject.getString("leftRate");
			nextDays = jsonObject.getString("nextDays");
			jsonItem = jsonObject.getJSONObject("bankVo");
			bankCardNo = jsonItem.getString("chinapnr_openacctid");
			bankName = jsonItem.getString("chinapnr_bank_name");
			factorage = jsonObject.getDouble("loadFeeRate");
			maxAmount = jsonObject.getDouble("daysLimit");
			canBackPrincipal = jsonObject.getDouble("accYes");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// split the card number into groups of four digits
		if(bankCardNo.length()%4==0){
			for (int i = 0; i < bankCardNo.length(); i+=4) {
				bankCN.add(bankCardNo.substring(i, i + 4) + "  ");
			}
		}else{
			// For a 19-digit number, temp covers the first 16 digits, so four groups are added and
			// then the last 3 digits as a fifth group without trailing spaces.
			String temp = bankCardNo.substring(0, bankCardNo.length()-bankCardNo.length()%4);
			for (int i = 0; i < temp.length(); i+=4) {
				bankCN.add(bankCardNo.substring(i, i + 4) + "  ");
			}
			bankCN.add(bankCardNo.substring(bankCardNo.length()-bankCardNo.length()%4));
		}
		
		// mask every group except the first and the last
		for (int j = 1; j < bankCN.size()-1; j++) {
			bankCN.remove(j);
			bankCN.add(j, "****  ");
		}

		// Joins the groups in order into bankCardNo2, which initView shows as the card number.
		for (int i = 0; i < bankCN.size(); i++) {
			bankCardNo2 = bankCardNo2 + bankCN.get(i);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_apply_redeem:
			finish();
			break;
		case R.id.tv_submit_apply_redeem:
			// Reads the field again at submit time, independent of the watcher's aMount.
			redeemAmount = et_amount.getText().toString().trim();
			if (redeemAmount.equals("")) {
				new AlertDialog.Builder(this).setMessage("\n                 请输入赎回金额\n")
						.setNegativeButton("好的", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			} else if (Integer.parseInt(redeemAmount)%1000!=0) {
				new AlertDialog.Builder(this).setMessage("\n             请输入1000的整数倍\n")
						.setNegativeButton("好的", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			} else {
				// Only the positive button sends the request; cancelling just closes the dialog.
				new AlertDialog.Builder(RedeemApplyActivity.this).setMessage("\n您已投资该产品"+holdDays+"天，还剩"+nextDays+"天即可加息"+leftRate+"%!"+"您确定要赎回吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// A new HttpUtils and RequestParams are built on each confirmed
								// submit.
								httpUtils = new HttpUtils();
								params = new RequestParams();
								params.addBodyParameter("sKey", GlobalParams.V2_sKey);
								params.addBodyParameter("userID", GlobalParams.V2_userID);
								// The holding id comes from the intent's "ID" extra and is sent as
								// text.
								params.addBodyParameter("TndId", Integer.toString(id));
								params.addBodyParameter("amt", redeemAmount);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/Melon/apiBack/fortune/payBack2.do", params, new RequestCallBack<String>() {
							

							@Override
							public void onStart() {
								super.onStart();
								// The submit label is made unclickable while the request is
								// pending, which blocks repeated submits.
								LoadingDialogUtils.showLoadingDialog(RedeemApplyActivity.this, "提交中...", true);
								tv_ensure_redeem.setClickable(false);
								tv_ensure_redeem.setText("提交中");
							}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										showToast("网络连接异常");
										LoadingDialogUtils.closeLoadingDialog();
										// Restores the submit label so the user can retry after a
										// network error.
										tv_ensure_redeem.setClickable(true);
										tv_ensure_redeem.setText("申请赎回");
									}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// Re-enables the submit label before parsing, so it is usable
								// again whatever RespCode the server returns.
								LoadingDialogUtils.closeLoadingDialog();
								tv_ensure_redeem.setClickable(true);
								tv_ensure_redeem.setText("申请赎回");
									try {
										jsonObject = new JSONObject(
												arg0.result);
										String code = jsonObject.getString("RespCode");
										if (code.equals("000")) {
											// Updates the displayed and stored redeemable principal by the
											// redeemed amount, so later input in the watcher is checked
											// against the reduced value.
											tv_canBackPrincipal.setText(format.format(canBackPrincipal-Double.parseDouble(redeemAmount)));
											// The stored value changes only on a "000" reply, so
											// failed or rejected requests leave the limit as it
											// was.
											canBackPrincipal = canBackPrincipal - Double.parseDouble(redeemAmount);
											new AlertDialog.Builder(RedeemApplyActivity.this)
										      .setTitle("")
										      .setMessage("\n                  赎回申请成功\n")
										      .setIcon(R.drawable.dialog_icon) 
										      .setPositiveButton("确定", new DialogInterface.OnClickListener(){
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													// The global flag is set before intent2Activity, so
													// it is already in place when BusinessRecordActivity
													// starts.
													GlobalParams.v2_tiaozhuan = "1";
													intent2Activity(BusinessRecordActivity.class);
												}
											}).show();
										} else {
											// Any other code shows the server's own RespDesc text
											// as a toast.
											showToast(jsonObject.getString("RespDesc"));
								}
									} catch (JSONException e) {
										e.printStackTrace();
							}
				}
							});
									}
						}).show();

			}
			break;
		default:
			break;
		}
	}

}
