/*
 * Backs an expandable list with two parallel string arrays set together through setData: group i
 * shows parents[i], and its single child shows childs[i]. Group rows and child rows inflate
 * different layouts but share one ViewHolder class holding a single TextView. Subclasses reuse it
 * by building the two arrays and passing them to setData.
 */
package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;

/**
 * Questions as groups, each with its answer (same index) as the only child.
 */
public class FaqAdapter extends BaseExpandableListAdapter {

	private String[] parents;
	private String[] childs;

	/**
	 * Both arrays are replaced by reference and the list is told to redraw. Every group gets a
	 * child only if childs has at least as many entries as parents.
	 */
	public void setData(String[] parents, String[] childs) {
		this.parents = parents;
		this.childs = childs;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return parents != null ? parents.length : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group past the end of childs gets no child. With 3 questions and 2 answers, groups 0
		// and 1 have one child each and group 2 has none.
		return childs != null && groupPosition < childs.length ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parents[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because a group has at most one child, read at the group's own
		// index.
		return childs[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within a group; with a single child per group the id is always
		// 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_qa_group, null);
			mHolder.tv = (TextView) convertView.findViewById(R.id.tv_question_item_adapter_qa);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv.setText(parents[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_qa_child, null);
			mHolder.tv = (TextView) convertView.findViewById(R.id.tv_answer_item_adapter_qa);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv.setText(childs[groupPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView tv;
	}
}
