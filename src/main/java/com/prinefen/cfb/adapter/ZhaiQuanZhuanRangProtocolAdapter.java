package com.prinefen.cfb.adapter;

import com.prinefen.cfb.com.bean.ZQZRProtocol;

import java.util.List;

/**
 * One row per agreement (债权转让协议), showing the other party's name.
 */
public class ZhaiQuanZhuanRangProtocolAdapter extends ZJCJProtocolAdapter {

	/**
	 * Accepts only debt-transfer entries; the base adapter shows their names.
	 */
	public ZhaiQuanZhuanRangProtocolAdapter(List<ZQZRProtocol> list) {
		super(list);
	}

	@Override
	protected String title() {
		return "《债权转让协议》";
	}
}
