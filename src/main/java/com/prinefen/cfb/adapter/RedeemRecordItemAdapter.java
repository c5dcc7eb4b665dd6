/*
 * Renders the records of one redemption group, each a JSON string, as rows inside the nested list
 * of RedeemRecordAdapter. Each row shows the rate, the principal, principal plus interest, the day
 * count, the date and a state icon chosen from the status code. setData replaces the list and
 * refreshes it, and jb is reused as scratch for the row being bound.
 */
package com.prinefen.cfb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRecordItemAdapter extends BaseAdapter {

	private List<String> list;
	private JSONObject jb;

	public void setData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_nslv_record_redeem, null);
			holder.tv_rate = (TextView) convertView
					.findViewById(R.id.tv_rate_item_record_redeem);
			holder.tv_principal = (TextView) convertView
					.findViewById(R.id.tv_principal_item_record_redeem); // 本金
			holder.tv_amount_total = (TextView) convertView
					.findViewById(R.id.tv_amount_total_item_record_redeem); // 本息
			holder.tv_days = (TextView) convertView
					.findViewById(R.id.tv_days_item_record_redeem);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_item_record_redeem);
			holder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state_redeem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			jb = new JSONObject(list.get(position));
			// nowRate keeps two decimals and gets a percent sign, so 8.5 shows as "8.50%".
			holder.tv_rate.setText(new DecimalFormat("0.00")
					.format(jb.getDouble("nowRate")) + "%");
			holder.tv_principal.setText(new DecimalFormat("0").format(jb
					.getDouble("account")));
			// The two values are summed before formatting, so account 10000 and ivtAmt 123.456
			// give "10123.46". The principal line above drops all decimals.
			holder.tv_amount_total
					.setText(new DecimalFormat("0.00").format(
							jb.getDouble("ivtAmt") + jb.getDouble("account")));
			holder.tv_days.setText(jb.getInt("ivtDays") + "");
			// Keeps the first ten characters of addTime, the length of the sample date, so
			// "2015-03-08 10:20:30" shows as "2015-03-08".
			holder.tv_time
					.setText(jb.getString("addTime").substring(0, "2014-01-02"
							.length()));
			int status = jb.getInt("status");
			// Only status 3 gets sign_state_redeem_on, and every other value gets
			// sign_state_redeem. Setting the image in both branches also overwrites whatever a
			// recycled row showed.
			if (status == 3) {
				holder.iv_state.setImageResource(R.drawable.sign_state_redeem_on);
			} else {
				holder.iv_state.setImageResource(R.drawable.sign_state_redeem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_rate, tv_principal, tv_amount_total, tv_days, tv_time;
		ImageView iv_state;
	}
}
