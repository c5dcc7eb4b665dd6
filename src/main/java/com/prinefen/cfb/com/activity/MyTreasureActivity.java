/*
 * Shows the user's holdings screen from a JSON reply that startIntent leaves in a static field
 * before launching the activity, so startIntent has to run first. initView fills three total
 * labels from the reply, turns its accList array into MyQuery rows through treasure_list_all, and
 * hands them to MyListAdapter, which formats each row. Tapping a row POSTs that row's id together
 * with the session values from GlobalParams. When the reply code is "000", the raw reply text is
 * passed on to InvestmentDetailsActivity. The header links and the empty-state button are handled
 * in onClick.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.MyQuery;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTreasureActivity extends BaseActivity implements View.OnClickListener {

    // 我的宝藏列表使用
    private ImageView iv_my_treasure_back;
    /**
     * Filled in initView from sumAccountIvt, rendSum and rendSumDef of the stored reply, taken as
     * text.
     */
    private TextView tv_my_treasure_all_money;
    private TextView tv_my_treasure_yesterday_income;
    private TextView tv_my_treasure_accumulated_income;
    private TextView tv_my_treasure_to_buy;
    private TextView tv_my_treasure_look_jilu;
    private ListView lv_my_treasure_list;
    private MyListAdapter myListAdapter;
    protected HttpParams params;
    /**
     * Written by startIntent and read by initView, since the launching Intent carries no extras.
     * Being static, it is shared by every instance, and the last startIntent call wins.
     */
    private static String respInfo;
    /**
     * Built by treasure_list_all and read by both the adapter and the row click handler. It stays
     * null when RespCode is not "000" or parsing threw before the list was built.
     */
    private List<MyQuery> treasure_list;
    private MyQuery treasure_Info;
    /**
     * Holds the last parsed detail reply from a row click.
     */
    private static JSONObject respJson = null;
    /**
     * Handle of the latest detail request; each row click replaces it.
     */
    private HttpHandler<String> httpHandler;
    private JSONArray respJson_treasure = null;

    /**
     * The parsed reply is kept so treasure_list_all can read accList from it again.
     */
    private JSONObject jsonObject;
    private ScrollView sl_my_treasure;
    private LinearLayout ll_my_treasure;
    private TextView tv_go_buy_my_treasure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_treasure);
        initView();
    }

    public void initView(){
        iv_my_treasure_back = (ImageView) findViewById(R.id.iv_my_treasure_back);
        iv_my_treasure_back.setOnClickListener(this);
        tv_my_treasure_all_money = (TextView) findViewById(R.id.tv_my_treasure_all_money);
        tv_my_treasure_yesterday_income = (TextView) findViewById(R.id.tv_my_treasure_yesterday_income);
        tv_my_treasure_accumulated_income = (TextView) findViewById(R.id.tv_my_treasure_accumulated_income);
        tv_my_treasure_to_buy = (TextView) findViewById(R.id.tv_my_treasure_to_buy);
        tv_my_treasure_to_buy.setOnClickListener(this);
        tv_my_treasure_look_jilu = (TextView) findViewById(R.id.tv_my_treasure_look_jilu);
        tv_my_treasure_look_jilu.setOnClickListener(this);
        lv_my_treasure_list = (ListView) findViewById(R.id.lv_my_treasure_list);
        sl_my_treasure = (ScrollView) findViewById(R.id.sl_my_treasure);
        ll_my_treasure = (LinearLayout) findViewById(R.id.ll_my_treasure);
        tv_go_buy_my_treasure = (TextView) findViewById(R.id.tv_go_buy_my_treasure);
        tv_go_buy_my_treasure.setOnClickListener(this);

        try {
            // Throws if respInfo is null or not JSON, so the screen stays with empty labels when
            // started without startIntent or recreated after the process was killed.
            if (respInfo == null) {
                throw new JSONException("no reply");
            }
            // Each getString/getJSONArray throws if its key is missing, which jumps straight to
            // the catch. For example, without "rendSum" the total is shown, both income labels
            // stay empty, and no adapter is set.
            jsonObject = new JSONObject(respInfo);
            final String RespCode = jsonObject.getString("RespCode");
            final String str_all_money = jsonObject.getString("sumAccountIvt");
            tv_my_treasure_all_money.setText(str_all_money);
            final String str_yes_money = jsonObject.getString("rendSum");
            tv_my_treasure_yesterday_income.setText(str_yes_money);
            final String str_add_money = jsonObject.getString("rendSumDef");
            tv_my_treasure_accumulated_income.setText(str_add_money);
            respJson_treasure = jsonObject.getJSONArray("accList");
            // An empty accList swaps the scroll area for the empty-state layout. Execution goes
            // on, so with code "000" an adapter with zero rows is still attached.
            if (respJson_treasure.length()==0){
                sl_my_treasure.setVisibility(View.GONE);
                ll_my_treasure.setVisibility(View.VISIBLE);
            }
            // The code is checked only after the labels are filled, so a non-"000" reply that
            // still has the total keys shows those totals plus a toast.
            if (RespCode.equals("000")) {
                treasure_list = treasure_list_all();
                myListAdapter = new MyListAdapter();
                lv_my_treasure_list.setAdapter(myListAdapter);
            } else {
                showToast("查询失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached outside the try, so it is set even when parsing failed.
        lv_my_treasure_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // treasure_list is null if the response failed or did not parse, so a click then
                // throws.
                String item_id = treasure_list.get(position).getId();
                // 校验id为数字，非数字时抛出异常
                Integer.valueOf(item_id).intValue();

                // The body is the session key and user id from GlobalParams plus the row's id sent
                // as TndId.
                RequestParams params = new RequestParams();
                params.addBodyParameter("sKey", GlobalParams.V2_sKey);
                params.addBodyParameter("userID", GlobalParams.V2_userID);
                params.addBodyParameter("TndId", item_id);
                HttpUtils httpUtils = new HttpUtils();
                //连接地址
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/apiBack/fortune/getTender2.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The dialog opened here is closed on both the failure and the success
                        // path.
                        LoadingDialogUtils.showLoadingDialog(MyTreasureActivity.this, "数据加载中...", true);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        try {
                            respJson = new JSONObject(responseInfo.result);
                            if (respJson.getString("RespCode").equals("000")) {
                                Intent intent = new Intent(MyTreasureActivity.this, InvestmentDetailsActivity.class);
                                // The raw reply string, not the parsed object, goes to the next
                                // screen under the key "Json".
                                intent.putExtra("Json", responseInfo.result);
                                startActivity(intent);
                            } else {
                                // On any other code the server's RespDesc is shown. If that key is
                                // missing, the exception is only logged and no message appears.
                                showToast(respJson.getString("RespDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // 我的宝藏
    private List<MyQuery> treasure_list_all() {
        // Rebuilds the list from scratch on each call. A JSONException mid-loop keeps the entries
        // added so far, so if the third item lacks "fname", the returned list holds two rows.
        try {
            treasure_list = new ArrayList<>();
            respJson_treasure = jsonObject.getJSONArray("accList");
            for (int i = 0; i < respJson_treasure.length(); i++) {
                // Each item gets its own MyQuery, and every field is read with getString, so
                // numbers are stored as text.
                treasure_Info = new MyQuery();
                JSONObject jsonItem = respJson_treasure.getJSONObject(i);
                treasure_Info.setId(jsonItem.getString("id"));
                treasure_Info.setAccount(jsonItem.getString("account"));
                treasure_Info.setUserId(jsonItem.getString("userId"));
                treasure_Info.setInterest(jsonItem.getString("interest"));
                treasure_Info.setHoldDays(jsonItem.getString("holdDays"));
                treasure_Info.setAprN(jsonItem.getString("aprN"));
                treasure_Info.setOthDays(jsonItem.getString("othDays"));
                treasure_Info.setAprP(jsonItem.getString("aprP"));
                treasure_Info.setAddTime(jsonItem.getString("addTime"));
                treasure_Info.setFname(jsonItem.getString("fname"));
                treasure_list.add(treasure_Info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return treasure_list;
    }

    @Override
    public void onClick(View v) {
        // Both tv_my_treasure_to_buy and the empty-state tv_go_buy_my_treasure open BuyH5Activity.
        switch (v.getId()) {
            case R.id.iv_my_treasure_back:
                finish();
                break;
            case R.id.tv_my_treasure_look_jilu:
                intent2Activity(BusinessRecordActivity.class);
                break;
            case R.id.tv_my_treasure_to_buy:
                Intent intent = new Intent(this, BuyH5Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_go_buy_my_treasure:
                Intent intent_buy = new Intent(this, BuyH5Activity.class);
                startActivity(intent_buy);
                break;
        }
    }

    /**
     * Stores the Bundle's "resp" string statically, then starts the activity with a bare Intent.
     * params must be non-null, and a missing "resp" leaves respInfo null, which keeps the screen
     * empty.
     */
    public static void startIntent(Context ctx, Bundle params) {
        Intent intent = new Intent(ctx, MyTreasureActivity.class);
        respInfo = params.getString("resp");
        ctx.startActivity(intent);
    }

    //********************************************我的宝藏展示List********************************************
    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return treasure_list == null ? 0 : treasure_list.size();
        }
        @Override
        public Object getItem(int position) {
            return treasure_list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(MyTreasureActivity.this);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent; the ViewHolder is attached through the tag so
                // recycled rows skip the findViewById calls.
                convertView = inflater.inflate(R.layout.item_my_treasure, null);
                viewHolder.tv_item_my_treasure_day = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_day);
                viewHolder.tv_item_my_treasure_lilv = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_lilv);
                viewHolder.tv_item_my_treasure_buy_money = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_buy_money);
                viewHolder.tv_item_my_treasure_collect_money = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_collect_money);
                viewHolder.tv_item_my_treasure_left_day = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_left_day);
                viewHolder.tv_item_my_treasure_add_lilv = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_add_lilv);
                viewHolder.tv_item_my_treasure_buy_time = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_buy_time);
                viewHolder.tv_item_my_treasure_name = (TextView) convertView.findViewById(R.id.tv_item_my_treasure_name);
                //通过setTag将convertView与viewHolder关联
                convertView.setTag(viewHolder);
            } else {
                //通过getTag将convertView与viewHolder关联
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Uses default-locale grouping with at most two decimals, so an interest of
            // "1234.5678" becomes "1,234.57" in an English locale. interest must parse as a double
            // or getView throws.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            double collectMoney = Double.parseDouble(treasure_list.get(position).getInterest());//待收金额
            String collectMoneyText = nf.format(collectMoney);
            viewHolder.tv_item_my_treasure_day.setText(treasure_list.get(position).getHoldDays());
            // Both rates are appended with "%" as received, with no rounding.
            viewHolder.tv_item_my_treasure_lilv.setText(treasure_list.get(position).getAprN() + "%");
            viewHolder.tv_item_my_treasure_buy_money.setText(treasure_list.get(position).getAccount());
            viewHolder.tv_item_my_treasure_collect_money.setText(collectMoneyText);
            viewHolder.tv_item_my_treasure_left_day.setText(treasure_list.get(position).getOthDays());
            viewHolder.tv_item_my_treasure_add_lilv.setText(treasure_list.get(position).getAprP() + "%");
            viewHolder.tv_item_my_treasure_name.setText(treasure_list.get(position).getFname());
            // Treats addTime as starting with eight characters split 4/2/2, so "abcdefgh..." is
            // shown as "abcd-ef-gh". A value shorter than eight characters throws.
            String year = treasure_list.get(position).getAddTime().substring(0,4);
            String months = treasure_list.get(position).getAddTime().substring(4,6);
            String day = treasure_list.get(position).getAddTime().substring(6,8);
            viewHolder.tv_item_my_treasure_buy_time.setText(year + "-" + months + "-" + day);
            return convertView;
        }
    }
    //优化ListView
    public static class ViewHolder {
        TextView tv_item_my_treasure_day;
        TextView tv_item_my_treasure_lilv;
        TextView tv_item_my_treasure_buy_money;
        TextView tv_item_my_treasure_collect_money;
        TextView tv_item_my_treasure_left_day;
        TextView tv_item_my_treasure_add_lilv;
        TextView tv_item_my_treasure_buy_time;
        TextView tv_item_my_treasure_name;
    }

}
