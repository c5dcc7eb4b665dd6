/*
 * Shows a product FAQ as an expandable list in which each question opens to its answer, with at
 * most one answer open at a time. onCreate measures the screen width and then calls initView,
 * which fills the question and answer arrays and hands them to ProductIntroduceAdapter. initView
 * then places the group indicator against the right edge using that width. The expand and
 * child-click listeners both act on the same list view field to collapse groups.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.ProductIntroduceAdapter;
import com.prinefen.cfb.com.config.BaseActivity;

/**
 * 产品介绍页
 * 
 */
@SuppressLint("NewApi")
public class ProductIntroduceActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnChildClickListener {
	// 返回按钮
	private TextView tv_back;
	// 问题列表
	private ExpandableListView ealv_introduce_product;
	// 适配器
	private ProductIntroduceAdapter mAdapter;
	/**
	 * Set in onCreate before initView, because the indicator bounds are computed from it.
	 */
	private int screenWidth;
	// 问题
	private String[] parents;
	// 回答
	private String[] childs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_product);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		initView();
	}

	/**
	 * 初始化
	 */
	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_introduce_product);
		tv_back.setOnClickListener(this);

		ealv_introduce_product = (ExpandableListView) findViewById(R.id.ealv_introduce_product);

		// Must come before setData, or the adapter would receive null arrays.
		initData();
		mAdapter = new ProductIntroduceAdapter();
		mAdapter.setData(parents, childs);
		ealv_introduce_product.setAdapter(mAdapter);
		ealv_introduce_product.setOnGroupExpandListener(this);
		ealv_introduce_product.setOnChildClickListener(this);
		ealv_introduce_product.setGroupIndicator(getResources().getDrawable(R.drawable.selector_ealv));
		// Puts the group indicator in the last 125 px before the right edge. On a 1080 px wide
		// screen it runs from 1080 - 125 = 955 px to 1080 px.
		ealv_introduce_product.setIndicatorBoundsRelative(screenWidth - 125, screenWidth);
	}

	/**
	 * 初始化问题和回答
	 */
	void initData() {
		// parents[i] is paired with childs[i]. Both arrays hold seven entries, so every question
		// has exactly one answer.
		parents = new String[] { "财富宝是什么？", "财富宝有哪些优势？", "财富宝的买入规则是什么？",
				"财富宝的收益是怎么计算的？", "资金取出有什么规则？", "申请取出后，钱多久能到银行卡内？",
				"示例平台理财收手续费用吗？" };
		childs = new String[] {
				"1、财富宝是示例平台旗下的理财服务；\n2、财富宝为自动选标、投标及定时转让的自动理财产品。以投资平台现有标的的自动投标产品。逐期加息，可长期持有。",
				"财富宝同时兼具高收益、高流动性、低门槛的特点。\n\n1、高收益：年化收益率8%起，逐月增息，最高可达12%。\n"
						+ "2、超灵活：加入30天后，即可随时赎回。流动性强，方便快捷。\n3、低门槛：1000元起投，购入退出0费用。",
				"最低起投金额为1000元，递增金额为1000；不设买入上限。",
				"1、当天买入后次日开始计息并产生收益（含周末及节假日）。\n\n"
						+ "2、收益按天计息，逐月增息。财富宝按照用户加入到达的天数给予其对应的年化利率。\n\n"
						+ "用户退出时根据申请退出日期与加入日期之间的天数判断用户持有处于的天数(M)，称为实际持有天数。\n\n"
						+ "预期收益=当前项目本金*实际的年化收益率/360*M\n\n"
						+ "比如：用户认购财富宝投资本金10万，实际持有存续期为188天，得到的总收益为：\n"
						+ "5117.78=100000*9.8%/360*188",
				"1、购买后的30天为锁定期，锁定期内无法提取本金和收益。\n"
						+ "2、锁定期过后，可随时赎回，支持部分取出或全部取出。\n"
						+ "3、每笔财富宝若取出后还有剩余，则当天收益按取出后所剩本金计算；并继续享有该笔持有期的年化收益率。\n"
						+ "4、为保证平台流动性，系统对当日可提取金额设置限额，并根据资产及债权转让的情况对每日可提取额度进行调整。若当日可提取额度已满，用户可以第二日申请提取。",
				"时间视不同银行而定。一般情况下提取申请提交后，资金会在3个工作日内转入到银行卡。\n如果提现时间与银行系统维护时间冲突，则到账时间会相应顺延。",
				"财富宝目前所有买入、转出手续费全免。" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_introduce_product:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group so only the new one stays open. For example, expanding group
		// 2 of 7 collapses groups 0, 1, 3, 4, 5 and 6.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				ealv_introduce_product.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		// Tapping an answer closes its own group. Returning false reports the click as not
		// handled, leaving the list's default handling in place.
		ealv_introduce_product.collapseGroup(groupPosition);
		return false;
	}
}
