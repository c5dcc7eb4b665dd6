/*
 * Shows a help screen with two expandable lists, a product introduction and a FAQ, each filled
 * from a pair of parallel string arrays of questions and answers. onCreate measures the screen
 * width before initView runs, because initView uses it to place the group indicators. initView
 * fills the arrays through initData, gives them to the adapters, and wires the expand and
 * child-click listeners that link the two lists. Tapping an answer collapses its group, and the
 * back text finishes the activity.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.FaqAdapter;
import com.prinefen.cfb.adapter.ProductIntroduceAdapter;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.widgets.NoScrollExpandablelistview;

/**
 * setIndicatorBoundsRelative needs a newer API level, and this annotation silences lint's check of
 * such calls against the minimum SDK.
 */
@SuppressLint("NewApi")
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	private TextView tv_back;
	private NoScrollExpandablelistview nsealv_intro;
	private NoScrollExpandablelistview nsealv_faq;
	private AlertDialog mDialog;
	private View mView;

	private ProductIntroduceAdapter introAdapter;
	private FaqAdapter faqAdapter;
	private String[] introParents;
	private String[] introChilds;
	private String[] faqParents;
	private String[] faqChilds;
	/**
	 * This is the width in raw pixels, and it must be set before initView reads it for the
	 * indicator bounds.
	 */
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_help);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// If this assignment were moved after initView(), the bounds would be computed from 0,
		// which gives -125 to 0.
		screenWidth = metric.widthPixels;
		initView();
	}

	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_center_help);
		tv_back.setOnClickListener(this);
		nsealv_intro = (NoScrollExpandablelistview) findViewById(R.id.ealv_introduce_product);
		nsealv_faq = (NoScrollExpandablelistview) findViewById(R.id.ealv_faq);

		// The four arrays stay null until initData runs, so it has to come before the setData
		// calls.
		initData();

		introAdapter = new ProductIntroduceAdapter();
		faqAdapter = new FaqAdapter();
		// Each child entry is the single answer shown under the parent at the same index, so both
		// arrays must keep equal lengths (7 for the introduction, 4 for the FAQ).
		introAdapter.setData(introParents, introChilds);
		faqAdapter.setData(faqParents, faqChilds);
		nsealv_intro.setAdapter(introAdapter);
		nsealv_faq.setAdapter(faqAdapter);
		// Expanding a group collapses every other group of its own list and every group of the
		// other list.
		nsealv_intro.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Skipping groupPosition leaves the group that was just expanded open.
				for (int i = 0; i < introAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						nsealv_intro.collapseGroup(i);
					}
				}
				// No index is skipped here, because groupPosition refers only to the introduction
				// list.
				for (int i = 0; i < faqAdapter.getGroupCount(); i++) {
					nsealv_faq.collapseGroup(i);
				}
			}
		});
		// Mirror of the intro listener.
		nsealv_faq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < faqAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						nsealv_faq.collapseGroup(i);
					}
				}
				for (int i = 0; i < introAdapter.getGroupCount(); i++) {
					nsealv_intro.collapseGroup(i);
				}
			}
		});
		nsealv_intro.setOnChildClickListener(this);
		nsealv_faq.setOnChildClickListener(this);
		//设置ExpandableListView展开收起图片
		nsealv_intro.setGroupIndicator(getResources().getDrawable(R.drawable.selector_ealv));
		// The indicator is placed 125 px from the right edge, with the pixel count not scaled by
		// density. On a 1080 px wide screen it is drawn from x=955 to x=1080.
		nsealv_intro.setIndicatorBoundsRelative(screenWidth-125, screenWidth); 
		
		// The FAQ list uses the same selector and the same bounds, so both lists line up.
		nsealv_faq.setGroupIndicator(getResources().getDrawable(R.drawable.selector_ealv));
		nsealv_faq.setIndicatorBoundsRelative(screenWidth-125, screenWidth); 
		
	}

	/**
	 * Each index pairs a question title with its answer text, and an answer may contain newlines
	 * for its numbered points.
	 */
	void initData() {
		introParents = new String[] {
				"财富宝是什么？",
				"财富宝有哪些优势？",
				"财富宝的买入规则是什么？",
				"财富宝的收益是怎么计算的？",
				"资金取出有什么规则？",
				"申请取出后，钱多久能到银行卡内？",
				"示例平台理财收手续费用吗？",
				};
		introChilds = new String[] {
				"1、财富宝是示例平台旗下的理财服务；\n2、财富宝为自动选标、投标及定时转让的自动理财产品。以投资平台现有标的的自动投标产品。逐期加息，可长期持有。",
				"财富宝同时兼具高收益、高流动性、低门槛的特点。\n\n1、高收益：年化收益率8%起，逐月增息，最高可达12%。\n2、超灵活：加入30天后，即可随时赎回。流动性强，方便快捷。\n3、低门槛：1000元起投，购入退出0费用。",
				"最低起投金额为1000元，递增金额为1000；不设买入上限。",
				"1、当天买入后次日开始计息并产生收益（含周末及节假日）。\n\n2、收益按天计息，逐月增息。财富宝按照用户加入到达的天数给予其对应的年化利率。\n\n用户退出时根据申请退出日期与加入日期之间的天数判断用户持有处于的天数(M)，称为实际持有天数。\n\n预期收益=当前项目本金*实际的年化收益率/360*M\n\n比如：用户认购财富宝投资本金10万，实际持有存续期为188天，得到的总收益为：\n5117.78=100000*9.8%/360*188",
				"1、购买后的30天为锁定期，锁定期内无法提取本金和收益。\n2、锁定期过后，可随时赎回，支持部分取出或全部取出。\n3、每笔财富宝若取出后还有剩余，则当天收益按取出后所剩本金计算；并继续享有该笔持有期的年化收益率。\n4、为保证平台流动性，系统对当日可提取金额设置限额，并根据资产及债权转让的情况对每日可提取额度进行调整。若当日可提取额度已满，用户可以第二日申请提取。",
				"时间视不同银行而定。一般情况下提取申请提交后，资金会在3个工作日内转入到银行卡。\n如果提现时间与银行系统维护时间冲突，则到账时间会相应顺延。",
				"财富宝目前所有买入、转出手续费全免。"
				
		};
		faqParents = new String[] {
				"注册时手机收不到验证码怎么办？",
				"一个手机号可以注册几个帐号？",
				"手机丢失或手机号更换了怎么办？",
				"我绑定的银行卡可以更换吗，怎么操作？"
		};
		faqChilds = new String[] {
				"1、确认短信是否被手机软件拦截或过滤；\n2、确认手机是否能正常接收短信（信号问题、欠费、停机等）；\n3、短信收发过程中可能会有延时，请耐心等待；",
				"手机号、邮箱、客户的身份信息及银行卡都具有唯一性，故一个手机号只能注册绑定一个帐号。",
				"1、如果您的手机不慎丢失，财富宝理财的同卡进出策略将全面保障您的资金安全，保证每一笔资金都只能提取至当初购买该笔理财的银行卡中。即使他人登录，也无法将您的资金转移至其他银行账户；\n2、同时，也请您尽快联系客方客服400-000-0000并按格式要求将信息填写完整，发送至客服邮箱kf@service.example。\n为了保证您的信息及资金安全，客服收到您的邮件后会尽快与您电话核实，核实无误后将在1-3个工作日进行处理并电话通知您。\n\n格式如下：\n标题：手机号变更+姓名\n邮件内容：\n用户姓名：\n原手机号：\n新手机号：\n本人手持身份证扫描件正反面（图片要清晰）。",
				"未投资之前，您可以在我的账户中自行更换银行卡，投资成功后将不能更改。"
		};
		
	}

	@Override
	public void onClick(View v) {
		// Only the back text registers this listener, so any other id falls through unhandled.
		switch(v.getId()){
		case R.id.tv_back_center_help:
			finish();
			break;
		}
		
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// One listener serves both lists, so the parent's id decides which list collapses the
		// clicked child's group.
		switch(parent.getId()){
		case R.id.ealv_introduce_product:
			nsealv_intro.collapseGroup(groupPosition);
			break;
		case R.id.ealv_faq:
			nsealv_faq.collapseGroup(groupPosition);
			break;
		}
		// Returning false reports the click as not consumed.
		return false;
	}
}
