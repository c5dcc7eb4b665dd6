/*
 * Shows the invite screen with three tappable texts: the user's invitation entry, an invite action
 * and a commission action. Each action first checks the shared login flag; when logged out it
 * opens LoginActivity, and in two of the cases it first sets GlobalParams.what to a distinct
 * value. When logged in, the invite tap shows an instruction dialog, and the commission tap posts
 * the session key and user ID, then passes the raw response body to InviteFriendsActivity.
 */
package com.prinefen.cfb.com.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.activity.InviteFriendsActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.config.BaseFragment;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class YaoZhuanFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tv_loginOrmyInvNum;
    private TextView tv_invite;
    private TextView tv_yongjin_mine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yaozhuan, container, false);
        initView();
        return view;
    }

    void initView() {
        // Initialises ShareSDK with the host activity before any view setup.
        ShareSDK.initSDK(getActivity());
        tv_loginOrmyInvNum = (TextView) view.findViewById(R.id.tv_code_invitation_mine);
        tv_loginOrmyInvNum.setOnClickListener(this);
        tv_invite = (TextView) view.findViewById(R.id.tv_invite_do);
        tv_invite.setOnClickListener(this);
        tv_yongjin_mine = (TextView) view.findViewById(R.id.tv_yongjin_mine);
        tv_yongjin_mine.setOnClickListener(this);
        // Login state is read only here, so the label changes only when the view is recreated.
        if (GlobalParams.V2_isLogin) {
            tv_loginOrmyInvNum.setText(GlobalParams.V2_userName);
        } else {
            tv_loginOrmyInvNum.setText("点击登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When logged in, tapping the entry that shows the user name does nothing.
            case R.id.tv_code_invitation_mine:
                if (!GlobalParams.V2_isLogin) {
                    // Sets the shared GlobalParams.what to 6 before opening login. The commission
                    // path uses 7, and the invite path leaves the value unchanged.
                    GlobalParams.what = 6;
                    intent2Activity(LoginActivity.class);
                }
                break;
            case R.id.tv_invite_do:
                if (!GlobalParams.V2_isLogin) {
                    intent2Activity(LoginActivity.class);
                } else {
                    // The dialog only gives instructions; nothing is sent from here.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("亲爱的用户，请将您的“专属邀请码”发送给您的朋友，在其注册时填入您的手机号即可完成邀请")
                            .setIcon(R.drawable.dialog_icon)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                // The empty handler makes the button just dismiss the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.tv_yongjin_mine:
                if (!GlobalParams.V2_isLogin) {
                    GlobalParams.what = 7;
                    intent2Activity(LoginActivity.class);
                } else {
                    /** 获取当前用户的佣金数量 */
                    RequestParams params_my_commission = new RequestParams();
                    params_my_commission.addBodyParameter("userID", GlobalParams.V2_userID);
                    params_my_commission.addBodyParameter("sKey", GlobalParams.V2_sKey);
                    HttpUtils httpUtils_my_commission = new HttpUtils();
                    httpUtils_my_commission.send(HttpRequest.HttpMethod.POST, "https://api.finance.example/Melon/apiBack/Profit/getProfitAll2.do", params_my_commission, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LoadingDialogUtils.closeLoadingDialog();
                            showToast("网络连接异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LoadingDialogUtils.closeLoadingDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("resp", responseInfo.result);
                            // The body is passed on unparsed under the key "resp", with no
                            // RespCode check, so InviteFriendsActivity must interpret it.
                            InviteFriendsActivity.startIntent(getActivity(), bundle);
                        }
                    });
                }
                break;
        }
    }
}
