/*
 * Lists the people invited by the person named in GlobalParams.some_body_name, built from a reply
 * string that startIntent stores in the static respInfo. onCreate calls initView, which parses
 * that string into ProfitLevel beans through friend_list_all. It shows tv_some_body_no when
 * nothing was parsed and attaches SomeoneInviteListAdapter. The adapter reads friend_list directly
 * and shows each row's realname, tendAccount, ivtDays and profitSum.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.ProfitLevel;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SomebodyInviteActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_someone_invite_back;

	private ListView lv_someone_invite;
	private SomeoneInviteListAdapter someoneInviteListAdapter;
	protected HttpParams params;

	private TextView tv_some_body_name;
	private TextView tv_some_body_no;

	private JSONObject jsonObject;
	private JSONArray respJson_friends = null;

	private static JSONObject respJson = null;

	private List<ProfitLevel> friend_list;
	private ProfitLevel friend_Info;
	/**
	 * Static, so it outlives the activity instance and holds the last reply passed to startIntent
	 * until the next call replaces it.
	 */
	private static String respInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_someone_invite);

		initView();
	}

	public void initView() {
		iv_someone_invite_back = (ImageView) findViewById(R.id.iv_someone_invite_back);
		iv_someone_invite_back.setOnClickListener(this);

		lv_someone_invite = (ListView) findViewById(R.id.lv_someone_invite);

		tv_some_body_name = (TextView) findViewById(R.id.tv_some_body_name);
		tv_some_body_name.setText(GlobalParams.some_body_name + "的邀请");

		tv_some_body_no = (TextView) findViewById(R.id.tv_some_body_no);

		// friend_list_all already assigns friend_list; this assignment stores the same list again.
		friend_list = friend_list_all();

		// Only the empty case changes tv_some_body_no's visibility; with rows it keeps whatever
		// the layout sets.
		if(friend_list.size() == 0){
			tv_some_body_no.setVisibility(View.VISIBLE);
		}
		someoneInviteListAdapter = new SomeoneInviteListAdapter();

		lv_someone_invite.setAdapter(someoneInviteListAdapter);

	}

	/**
	 * Fills friend_list from the "ProfitLevel" array. A JSONException stops the loop but keeps
	 * the rows already added. If respInfo cannot be parsed at all, or is null because the activity
	 * was recreated after the process was killed, the list stays empty.
	 */
	private List<ProfitLevel> friend_list_all() {

		// A new list on each call, so a repeated call does not append to earlier rows.
		friend_list = new ArrayList<ProfitLevel>();
		try {
			// Throwing sends a null reply through the same catch as unparsable text.
			if (respInfo == null) {
				throw new JSONException("no reply");
			}
			jsonObject = new JSONObject(respInfo);
			respJson_friends = jsonObject.getJSONArray("ProfitLevel");

			for (int i = 0; i < respJson_friends.length(); i++) {
				friend_Info = new ProfitLevel();
				JSONObject jsonItem = respJson_friends.getJSONObject(i);
				// getString throws for any missing key, so an item is added only if it carries all
				// seven fields read below.
				friend_Info.setProfitSum(jsonItem
						.getString("profitSum"));

				friend_Info
						.setUserID(jsonItem.getString("userID"));
				friend_Info.setProfitSum1(jsonItem
						.getString("profitSum1"));
				friend_Info.setRealname(jsonItem
						.getString("realname"));
				friend_Info.setPhone(jsonItem.getString("phone"));
				friend_Info.setTendAccount(jsonItem
						.getString("tendAccount"));
				friend_Info
						.setIvtDays(jsonItem.getString("ivtDays"));
				friend_list.add(friend_Info);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return friend_list;

	}

	class SomeoneInviteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guarded for null, though initView sets friend_list before the adapter is attached.
			return friend_list == null ? 0 : friend_list.size();
		}

		@Override
		public Object getItem(int position) {
			return friend_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			LayoutInflater mLayoutInflater = LayoutInflater
					.from(SomebodyInviteActivity.this);

			// Each new row is inflated once and its TextViews are cached in a ViewHolder tag;
			// recycled rows reuse the cached lookups and only get new text.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mLayoutInflater.inflate(
						R.layout.item_someone_invite, null);
				viewHolder.tv_item_someone_invite_name = (TextView) convertView
						.findViewById(R.id.tv_item_someone_invite_name);
				viewHolder.tv_item_someone_invite_all_money = (TextView) convertView
						.findViewById(R.id.tv_item_someone_invite_all_money);
				viewHolder.tv_item_someone_invite_day = (TextView) convertView
						.findViewById(R.id.tv_item_someone_invite_day);
				viewHolder.tv_item_someone_invite_money = (TextView) convertView
						.findViewById(R.id.tv_item_someone_invite_money);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_item_someone_invite_name.setText(
					friend_list.get(position).getRealname());
			viewHolder.tv_item_someone_invite_all_money.setText(
					friend_list.get(position).getTendAccount());
			viewHolder.tv_item_someone_invite_day.setText(friend_list.get(position).getIvtDays());
			viewHolder.tv_item_someone_invite_money.setText(friend_list.get(position).getProfitSum());

			return convertView;
		}

	}

	/**
	 * Holds one row's four TextViews, so getView avoids repeated findViewById calls.
	 */
	public static class ViewHolder {
		TextView tv_item_someone_invite_name;
		TextView tv_item_someone_invite_all_money;
		TextView tv_item_someone_invite_day;
		TextView tv_item_someone_invite_money;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image is the only view given this listener.
		case R.id.iv_someone_invite_back:
			finish();
			break;

		}

	}
	/**
	 * The response must be stored before startActivity, because onCreate reads it later through
	 * friend_list_all.
	 */
	public static void startIntent(Context ctx,Bundle bundle){
		Intent intent = new Intent(ctx, SomebodyInviteActivity.class);
		// Only the "resp" string is kept; the bundle itself is not attached to the Intent.
		respInfo = bundle.getString("resp");
		ctx.startActivity(intent);
		
	}
}
