/*
 * Home wealth screen: an auto-cycling banner loaded from the server, a number that counts up, and
 * buttons leading to login, buying or product info depending on GlobalParams.V2_isLogin.
 * onCreateView starts the banner request, builds the views and both handlers, starts the count-up
 * thread and requests a value kept in GlobalParams.id. The banner response fills imageUrl and
 * webUrl and builds one ImageView page and one indicator dot per entry. onPageSelected keeps the
 * dots in step with the page chosen by cycleHandler or by the user. onDestroyView stops the cycle
 * and cancels the two stored requests.
 */
package com.prinefen.cfb.com.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.HomeViewPagerAdapter;
import com.prinefen.cfb.com.activity.BuyH5Activity;
import com.prinefen.cfb.com.activity.HomeWebViewActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.ProductInfoActivity;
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

/** 
 * 类的用途：理财的FRAGMENT
 */
@SuppressLint("NewApi")
public class LiCaiFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private View view;
	private ViewPager vp_licai;
	private TextView tv_loginandregister_home, tv_click_buy,tv_left_maxincome,tv_right_maxincome;
	private LinearLayout ll_ring_home,ll_point_vp;
	private HomeViewPagerAdapter vpAdapter;
	private ImageView iv_point,iv_vp;//点点
	private LinearLayout.LayoutParams mParamsMatch;
	private LinearLayout.LayoutParams mParamsWrap;
	/**
	 * Indicator dots, indexed the same as the banner pages.
	 */
	private ImageView[] ivGroup;
	private List<ImageView> viewList;
	/**
	 * Parallel to webUrl: entry i holds the picture and the link of banner page i.
	 */
	private String[] imageUrl;
	private String[] webUrl;
	//文字自由跳跃
	private Handler mHandler,cycleHandler;
	// The requests started with the view, cancelled in onDestroyView: their callbacks use
	// getActivity(), which is null once the fragment has detached.
	private HttpHandler<String> urlHandler, numberHandler;
	/**
	 * Values that upDate shows one after another in tv_left_maxincome.
	 */
	private int[] left_income,right_income;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_licai, container, false);
		getUrl();
		initView();
		upDate();
		initNumber();
		return view;
	}

	public void initView() {
		ll_point_vp = (LinearLayout) view.findViewById(R.id.ll_point_vp_home);
		mParamsMatch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mParamsWrap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewList = new ArrayList<ImageView>();
		tv_left_maxincome= (TextView) view.findViewById(R.id.tv_left_maxincome);
		tv_right_maxincome= (TextView) view.findViewById(R.id.tv_right_maxincome);
		left_income = new int[]{1,2,3,4,5,6,7,8,9,10};
		right_income = new int[]{0,3,6,0,4,8,2,0,0};
		tv_loginandregister_home = (TextView) view
				.findViewById(R.id.tv_loginandregister_home);
		tv_loginandregister_home.setOnClickListener(this);
		ll_ring_home = (LinearLayout) view.findViewById(R.id.ll_ring_home);
		ll_ring_home.setOnClickListener(this);
		tv_click_buy = (TextView) view.findViewById(R.id.tv_click_buy);
		vp_licai = (ViewPager) view.findViewById(R.id.vp_licai);
		vpAdapter = new HomeViewPagerAdapter();
		vp_licai.setOnPageChangeListener(this);
		// The login state is read once, when the view is built.
		if (!GlobalParams.V2_isLogin) {
			tv_click_buy.setBackground(getResources().getDrawable(
					R.drawable.selector_bg_buy_home_notlogin));
		}else{
			tv_click_buy.setText("立即认购");
		}
		tv_click_buy.setOnClickListener(this);
		// Created on the main thread in initView, so messages posted by upDate's background thread
		// change the text on the UI thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String data = (String) msg.obj;
					tv_left_maxincome.setText(data);
					break;
				default:
					break;
				}
			}
		};
		
		
		// Auto-advances the banner every 3000 ms, going back to page 0 at the end. Each message
		// schedules the next one, so the cycle runs until onDestroyView removes its messages.
		cycleHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// With 3 pages the cycle goes 0, 1, 2, then back to 0.
				if(vp_licai.getCurrentItem()<vpAdapter.getCount()-1){
					vp_licai.setCurrentItem(vp_licai.getCurrentItem()+1);
				}else{
					vp_licai.setCurrentItem(0);
				}
				cycleHandler.sendEmptyMessageDelayed(0, 3*1000);
			}
		};
		cycleHandler.sendEmptyMessageDelayed(0, 3*1000);
		
		if (GlobalParams.V2_isLogin) {
			//进入应用之前登录过
			tv_loginandregister_home.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Needs mHandler and left_income from initView, which is why onCreateView calls it after
	  * initView.
	  */
	 private void upDate(){
		  new Thread(new Runnable() {
			@Override
			public void run() {
				  // This first message carries no string, so the text is set to null before
				  // counting. The loop then sends 1 to 10 at 100 ms intervals and ends on 10 after
				  // about a second.
				  mHandler.sendEmptyMessage(0);
					for(int i=0;i<left_income.length;i++){
						Message msg=mHandler.obtainMessage();
						msg.what=0;
						msg.obj=""+left_income[i];
						mHandler.sendMessage(msg);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			}
		}).start();
	  }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loginandregister_home:
			// The login and buy entries leave different values (1 and 2) in the shared
			// GlobalParams.what before opening LoginActivity.
			GlobalParams.what = 1;
			intent2Activity(LoginActivity.class);
			break;
		case R.id.ll_ring_home:
			//请求网络
			RequestParams params = new RequestParams();
			params.addBodyParameter("", "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.wealth-app.example/Melon/fortune/getRate.do", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					LoadingDialogUtils.showLoadingDialog(getActivity(), "请稍候...",true);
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
					// The raw response string is handed on unparsed under the key "resp".
					bundle.putString("resp", responseInfo.result);
					ProductInfoActivity.startIntent(getActivity(),bundle);
				}
				});
			break;
		case R.id.tv_click_buy:
			// Users who are not logged in are sent to login, and logged-in users go straight to
			// BuyH5Activity.
			if (!GlobalParams.V2_isLogin) {
				GlobalParams.what = 2;
				intent2Activity(LoginActivity.class);
			} else {
				intent2Activity(BuyH5Activity.class);
			}
			break;
		}
	}

	/**
	 * @Description:轮播广告
	 */
	void getUrl() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("", "");
		HttpUtils httpUtils = new HttpUtils();
		urlHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.wealth-app.example/Melon/apibanner/scrollpic/selectType.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LoadingDialogUtils.showLoadingDialog(getActivity(),
								"加载中...", true);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LoadingDialogUtils.closeLoadingDialog();
						showToast("网络连接异常");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDialogUtils.closeLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String RespCode = jsonObject.getString("RespCode");
							String RespDesc = jsonObject.getString("RespDesc");
							// Only "000" fills the arrays; any other code leaves imageUrl null,
							// and the null check below returns before any page is built.
							if (RespCode.equals("000")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("scrollpic"));
								imageUrl = new String[jsonArray.length()];
								webUrl = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonItem = jsonArray
											.getJSONObject(i);
									imageUrl[i] = jsonItem
											.getString("pic");
									webUrl[i] = jsonItem
											.getString("url");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 没有拿到轮播图数据
						if (imageUrl == null) {
							return;
						}
						// Builds one page image and one dot per entry; only the first dot starts
						// selected, matching page 0.
						ivGroup = new ImageView[imageUrl.length];
						for (int i = 0; i < imageUrl.length; i++) {
							iv_vp = new ImageView(getActivity());
							iv_vp.setLayoutParams(mParamsMatch);
							iv_vp.setScaleType(ImageView.ScaleType.FIT_XY);
							viewList.add(iv_vp);
							// Every page gets its own listener, but it reads the current item at
							// click time, so the link used is that of the page on screen.
							iv_vp.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(
											getActivity(),
											HomeWebViewActivity.class);
									it.putExtra("URL", webUrl[vp_licai.getCurrentItem()]);
									startActivity(it);
								}
							});
							iv_point = new ImageView(getActivity());
							iv_point.setLayoutParams(mParamsWrap);
							ivGroup[i] = iv_point;
							if (i == 0) {
								iv_point.setBackgroundResource(R.drawable.point_vp_on);
							} else {
								iv_point.setBackgroundResource(R.drawable.point_vp);
							}
							ll_point_vp.addView(iv_point);
						}
						// The adapter is set only after all dots exist, so onPageSelected finds
						// ivGroup filled.
						vpAdapter.setData(imageUrl, viewList);
						vp_licai.setAdapter(vpAdapter);
					}

				});

		
	}
	
	/*
	 * 理财部分数字
	 */
	public void initNumber() {
		// 请求网络
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		numberHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.wealth-app.example/Melon/fortune/getMaxCaifuBao.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LoadingDialogUtils.showLoadingDialog(getActivity(),
								"请稍候...", true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "网络连接异常",
								Toast.LENGTH_SHORT).show();
						LoadingDialogUtils.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDialogUtils.closeLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String number = jsonObject
									.getString("id");
							// The response's id string is stored globally; a parse error leaves
							// the previous value in place.
							GlobalParams.id = number;
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Resets every dot, then marks only the selected position.
		for (int i = 0; i < ivGroup.length; i++) {
			ivGroup[i].setBackgroundResource(R.drawable.point_vp);
		}
		ivGroup[position].setBackgroundResource(R.drawable.point_vp_on);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the pending message ends the self-rescheduling banner cycle.
		cycleHandler.removeMessages(0);
		urlHandler.cancel();
		numberHandler.cancel();
	}
}
