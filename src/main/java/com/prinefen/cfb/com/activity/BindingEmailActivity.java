/*
 * Takes an e-mail address, posts it with the session credentials from GlobalParams to change the
 * account's bound mailbox, and, once the server answers with "000", requests the user's info
 * again. When that second request succeeds, the new address goes back to the caller with RESULT_OK
 * and the screen closes. The submit control is disabled and relabelled "提交中" while the first
 * request runs, then restored before its response is parsed.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BindingEmailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_modify_personal_data_back;
    private EditText et_modify_personal_data;
    private TextView tv_modify_personal_data_do;
    private HttpUtils httpUtils;
    private RequestParams params;
    private String e_mail;
    /**
     * Holds the parsed response of the most recent change request; it is only read within that
     * request's success callback.
     */
    private JSONObject jsonObiect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_email);
        initView();
    }

    void  initView() {
        iv_modify_personal_data_back = (ImageView) findViewById(R.id.iv_modify_personal_data_back);
        iv_modify_personal_data_back.setOnClickListener(this);
        et_modify_personal_data = (EditText) findViewById(R.id.et_modify_personal_data);
        tv_modify_personal_data_do = (TextView) findViewById(R.id.tv_modify_personal_data_do);
        tv_modify_personal_data_do.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_personal_data_back:
                BindingEmailActivity.this.finish();
                break;
            case R.id.tv_modify_personal_data_do:
                // The address is trimmed and only emptiness is checked here; any non-empty text is
                // sent as entered.
                e_mail = et_modify_personal_data.getText().toString().trim();
                if(e_mail.length()==0){
                    showToast("电子邮箱不能为空");
                }else {
                    httpUtils = new HttpUtils();
                    params = new RequestParams();
                    // sKey and userID are the session values kept in GlobalParams, shared with the
                    // other account screens.
                    params.addBodyParameter("sKey",GlobalParams.V2_sKey);
                    params.addBodyParameter("userID",GlobalParams.V2_userID);
                    params.addBodyParameter("email",e_mail);
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/apiBack/safeCent/changeMail.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Disabling the control while the request is pending stops repeated
                            // taps from sending the change more than once.
                            tv_modify_personal_data_do.setClickable(false);
                            tv_modify_personal_data_do.setText("提交中");

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            showToast("网络连接失败");
                            tv_modify_personal_data_do.setText("确定");
                            tv_modify_personal_data_do.setClickable(true);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The label and clickability are restored before parsing, so the
                            // control is usable again even when the body is not valid JSON.
                            tv_modify_personal_data_do.setClickable(true);
                            tv_modify_personal_data_do.setText("确定");
                            try {
                                jsonObiect = new JSONObject(responseInfo.result);
                                // Only RespCode "000" continues to the info query; any other code
                                // shows the server's RespDesc and leaves the screen open for
                                // another try.
                                if(jsonObiect.getString("RespCode").equals("000")){
                                    RequestParams params_name = new RequestParams();
                                    params_name.addBodyParameter("userID", GlobalParams.V2_userID);
                                    params_name.addBodyParameter("sKey", GlobalParams.V2_sKey);
                                    HttpUtils httpUtils_name = new HttpUtils();
                                    // This follow-up query's body is not read; its success alone
                                    // triggers returning the result, and its failure only closes
                                    // the loading dialog and shows a toast, leaving the screen
                                    // open.
                                    httpUtils_name.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/apiBack/safeCent/queryInfo.do", params_name, new RequestCallBack<String>() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            // The loading dialog opens when the query starts and
                                            // is closed in both the failure and success callbacks,
                                            // so it is not left on screen.
                                            LoadingDialogUtils.showLoadingDialog(BindingEmailActivity.this, "数据加载中...", true);

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            LoadingDialogUtils.closeLoadingDialog();
                                            showToast("网络连接异常");
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            LoadingDialogUtils.closeLoadingDialog();
                                            Intent intent = new Intent();
                                            // The caller receives the new address under "RESULT"
                                            // together with RESULT_OK.
                                            intent.putExtra("RESULT", e_mail);
                                            setResult(RESULT_OK, intent);
                                            // The caller must pass an "EMAIL" extra. A label starting "未认证"
                                            // means no e-mail was bound yet, so the toast says
                                            // bound rather than changed.
                                            if (getIntent().getStringExtra("EMAIL").startsWith("未认证")) {
                                                showToast("邮箱绑定成功");
                                            } else {
                                                showToast("邮箱修改成功");
                                            }
                                            // finish() comes after setResult so that the caller's
                                            // onActivityResult receives the address.
                                            finish();

                                        }
                                    });



                                }else {
                                    // A non-"000" code shows the server's own description of the
                                    // error.
                                    showToast(jsonObiect.getString("RespDesc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;

            default:break;
        }
    }
}
