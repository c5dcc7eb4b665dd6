package com.prinefen.cfb.adapter;

/**
 * Bank names as groups. Each group has one child row marking it as chosen, so the expanded group
 * is the choice.
 */
public class ChooseBankAdapter extends FaqAdapter {

	public void setData(String[] bankName) {
		String[] chosen = new String[bankName.length];
		for (int i = 0; i < bankName.length; i++) {
			// Child i is bank i behind the chosen label, exactly one per group.
			chosen[i] = "已选择：" + bankName[i];
		}
		setData(bankName, chosen);
	}
}
