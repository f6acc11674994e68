/*
 * Adapts a list of two-level TreeNode entries to an ExpandableListView: each node's parent is a
 * group row and its childs are that group's rows, both inflated from one layout and labelled with
 * String.valueOf. The list is held by reference, so GetTreeNode exposes it for in-place edits and
 * UpdateTreeNode swaps it and refreshes the view.
 */
package com.welleno.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welleno.zhaixiu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级树：每个节点的parent为一组，childs为组下的条目，显示各自的toString()
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private Context context;

	public TreeViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list; changes made through it show only after notifyDataSetChanged.
	 */
	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Stores the caller's list itself, not a copy, so RemoveAll later clears that same list.
		treeNodes = nodes;
		notifyDataSetChanged();
	}

	public void RemoveAll() {
		// Clears in place and does not call notifyDataSetChanged.
		treeNodes.clear();
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = itemView(convertView, parent, getGroup(groupPosition));
		// A group shows the hasChildrenImg indicator only when it has at least one child.
		view.findViewById(R.id.hasChildrenImg).setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = itemView(convertView, parent, getChild(groupPosition, childPosition));
		// Set explicitly because a recycled group view may arrive here with the indicator still
		// visible.
		view.findViewById(R.id.hasChildrenImg).setVisibility(View.GONE);
		return view;
	}

	private View itemView(View convertView, ViewGroup parent, Object item) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.expandable_list_item, parent, false);
		((TextView) view.findViewById(R.id.text)).setText(String.valueOf(item));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
