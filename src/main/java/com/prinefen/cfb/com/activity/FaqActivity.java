/*
 * Shows a fixed list of help questions in an expandable list, with each answer hidden under its
 * question. onCreate first records the screen width, then initView finds the views, fills the
 * question and answer arrays through initData and passes them to FaqAdapter. The screen width sets
 * where the group indicator is drawn. The listeners keep at most one answer open: expanding a
 * question collapses the others, and tapping an answer collapses its own group. The back text
 * finishes the activity.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.FaqAdapter;
import com.prinefen.cfb.com.config.BaseActivity;

/**
 * 常见问题
 */
@SuppressLint("NewApi")
public class FaqActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {

	private TextView tv_back;
	private ExpandableListView ealv_faq;
	private int screenWidth;
	private String[] parents;
	private String[] items;
	private FaqAdapter faqAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// screenWidth must be set before initView runs, because initView reads it for the
		// indicator bounds.
		screenWidth = metric.widthPixels; // 屏幕宽度像素
		
		initView();
	}

	/**
	 * 初始化view
	 */
	void initView() {
		tv_back = (TextView)findViewById(R.id.tv_back_faq);
		tv_back.setOnClickListener(this);
		ealv_faq = (ExpandableListView) findViewById(R.id.ealv_faq);
		
		// This must run before setData below; otherwise both arrays are still null when they are
		// handed to the adapter.
		initData();//初始化数据
		
		faqAdapter = new FaqAdapter();
		faqAdapter.setData(parents, items); 
		ealv_faq.setAdapter(faqAdapter);
		ealv_faq.setOnGroupExpandListener(this);
		ealv_faq.setOnChildClickListener(this);
		ealv_faq.setGroupIndicator(getResources().getDrawable(R.drawable.selector_ealv));
		// The indicator starts 125 px left of the screen edge, a fixed pixel count that does not
		// scale with density, and ends at the edge; for a width of 1080 the left bound is 955.
		ealv_faq.setIndicatorBoundsRelative(screenWidth - 125, screenWidth);
		
	}
	/**
	 * 初始化数据
	 */
	void initData() {
		// The arrays are paired by index, so items[i] answers parents[i]. Both hold five entries,
		// and they must stay the same length if either is edited.
		parents = new String[] {"注册时手机收不到验证码怎么办？","一个手机号可以注册几个帐号？","如何修改我的真实姓名？",
				"手机丢失或手机号更换了怎么办？","我绑定的银行卡可以更换吗，怎么操作？"};
		items = new String[] {
				"1、确认短信是否被手机软件拦截或过滤；\n2、确认手机是否能正常接收短信（信号问题、欠费、停机等）；\n3、短信收发过程中可能会有延时，请耐心等待；",
				"手机号、邮箱、客户的身份信息及银行卡都具有唯一性，故一个手机号只能注册绑定一个帐号。",
				"示例平台默认将您第一次绑卡时，银行卡的持有者姓名设为账户的真实姓名。如需要修改，请联系官方客服400-000-0000。",
				"1、如果您的手机不慎丢失，财富宝理财的同卡进出策略将全面保障您的资金安全，保证每一笔资金都只能提取至当初购买该笔理财的银行卡中。即使他人登录，也无法将您的资金转移至其他银行账户；\n"
				+"2、同时，也请您尽快联系客方客服400-000-0000并按格式要求将信息填写完整，发送至客服邮箱service@company.example。\n"
				+"为了保证您的信息及资金安全，客服收到您的邮件后会尽快与您电话核实，核实无误后将在1-3个工作日进行处理并电话通知您。\n\n"
				+"格式如下：\n"
				+"标题：手机号变更+姓名\n"
				+"邮件内容：\n"
				+"用户姓名：\n"
				+"原手机号：\n"
				+"新手机号：\n"
				+"本人手持身份证扫描件正反面（图片要清晰）。",
				"若需更换银行卡，请致电官方客户400-000-0000索要《更换银行卡申请表》表格并按表格要求将信息填写完整，发送至客服邮箱service@company.example。\n"
				+"为了保证您的信息及资金安全，客服收到您的邮件后会尽快与您电话核实，核实无误后将在3-5个工作日进行处理并电话通知您"};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_faq://返回
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just expanded, so only one answer shows at a time.
		// For example, expanding group 2 collapses groups 0, 1, 3 and 4.
		for(int i=0;i<faqAdapter.getGroupCount();i++){
    		if(groupPosition!=i){
    			ealv_faq.collapseGroup(i);
    		}
    	}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Tapping an answer closes its group. Returning false reports the click as not handled.
		ealv_faq.collapseGroup(groupPosition);
		return false;
	}
}
