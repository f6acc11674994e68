/*
 * Shows a master's header and a pull-to-refresh grid of that master's reviews, loaded page by page
 * from getComments. Pull-down resets startIndex to 0 and reloads; pull-up advances it by 9 while
 * isRequestData says more exist. Each request asks for 10 rows: the tenth only signals another
 * page, is dropped from the list and is fetched again as the first row of the next page. Every
 * response path calls onRefreshComplete so the grid accepts new pulls.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.custom.CircleImageView;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.view.pulltorefresh.PullToRefreshBase;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.CommentAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Evaluation;
import com.welleno.zhaixiu.pojo.Master;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 师傅的全部评价，下拉刷新，上拉加载下一页
 */
public class CommentActivity extends BaseActivity {

	private Master master;
	private PullToRefreshGridView commentlv;
	private CommentAdapter commentAdapter;
	private List<Evaluation> comments = new ArrayList<Evaluation>();
	/** 每页显示9条，多取的第10条只说明还有下一页 */
	private int startIndex = 0;
	/**
	 * True while the last page reply held more than 9 rows.
	 */
	private boolean isRequestData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The "master" extra is required; fillHeader and every request read from it.
		master = (Master) getIntent().getSerializableExtra("master");
		commentlv = (PullToRefreshGridView) findViewById(R.id.commentlistview);
		// The adapter and this activity share the comments list, so edits here show after
		// notifyDataSetChanged.
		commentAdapter = new CommentAdapter(this, comments);
		commentlv.setAdapter(commentAdapter);
		commentlv.setMode(PullToRefreshBase.Mode.BOTH);
		commentlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down always restarts from the first page; onSuccess then clears the old
				// rows.
				startIndex = 0;
				getServerData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (isRequestData) {
					startIndex += 9;
					getServerData();
				} else {
					// No more pages: the refresh state ends at once so the grid is not left
					// waiting.
					commentlv.onRefreshComplete();
				}
			}
		});
		fillHeader();
		// The first load starts one second after creation by simulating a pull-down, which runs
		// onPullDownToRefresh.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				commentlv.setRefreshing(true);
			}
		}, 1000);
	}

	private void fillHeader() {
		ImageLoaderUtils.initImage(this, Constants.ServerURL.IMG_ACCESS_URL + master.getPic() + "@200w_200h_1e_1c_75Q.jpg",
				(CircleImageView) findViewById(R.id.headImg), R.drawable.master_tx_icon_03,
				R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03);
		MyApp.getInstance().setV(master.getIsOfficial(), (ImageView) findViewById(R.id.officialImg));
		MyApp.getInstance().lightStar(master.getEva(), (LinearLayout) findViewById(R.id.starLa));
		((TextView) findViewById(R.id.name)).setText(master.getName());
		((TextView) findViewById(R.id.commentNum)).setText(master.getEvaTimes() + "条");
	}

	private void getServerData() {
		RequestParams params = new RequestParams();
		params.put("startIndex", startIndex);
		// 10 is one more than the page step of 9; onSuccess uses the extra row as the has-more
		// signal.
		params.put("pageSize", 10);
		params.put("masterId", master.getId());
		ManGoHttpClient.post(Constants.ServerURL.getComments, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				List<Evaluation> oLists = com.alibaba.fastjson.JSONObject.parseArray(
						com.alibaba.fastjson.JSONObject.parseObject(response.toString()).getString("evaList"), Evaluation.class);
				if (startIndex == 0) {
					// Cleared only once a reply arrives, so the old rows stay visible during a
					// reload.
					comments.clear();
				}
				if (oLists == null || oLists.size() == 0) {
					Toast.makeText(CommentActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
					// An empty or missing evaList stops further pull-ups; on the first page it
					// also leaves the grid empty.
					isRequestData = false;
				} else {
					comments.addAll(oLists);
					// Example: startIndex 0 returns 10 rows, so this is true, row 10 is removed
					// and 9 show; the next pull-up asks from 9, where that removed row comes back
					// first. A reply of 4 rows sets it false and keeps all 4.
					isRequestData = oLists.size() > 9;
					if (isRequestData) {
						// The page was appended last, so the list's final element is this page's
						// extra row.
						comments.remove(comments.size() - 1);
					}
				}
				commentAdapter.notifyDataSetChanged();
				commentlv.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(CommentActivity.this, "获取评论失败，请检查网络", Toast.LENGTH_SHORT).show();
				commentlv.onRefreshComplete();
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (startIndex > 0) {
					// Example: a failed pull-up from 9 returns startIndex to 0; a failed pull-down
					// is already at 0 and stays there.
					startIndex -= 9;
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(CommentActivity.this, "获取评论失败，请检查网络", Toast.LENGTH_SHORT).show();
				// Same handling as the text failure, for error bodies parsed as JSON.
				commentlv.onRefreshComplete();
				if (startIndex > 0) {
					startIndex -= 9;
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
