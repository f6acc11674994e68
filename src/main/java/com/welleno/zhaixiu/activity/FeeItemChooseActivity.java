/*
 * Shows the fee items of one service category passed in as the "item" extra: a left list of its
 * sub-categories, and on the right an expandable tree of the selected sub-category's items.
 * onCreate runs init, bind and fillData in that order, because the later steps use the views and
 * the category that init looks up. fillData selects position 0 at start. Each tap on the left list
 * calls setData again, which highlights the row, shows its remark and rebuilds the tree from that
 * sub-category's detail list.
 */
package com.welleno.zhaixiu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

/**
 * 报修界面的收费选项
 */
public class FeeItemChooseActivity extends BaseActivity implements View.OnClickListener {

	private ListView typeleftlist;
	private TextView detail;
	private TextView action_bar_text;
	private LinearLayout chargeLa;

	ExpandableListView4ScrollView expandableList;
	TreeViewAdapter adapter;

	private LeftTypeAdapter leftAdapter;
	private RightAdapter rightAdapter;

	/**
	 * Category received from the launching screen; its getCategoryList() feeds both the left list
	 * and the tree.
	 */
	private CategoryDto item;

	@Override
	public void onCreate(Bundle savedData) {
		super.onCreate(savedData);
		setContentView(R.layout.single_expandable_list);
		init();
		bind();
		fillData();
	}

	private void init() {
		item = (CategoryDto) getIntent().getSerializableExtra("item");
		typeleftlist = (ListView) findViewById(R.id.typeleftlist);
		detail = (TextView) findViewById(R.id.detail);
		action_bar_text = (TextView) findViewById(R.id.action_bar_text);
		chargeLa = (LinearLayout) findViewById(R.id.chargeLa);
		expandableList = (ExpandableListView4ScrollView) findViewById(R.id.ExpandableListView01);
		adapter = new TreeViewAdapter(this);
	}

	private void bind() {
		typeleftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setData(position);
			}
		});

	}

	private void fillData() {
		leftAdapter = new LeftTypeAdapter(this, item.getCategoryList());
		typeleftlist.setAdapter(leftAdapter);
		action_bar_text.setText(item.getName());// 标题
		// Opens with the first sub-category selected, so the category list needs at least one
		// entry.
		setData(0);
	}

	private void setData(int position) {
		leftAdapter.setSeclection(position);
		leftAdapter.notifyDataSetChanged();
		// 第一列的详细说明
		detail.setText(item.getCategoryList().get(position).getRemark());
		// The tree is rebuilt from scratch for every selection: RemoveAll runs first, then one
		// node per detail entry is collected and handed to UpdateTreeNode.
		adapter.RemoveAll();
		List<TreeViewAdapter.TreeNode> treeNode = adapter.GetTreeNode();
		// 根据父选项 创建list
		CategoryDto groupObj = item.getCategoryList().get(position);
		// 循环遍历二级收费项目列表
		for (int i = 0; i < groupObj.getDetailList().size(); i++) {
			// Each detail entry becomes a parent node whose children are its own getDtoList()
			// entries. For example, two details holding three and one items give two groups with
			// three and one children.
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			node.parent = groupObj.getDetailList().get(i);
			for (int ii = 0; ii < groupObj.getDetailList().get(i).getDtoList()
					.size(); ii++) {
				CategoryDetailDto cadetail = groupObj.getDetailList().get(i)
						.getDtoList().get(ii);
				node.childs.add(cadetail);
			}
			treeNode.add(node);
		}
		adapter.UpdateTreeNode(treeNode);
		expandableList.setAdapter(adapter);
	}

	class LeftTypeAdapter extends CommonAdapter<CategoryDto> {
		/**
		 * Index of the highlighted row; it is -1 until setSeclection is called, so no row is
		 * highlighted before that.
		 */
		private int clickTemp = -1;

		public LeftTypeAdapter(Context context, List<CategoryDto> list) {
			super(context, list, R.layout.item_fee_lefttype);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public void convert(ViewHolder holder, final CategoryDto cate) {
			holder.setText(R.id.cateName, cate.getName());
			// Both branches set the text and background colour, so a row that was highlighted
			// before goes back to black on transparent once another row is chosen.
			if (clickTemp == holder.getPosition()) {
				((TextView) holder.getView(R.id.cateName))
						.setTextColor(getResources().getColor(
								R.color.shityellow));
				((TextView) holder.getView(R.id.cateName))
						.setBackgroundColor(getResources().getColor(
								R.color.white));
			} else {
				((TextView) holder.getView(R.id.cateName))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) holder.getView(R.id.cateName))
						.setBackgroundColor(getResources().getColor(
								android.R.color.transparent));
			}
		}
	}

	class RightAdapter extends CommonAdapter<CategoryDetailDto> {

		public RightAdapter(Context context, List<CategoryDetailDto> list) {
			super(context, list, R.layout.expandable_list_item);
		}

		@Override
		public void convert(ViewHolder holder, final CategoryDetailDto obj) {
			holder.setText(R.id.text, obj.getName());
			if (obj.getDtoList().size() > 0) {
				holder.getView(R.id.hasChildrenImg).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.hasChildrenImg).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
