/*
 * Collects the account holder's name, ID number, bank, province, city, card number and branch
 * name, checks them, and posts them with the session credentials from GlobalParams to register the
 * user's bank identity. The bank comes back from ChooseBankActivity through onActivityResult,
 * while province and city are picked from full-screen popup lists filled from ProvinceAndCity
 * arrays. The chosen positions are kept in bankId, provinceId and cityId and only turned into the
 * codes the server receives at submit time. A province must be chosen before the city popup has a
 * list to show, because picking a province is what fills citysName. A successful registration
 * triggers a second request for the user's info, whose raw response is handed to
 * SecurityCenterActivity.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.PopwindowLvAdapter;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.config.ProvinceAndCity;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationIdentityActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bankName, tv_province, tv_city, tv_click, tv_back_authentication_identity;
    private EditText et_personName,et_cardID,et_bankCardID,et_zhihangName;
    /**
     * banksName is the label table behind bankId, provincesName the full province list, and
     * citysName the city list for the province picked most recently.
     */
    private String[] banksName, provincesName, citysName;
    /**
     * Row positions, not server codes: bankId comes from the bank picker's result, provinceId and
     * cityId from popup rows, and all three index the ProvinceAndCity code tables when the form is
     * submitted.
     */
    private int bankId, provinceId, cityId;
    /**
     * The popup, its root view, list and close button are rebuilt on every province or city click,
     * so these fields always refer to the popup opened last.
     */
    private PopupWindow mPop;
    private ImageView iv_close_pop;
    private RequestParams params;
    private HttpUtils httpUtils;
    private ListView lv_pop;
    private PopwindowLvAdapter provinceAdapter;
    private View view;
    private String personName, cardID, bankName, provinceName, cityName, bankCardID, zhihangName;
    private LinearLayout ll_authentication_look_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_identity);
        // Labels are looked up by the int index ChooseBankActivity returns, so this array has to
        // line up with ProvinceAndCity.bank_id used for the request.
        banksName = ProvinceAndCity.bank;
        initView();
    }

    void initView() {
        tv_province = (TextView) findViewById(R.id.tv_choose_province);
        tv_province.setOnClickListener(this);

        // Any change to the province text resets the city text to the "请选择" placeholder, so the
        // submit check fails until a city is picked again for the new province. tv_city is only
        // assigned below, which works because this callback runs on later text changes, not while
        // the listener is being added.
        tv_province.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_city.setText("请选择");
            }
        });
        tv_city = (TextView) findViewById(R.id.tv_choose_city);
        tv_city.setOnClickListener(this);
        tv_bankName = (TextView) findViewById(R.id.tv_choose_bank);
        tv_bankName.setOnClickListener(this);
        tv_click = (TextView) findViewById(R.id.tv_click_authentication_identity);
        tv_click.setOnClickListener(this);
        et_personName = (EditText) findViewById(R.id.et_name_master_card);
        et_cardID = (EditText) findViewById(R.id.et_idcardno_master);
        et_bankCardID = (EditText) findViewById(R.id.et_number_bankcard);
        et_zhihangName = (EditText) findViewById(R.id.et_name_branch_bank);
        tv_back_authentication_identity = (TextView) findViewById(R.id.tv_back_authentication_identity);
        tv_back_authentication_identity.setOnClickListener(this);
        ll_authentication_look_bank = (LinearLayout) findViewById(R.id.ll_authentication_look_bank);
        ll_authentication_look_bank.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_authentication_identity:
                finish();
                break;
            case R.id.tv_choose_bank:
                // Request code 1 is passed, but onActivityResult only switches on the result code.
                startActivityForResult(new Intent(this, ChooseBankActivity.class), 1);

                break;
            case R.id.tv_choose_province:
                // Each click builds a new popup over the whole window; it is made focusable so it
                // takes input, and it is shown against the bottom of the window that holds the
                // province view.
                provincesName = ProvinceAndCity.province;
             view = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.popwindow_choose_city, null);
                 mPop = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                provinceAdapter = new PopwindowLvAdapter();
                provinceAdapter.setData(provincesName);
                mPop.setFocusable(true);
                mPop.setAnimationStyle(R.style.mypopwindow_anim_style);
                mPop.showAtLocation((View) findViewById(R.id.tv_choose_province), Gravity.BOTTOM, 0, 0);
                iv_close_pop = (ImageView) view.findViewById(R.id.iv_close_pop);
                lv_pop = (ListView) view.findViewById(R.id.lv_pop_city);
                lv_pop.setAdapter(provinceAdapter);
                iv_close_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                    }
                });
                lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a row stores its position and loads that province's city list;
                        // for example, row 2 sets provinceId to 2 and citysName to
                        // ProvinceAndCity.city[2], which is what the city popup will then show.
                        provinceId = position;
                        tv_province.setText(provincesName[position]);
                        mPop.dismiss();
                        citysName = ProvinceAndCity.city[position];

                    }
                });
                break;
            // Same popup layout and adapter type as the province picker, but filled with citysName
            // and still anchored to the province view's window.
            case R.id.tv_choose_city:
                 view = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.popwindow_choose_city, null);
                 mPop = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                 provinceAdapter = new PopwindowLvAdapter();
                provinceAdapter.setData(citysName);
                mPop.setFocusable(true);
                mPop.setAnimationStyle(R.style.mypopwindow_anim_style);
                mPop.showAtLocation((View) findViewById(R.id.tv_choose_province), Gravity.BOTTOM, 0, 0);
                iv_close_pop = (ImageView) view.findViewById(R.id.iv_close_pop);
                lv_pop = (ListView) view.findViewById(R.id.lv_pop_city);
                lv_pop.setAdapter(provinceAdapter);
                iv_close_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                    }
                });
                lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // cityId indexes citysName, and later serves as the second index into
                        // ProvinceAndCity.cityId[provinceId][cityId] to get the city code sent as
                        // cityno.
                        cityId = position;
                        tv_city.setText(citysName[position]);
                        mPop.dismiss();

                    }
                });
                break;
            case R.id.tv_click_authentication_identity:
                // All inputs are trimmed first, so text made only of spaces counts as empty in the
                // checks below.
                personName = et_personName.getText().toString().trim();
                cardID = et_cardID.getText().toString().trim();
                bankName = tv_bankName.getText().toString().trim();
                provinceName = tv_province.getText().toString().trim();
                cityName = tv_city.getText().toString().trim();
                bankCardID = et_bankCardID.getText().toString().trim();
                zhihangName = et_zhihangName.getText().toString().trim();
                // Checks run in order and only the first failure is shown: the ID must be exactly
                // 18 characters (a 17-character entry gives "请输入正确的身份证号"), the bank label must
                // differ from its "选择开户银行" placeholder, province and city must differ from "请选择",
                // and the card number needs at least 10 characters.
                if (personName.length() == 0) {
                    showToast("请输入姓名");
                } else if (cardID.length() == 0) {
                    showToast("请输入身份证号");
                } else if (cardID.length() != 18) {
                    showToast("请输入正确的身份证号");
                } else if (bankName.equals("选择开户银行") ) {
                    showToast("请选择开户行");
                } else if (provinceName.equals("请选择")) {
                    showToast("请选择开户城市");
                } else if (cityName.equals("请选择")) {
                    showToast("请选择开户城市");
                } else if (bankCardID.length() == 0) {
                    showToast("请输入银行卡号");
                } else if (bankCardID.length() < 10) {
                    showToast("请输入正确的银行卡号");
                } else if ((bankName.equals("中国银行") || bankName.equals("广东发展银行") || bankName.equals("中国建设银行")) && zhihangName.length() == 0) {
                    // these banks require the branch name
                    showToast("请输入支行名称");
                }else {
                    // A fresh parameter set is built for each submission; banknm carries the
                    // branch text, which may be empty for banks outside the three listed above,
                    // and bankid and cityno are resolved from the stored indices here.
                    params = new RequestParams();
                    params.addBodyParameter("userID", GlobalParams.V2_userID);
                    params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                    params.addBodyParameter("banknm",zhihangName);
                    params.addBodyParameter("bankid", ProvinceAndCity.bank_id[bankId]);
                    params.addBodyParameter("realname", personName);
                    params.addBodyParameter("card_id", cardID);
                    params.addBodyParameter("cityno", ProvinceAndCity.cityId[provinceId][cityId]);
                    params.addBodyParameter("cardNo", bankCardID);
                    httpUtils = new HttpUtils();
                    // The submit view is made unclickable when the request starts, so repeated
                    // taps cannot send duplicate registrations, and it is made clickable again on
                    // failure or once the response has been handled.
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/apiBack/registerUserFuyou2.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            tv_click.setClickable(false);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            showToast("网络连接异常");
                            tv_click.setClickable(true);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only a RespCode of "000" is treated as success; any other code
                                // shows the server's RespDesc text, and a body that is not JSON,
                                // or lacks these keys, is only logged.
                                if (jsonObject.getString("RespCode").equals("000")) {
                                    // MainActivity is opened first; the info query then runs, and
                                    // on its success the raw body is passed under the "resp" key
                                    // to SecurityCenterActivity before this screen finishes and
                                    // the success toast is shown.
                                    intent2Activity(MainActivity.class);
                                    RequestParams params_name = new RequestParams();
                                    params_name.addBodyParameter("userID", GlobalParams.V2_userID);
                                    params_name.addBodyParameter("sKey", GlobalParams.V2_sKey);
                                    HttpUtils httpUtils_name = new HttpUtils();
                                    httpUtils_name.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/apiBack/safeCent/queryInfo.do", params_name, new RequestCallBack<String>() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            LoadingDialogUtils.showLoadingDialog(AuthenticationIdentityActivity.this, "数据加载中...", true);

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            LoadingDialogUtils.closeLoadingDialog();
                                            showToast("网络连接异常");
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            LoadingDialogUtils.closeLoadingDialog();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("resp", responseInfo.result);
                                            SecurityCenterActivity.startIntent(AuthenticationIdentityActivity.this, bundle);
                                            AuthenticationIdentityActivity.this.finish();
                                            showToast("身份信息认证成功");
                                        }
                                    });
                                } else {
                                    showToast(jsonObject.getString("RespDesc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both the success path and a JSON error, so the button
                            // is usable again whatever the response held.
                            tv_click.setClickable(true);
                        }
                    });
                }
                break;
            case R.id.ll_authentication_look_bank:
                intent2Activity(LookBankActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so backing out of the bank picker keeps the previous bank choice
     * and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The picker returns a position under "RESULT"; for example, 3 shows banksName[3]
                // and makes the later request send ProvinceAndCity.bank_id[3].
                bankId = data.getExtras().getInt("RESULT");
                tv_bankName.setText(banksName[bankId]);//设置值
                break;
        }
    }
}
