/*
 * Loads the signed-in user's redemption records with a POST request that carries the session key
 * and user ID, and shows them in a ListView grouped by month. The JSON callback turns the flat,
 * ordered redemList into a list of groups, one per run of consecutive records whose addTime shares
 * its first seven characters, and hands that to RedeemRecordAdapter. The view must be inflated and
 * looked up before the request starts, because the callbacks write into those widgets. The pending
 * request is kept so that it can be cancelled when the view is torn down.
 */
package com.prinefen.cfb.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.RedeemRecordAdapter;
import com.prinefen.cfb.com.config.BaseFragment;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemFragment extends BaseFragment {

    private View view;
    private ListView lv_record_redeem;
    private View emptyView;
    /**
     * The current group being filled. It is added to parentList by reference, so it must be
     * replaced with a fresh list after each group closes.
     */
    private List<String> childList; // 同一月份的项放在同一个childList
    /**
     * One inner list per run of consecutive same-month records, in server order. Each entry is the
     * record's JSON text.
     */
    private List<List<String>> parentList; // 将相同月份的项放在同一个childList,所有拥相同childList成员的放在一个parentList
    private JSONArray redemList;
    private JSONObject respJson;
    /**
     * Kept so that onDestroyView can cancel the request.
     */
    private HttpHandler<String> httpHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_record_redeem, container, false);
        initView();//获得控件
        // Must follow initView, since the callbacks use lv_record_redeem and emptyView.
        initData();
        return view;
    }

    void initView() {
        lv_record_redeem = (ListView) view.findViewById(R.id.lv_record_redeem);
        emptyView = view.findViewById(R.id.ll_empty_record_redeem);
        // Stays hidden until a successful reply has an empty list; setEmptyView then lets the
        // ListView show it while the adapter has no items.
        emptyView.setVisibility(View.GONE);
    }

    void initData() {
        /** 获取赎回记录 */
        RequestParams params_investment_list = new RequestParams();
        params_investment_list.addBodyParameter("sKey", GlobalParams.V2_sKey);
        params_investment_list.addBodyParameter("userID", GlobalParams.V2_userID);
        HttpUtils httpUtils_investment_list = new HttpUtils();
        // The callbacks use getActivity(), which is null once the fragment has detached, so
        // onDestroyView cancels the request.
        httpHandler = httpUtils_investment_list.send(HttpRequest.HttpMethod.POST, "https://api.finance.example/Melon/apiBack/fortune/getRansom2.do", params_investment_list, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity().getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
                LoadingDialogUtils.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoadingDialogUtils.closeLoadingDialog();
                try {
                    respJson = new JSONObject(responseInfo.result);
                    // Only RespCode "000" builds the list. Any other code shows RespDesc and
                    // leaves the list as it was.
                    if (respJson.getString("RespCode").equals("000")) {
                        redemList = respJson.getJSONArray("redemList");
                        // 处理parentList
                        parentList = new ArrayList<>();
                        childList = new ArrayList<>();
                        // redemList有多个元素,可以在循环中进行比较
                        if (redemList.length() > 1) {
                            for (int i = 1; i < redemList.length(); i++) {
                                // Two records count as the same month when the first seven
                                // characters of addTime match.
                                if (redemList.getJSONObject(i).getString("addTime").substring(0, 7).equals(redemList.getJSONObject(i - 1).getString("addTime").substring(0, 7))) {
                                    // i是最后一个元素
                                    if (i == redemList.length() - 1) {
                                        childList.add(redemList.getJSONObject(i - 1).toString());
                                        childList.add(redemList.getJSONObject(i).toString());
                                        // On the last index, both the previous and the current
                                        // record go in before the group closes, because the loop
                                        // will not return to file record i.
                                        parentList.add(childList);
                                    } else {
                                        childList.add(redemList.getJSONObject(i - 1).toString());
                                    }
                                } else {
                                    // 不在相同月份，需要看是不是最后一个元素
                                    if (i == redemList.length() - 1) {
                                        childList.add(redemList.getJSONObject(i - 1).toString());
                                        parentList.add(childList);
                                        // A new list is needed because the closed one is already
                                        // held by parentList.
                                        childList = new ArrayList<>();
                                        childList.add(redemList.getJSONObject(i).toString());
                                        parentList.add(childList);
                                    } else {
                                        childList.add(redemList.getJSONObject(i - 1).toString());
                                        parentList.add(childList);
                                        childList = new ArrayList<>();
                                    }
                                }
                            }
                        } else if (redemList.length() == 1) { // 只有一个，处理
                            childList.add(redemList.getJSONObject(0).toString());
                            parentList.add(childList);
                        } else { // 没有数据
                            lv_record_redeem.setEmptyView(emptyView);
                        }
                        // Reached for every successful reply, including an empty one, so an empty
                        // adapter replaces any earlier data.
                        RedeemRecordAdapter mAdapter = new RedeemRecordAdapter();
                        mAdapter.setData(parentList);
                        lv_record_redeem.setAdapter(mAdapter);
                    } else {
                        showToast(respJson.getString("RespDesc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        httpHandler.cancel();
    }
}
