/*
 * Shows a fee catalogue for one category passed in as the serializable "item" extra. The left list
 * shows its sub-categories, and choosing one highlights it, shows its remark and rebuilds an
 * expandable two-level tree of its detail groups and their entries. fillData selects the first
 * sub-category at startup, so the list is expected to hold at least one entry.
 */
package com.welleno.zhaixiu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.base.BaseActivity;
import com.welleno.tree.TreeViewAdapter;
import com.welleno.viewmy.ExpandableListView4ScrollView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.CommonAdapter;
import com.welleno.zhaixiu.adapter.ViewHolder;
import com.welleno.zhaixiu.pojo.CategoryDetailDto;
import com.welleno.zhaixiu.pojo.CategoryDto;

import java.util.List;

public class FeeItemActivity extends BaseActivity implements View.OnClickListener {

	private TextView detail, action_bar_text;
	private CategoryDto item;
	private ListView typeleftlist;
	private LeftTypeAdapter leftAdapter;
	ExpandableListView4ScrollView expandableList;
	TreeViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedData) {
		super.onCreate(savedData);
		setContentView(R.layout.single_expandable_list);
		init();
		bind();
		fillData();
	}

	private void init() {
		item = (CategoryDto) this.getIntent().getSerializableExtra("item");
		typeleftlist = (ListView) findViewById(R.id.typeleftlist);
		detail = (TextView) findViewById(R.id.detail);
		action_bar_text = (TextView) findViewById(R.id.action_bar_text);
		expandableList = (ExpandableListView4ScrollView) findViewById(R.id.ExpandableListView01);
		adapter = new TreeViewAdapter(this);
	}

	private void bind() {
		typeleftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setData(position);
			}
		});
	}

	private void fillData() {
		leftAdapter = new LeftTypeAdapter(FeeItemActivity.this, item.getCategoryList());
		typeleftlist.setAdapter(leftAdapter);
		action_bar_text.setText(item.getName());
		setData(0);
	}

	/**
	 * Clears the tree adapter, adds one parent node per detail group of the chosen sub-category
	 * with that group's dtoList entries as its children, hands the nodes back to the adapter and
	 * reattaches it. For example, 2 groups of 3 and 0 entries give 2 parent nodes, the second with
	 * no children.
	 */
	private void setData(int position) {
		leftAdapter.setSeclection(position);
		leftAdapter.notifyDataSetChanged();
		detail.setText(item.getCategoryList().get(position).getRemark());
		adapter.RemoveAll();
		List<TreeViewAdapter.TreeNode> treeNode = adapter.GetTreeNode();
		CategoryDto groupObj = item.getCategoryList().get(position);

		for (int i = 0; i < groupObj.getDetailList().size(); i++) {
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			node.parent = groupObj.getDetailList().get(i);
			for (int ii = 0; ii < groupObj.getDetailList().get(i).getDtoList().size(); ii++) {
				CategoryDetailDto cadetail = groupObj.getDetailList().get(i).getDtoList().get(ii);
				node.childs.add(cadetail);
			}
			treeNode.add(node);
		}
		adapter.UpdateTreeNode(treeNode);
		// The adapter is set again after every rebuild so the list picks up the new nodes.
		expandableList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Highlights the selected sub-category row in yellow on white and draws the other rows black
	 * on transparent. clickTemp starts at -1, so no row is highlighted until setSeclection is
	 * called.
	 */
	class LeftTypeAdapter extends CommonAdapter<CategoryDto> {
		private int clickTemp = -1;

		public LeftTypeAdapter(Context context, List<CategoryDto> list) {
			super(context, list, R.layout.item_fee_lefttype);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public void convert(ViewHolder holder, CategoryDto cate) {
			holder.setText(R.id.cateName, cate.getName());
			// Each row is repainted in both branches because recycled views keep the colours of
			// the row they showed before.
			if (clickTemp == holder.getPosition()) {
				((TextView) holder.getView(R.id.cateName)).setTextColor(getResources().getColor(R.color.shityellow));
				((TextView) holder.getView(R.id.cateName)).setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				((TextView) holder.getView(R.id.cateName)).setTextColor(getResources().getColor(R.color.black));
				((TextView) holder.getView(R.id.cateName)).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
	}

	class RightAdapter extends CommonAdapter<CategoryDetailDto> {

		public RightAdapter(Context context, List<CategoryDetailDto> list) {
			super(context, list, R.layout.expandable_list_item);
		}

		@Override
		public void convert(ViewHolder holder, CategoryDetailDto obj) {
			holder.setText(R.id.text, obj.getName());
			// The has-children marker shows only when the entry has at least one sub-entry.
			if (obj.getDtoList().size() > 0) {
				holder.getView(R.id.hasChildrenImg).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.hasChildrenImg).setVisibility(View.GONE);
			}
		}
	}

}
