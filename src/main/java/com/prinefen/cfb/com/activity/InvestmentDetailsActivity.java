/*
 * Shows the details of one investment from a JSON string passed in the launching Intent, and turns
 * taps on its labels into server requests that open follow-up screens. onCreate binds the views
 * first, then initData parses the extra and setData fills the labels, hides agreement links
 * according to iContFlag and wires the redeem button. onClick sends POST requests through xUtils
 * HttpUtils with the session key, the user id and the product id that setData read. Each request
 * shows a loading dialog when it starts and closes it when it ends. On success it opens another
 * Activity if the response allows it. The fields id, principal, interest, rate, days and redFlag
 * are written in setData and read by the click handlers, so those handlers depend on setData
 * having completed.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资详情
 */
public class InvestmentDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_back;				//返回
    private TextView tv_name_product;		//产品名称
    private TextView tv_number_order;		//订单号
    private TextView tv_principal;			//当前投资本金
    private TextView tv_interest;			//当前利息
    private TextView tv_rate_interest;		//年化利率
    private TextView tv_time_investment;	//投资时间
    private TextView tv_days_interest;		//利息天数
    private TextView tv_protocol_touzi;		//出借人协议
    private TextView tv_protocol_zhaiquanzhuanrang;//终止期后债权转让协议
    private TextView tv_protocol_zijinchujie;//资金出借保证书

    private TextView tv_apply_redeem;     //申请赎回

    /**
     * Holds the parsed Intent JSON after initData. Each lending-details or agreement callback in
     * onClick overwrites it with that response.
     */
    private JSONObject respJson;
    /**
     * The tendInfo object inside the Intent JSON. It stays null if the extra is missing or cannot
     * be parsed, and initData then skips setData.
     */
    private JSONObject tendInfoJO;


    private double principal;		//本金
    private double interest;		//利息
    private double rate;			//利率
    private String productName;		//产品名称
    private int days;				//天数
    private int id;					//产品id
    /**
     * Compared as the strings "0" and "1": setData uses it to grey the button and onClick uses it
     * to decide whether to send the fee query.
     */
    private String redFlag;         //赎回标志（0 可赎回 1 已发起赎回）
    private int iContFlag;			//协议显示标志

    //提交的参数
    private RequestParams params;
    //网络请求
    private HttpUtils httpUtils;
    private HttpHandler<String> httpHandler;
    //意图
    private Intent intent;
    private TextView tv_details_chujie;
    /**
     * Holds the last "type" value read while scanning ownList in the guarantee-letter callback.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_investment);
        // initView must come before initData, because setData writes into the views that initView
        // looks up.
        initView();
        initData();
    }


    /**
     * Looks up every label. Back, the three agreement links and the lending-details label get this
     * Activity as click listener here. The redeem label gets it only in setData, so redeem taps do
     * nothing until the data has loaded.
     */
    void initView(){
        tv_back = (TextView) findViewById(R.id.tv_back_details_investment);
        tv_back.setOnClickListener(this);
        tv_name_product = (TextView) findViewById(R.id.tv_name_details_investment);
        tv_number_order = (TextView) findViewById(R.id.tv_number_order_details_investment);
        tv_principal = (TextView) findViewById(R.id.tv_principal_details_investment);
        tv_interest = (TextView) findViewById(R.id.tv_interest_details_investment);
        tv_rate_interest = (TextView) findViewById(R.id.tv_rate_interest_details_investment);
        tv_time_investment = (TextView) findViewById(R.id.tv_time_buy_details_investment);
        tv_days_interest = (TextView) findViewById(R.id.tv_days_details_investment);
        //出借人协议
        tv_protocol_touzi=(TextView) findViewById(R.id.tv_protocol_touzi);
        tv_protocol_touzi.setOnClickListener(this);
        //债权转让协议
        tv_protocol_zhaiquanzhuanrang=(TextView) findViewById(R.id.tv_protocol_zhaiquanzhuanrang);
        tv_protocol_zhaiquanzhuanrang.setOnClickListener(this);
        //资金出借保证书
        tv_protocol_zijinchujie=(TextView) findViewById(R.id.tv_protocol_zijinchujie);
        tv_protocol_zijinchujie.setOnClickListener(this);
        //申请赎回
        tv_apply_redeem = (TextView) findViewById(R.id.tv_click_apply_redeem_details_investment);
        //出借明细
        tv_details_chujie=(TextView) findViewById(R.id.tv_details_chujie);
        tv_details_chujie.setOnClickListener(this);
    }

    /**
     * Both a missing "Json" extra and malformed JSON end in the same catch block, because a null
     * extra is turned into a JSONException by hand.
     */
    void initData(){
        //初始化请求
        try {
            if (getIntent().getStringExtra("Json") == null) {
                throw new JSONException("no reply");
            }
            respJson = new JSONObject(getIntent().getStringExtra("Json"));
            showLogs(respJson.toString());
            tendInfoJO = respJson.getJSONObject("tendInfo");
            // Stores term globally before any agreement screen opens; InvestmentProtocolActivity
            // chooses its image from this value.
            GlobalParams.term=tendInfoJO.getString("term");//用于出借人协议  0老条款   1新条款
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setData runs only when tendInfo was read; otherwise the screen stays with empty labels.
        if (tendInfoJO != null) {
            setData();
        }
    }

    /**
     * All keys are read with strict getters, so the first missing key jumps to the catch. Views
     * and fields handled after that key stay unset, including the redeem listener.
     */
    void setData(){
        try {
            //是否拥有协议控制
            iContFlag = respJson.getInt("iContFlag");
            // -1 hides both the guarantee letter and the transfer agreement, 0 hides only the
            // transfer agreement, 1 hides only the guarantee letter; any other value leaves all
            // three links visible.
            switch (iContFlag){
                case -1:    //有两个协议不显示
                    tv_protocol_zijinchujie.setVisibility(View.GONE);
                    tv_protocol_zhaiquanzhuanrang.setVisibility(View.GONE);
                    break;
                case 0:     //有一个协议不显示（债权转让协议）
                    tv_protocol_zhaiquanzhuanrang.setVisibility(View.GONE);
                    break;
                case 1: //有一个协议不显示（资金出借保证书）
                    tv_protocol_zijinchujie.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
            //当前投资
            principal = tendInfoJO.getDouble("account");
            //当前利息
            interest = tendInfoJO.getDouble("totalIvt");
            //年化利率
            rate = tendInfoJO.getDouble("nApr");
            //产品名称
            productName = tendInfoJO.getString("name");
            //利息天数
            days = tendInfoJO.getInt("sDays");
            //小于30天隐藏申请赎回
            if(days < 30){
                tv_apply_redeem.setVisibility(View.GONE);
            }
            //产品id
            id = tendInfoJO.getInt("id");
            //0可赎回 1已发起赎回
            redFlag = respJson.getString("redFlag");
            // A value of "1" only greys the button. The listener is still attached below, so a tap
            // shows the "already requested" toast instead of sending a request.
            if(redFlag.equals("1")){
                tv_apply_redeem.setBackgroundResource(R.drawable.btn_gray);
            }
            tv_apply_redeem.setOnClickListener(this);
            tv_name_product.setText(productName);
            tv_number_order.setText("订单号："+tendInfoJO.getString("ordid"));
            // The principal is rounded to a whole number with DecimalFormat's half-even rounding,
            // for example 10000.6 shows as 10001. Interest keeps two decimals and the rate one,
            // for example 12 shows as "12.0%".
            tv_principal.setText(new DecimalFormat("0").format(principal));
            tv_interest.setText(new DecimalFormat("0.00").format(interest));
            tv_rate_interest.setText("当前年化利率"+new DecimalFormat("0.0").format(rate)+"%");
            // Only the first ten characters of addTime are shown, so the value must be at least
            // that long.
            tv_time_investment.setText("购买时间"+tendInfoJO.getString("addTime").substring(0,10));
            tv_days_interest.setText("已计息"+days+"天");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request branch builds new RequestParams and a new HttpUtils and sends userID, sKey and
     * TndId, the id taken from setData. The loading dialog opened in onStart is closed in both
     * onFailure and onSuccess.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_back_details_investment:	//返回
                finish();
                break;
            case R.id.tv_click_apply_redeem_details_investment:	//申请赎回
                //0可赎回 1已发起赎回
                if(redFlag.equals("0")){
                    httpUtils = new HttpUtils();
                    params = new RequestParams();
                    params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                    params.addBodyParameter("userID", GlobalParams.V2_userID);
                    params.addBodyParameter("TndId", Integer.toString(id));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender-app.example/Melon/apiBack/payBack/feeQeury.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            LoadingDialogUtils.showLoadingDialog(InvestmentDetailsActivity.this, "请稍候...",true);
                        }
                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {
                            showToast("网络连接异常");
                            LoadingDialogUtils.closeLoadingDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> oInfo) {
                            LoadingDialogUtils.closeLoadingDialog();
                            intent = new Intent(InvestmentDetailsActivity.this, RedeemApplyActivity.class);
                            intent.putExtra("PRINCIPAL", principal);
                            intent.putExtra("INTEREST", interest);
                            intent.putExtra("ID", id);
                            intent.putExtra("RATE", rate);
                            intent.putExtra("JSONOBJECT", oInfo.result);
                            intent.putExtra("DAYS", days);
                            startActivity(intent);
                        }
                    });
                }else{
                    showToast("该笔项目已发起赎回申请，正在受理中！");
                }

                break;


            // Fetches the lending detail list and opens ChujieDetailsListActivity with the whole
            // response under the "JSON" extra.
            case R.id.tv_details_chujie:  //出借明细
                params = new RequestParams();
                params.addBodyParameter("userID", GlobalParams.V2_userID);
                params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                params.addBodyParameter("TndId", String.valueOf(id));
                httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender-app.example/Melon/apiBack/Contart/LendList2.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialogUtils.showLoadingDialog(InvestmentDetailsActivity.this, "加载中...",true);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> oInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        System.out.println("出借详情："+oInfo.result);
                        try {
                            respJson= new JSONObject(oInfo.result);
                            // "000" is the success code checked in every branch here; any other
                            // code shows the server's RespDesc text as a toast.
                            if(respJson.getString("RespCode").equals("000")){
                                intent=new Intent(InvestmentDetailsActivity.this,ChujieDetailsListActivity.class);
                                intent.putExtra("JSON",oInfo.result);
                                startActivity(intent);
                            }else{
                                showToast(respJson.getString("RespDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;




            // The response goes on under the "Json" extra, and InvestmentProtocolActivity parses
            // its ownList field as a single object.
            case R.id.tv_protocol_touzi:  //出借人协议
                params = new RequestParams();
                params.addBodyParameter("userID", GlobalParams.V2_userID);
                params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                params.addBodyParameter("TndId", String.valueOf(id));
                httpUtils = new HttpUtils();
                //Contart/CFBDetail.do
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender-app.example/Melon/apiBack/Contart/CFBDetail.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialogUtils.showLoadingDialog(InvestmentDetailsActivity.this, "加载中...",true);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> oInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        try {
                            respJson= new JSONObject(oInfo.result);
                            if(respJson.getString("RespCode").equals("000")){
                                intent = new Intent(InvestmentDetailsActivity.this,InvestmentProtocolActivity.class);
                                intent.putExtra("Json", oInfo.result);
                                startActivity(intent);
                            }else{
                                showToast(respJson.getString("RespDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            // The clickable flag is turned off in onStart and back on in both callbacks, so this
            // link ignores further taps while a request is running.
            case R.id.tv_protocol_zijinchujie:  //资金出借保证书

                params = new RequestParams();
                params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                params.addBodyParameter("userID", GlobalParams.V2_userID);
                params.addBodyParameter("TndId", String.valueOf(id));
                httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.lender-app.example/Melon/apiBack/Contart/ownListJson.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        tv_protocol_zijinchujie.setClickable(false);
                        LoadingDialogUtils.showLoadingDialog(InvestmentDetailsActivity.this, "请稍候...",true);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        tv_protocol_zijinchujie.setClickable(true);
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> oInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        tv_protocol_zijinchujie.setClickable(true);
                        try {
                            respJson = new JSONObject(oInfo.result);
                            if(respJson.getString("RespCode").equals("000")){
                                // ownList is read as a string and parsed again as an array. Every
                                // entry whose type is "0" opens ZJCJProtocolWebActivity with that
                                // entry's trunUserId, so a list with no such entry opens nothing.
                                JSONArray arr = new JSONArray(respJson.getString("ownList"));
                                if(arr.length()!=0){
                                    for(int i=0;i<arr.length();i++){
                                        JSONObject object=arr.getJSONObject(i);
                                        type=object.getString("type");
                                        if(type.equals("0")){
                                            intent = new Intent(InvestmentDetailsActivity.this, ZJCJProtocolWebActivity.class);
                                            intent.putExtra("TndId", id);
                                            intent.putExtra("Type", type);
                                            intent.putExtra("TrunUserId", object.getInt("trunUserId"));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }else{
                                showToast(respJson.getString("RespDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            // Calls the same endpoint as the guarantee letter, but hands the whole response and
            // the id to ZhaiQuanZhuanRangProtocolActivity without reading ownList here.
            case R.id.tv_protocol_zhaiquanzhuanrang: //终止期后债权转让协议
                params = new RequestParams();
                params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                params.addBodyParameter("userID", GlobalParams.V2_userID);
                params.addBodyParameter("TndId", String.valueOf(id));
                httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.lender-app.example/Melon/apiBack/Contart/ownListJson.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        tv_protocol_zhaiquanzhuanrang.setClickable(false);
                        LoadingDialogUtils.showLoadingDialog(InvestmentDetailsActivity.this, "请稍候...",true);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        tv_protocol_zhaiquanzhuanrang.setClickable(true);
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> oInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        tv_protocol_zhaiquanzhuanrang.setClickable(true);
                        try {
                            respJson = new JSONObject(oInfo.result);
                            if(respJson.getString("RespCode").equals("000")){
                                intent = new Intent(InvestmentDetailsActivity.this, ZhaiQuanZhuanRangProtocolActivity.class);
                                intent.putExtra("Json", oInfo.result);
                                intent.putExtra("TndId", id);
                                startActivity(intent);
                            }else{
                                showToast(respJson.getString("RespDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                break;
        }
    }


}
