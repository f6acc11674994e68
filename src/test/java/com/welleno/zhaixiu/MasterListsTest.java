/*
 * Covers the paged lists of comments and frequently used masters, the address map's markers, and
 * the row view of the master list adapter. rows reads the count through the pull-to-refresh grid's
 * inner view, while pullUpAtEnd and pullDownAtTop trigger load-more and refresh. Pages hold nine
 * rows here. After nine rows, a pull up adds the last three for a total of twelve, a further pull
 * up adds none, and a pull down resets the list to nine.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.activity.CommentActivity;
import com.welleno.zhaixiu.activity.FrequentlyUsedMasterActivity;
import com.welleno.zhaixiu.activity.MasterDetailActivity;
import com.welleno.zhaixiu.activity.SeeMasterAddressActivity;
import com.welleno.zhaixiu.adapter.MasterAdapter;
import com.welleno.zhaixiu.pojo.Master;
import com.welleno.zhaixiu.pojo.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MasterListsTest extends AppTestCase {

	private static int rows(PullToRefreshGridView list) {
		return list.getRefreshableView().getAdapter().getCount();
	}

	@Test
	public void commentsLoadPageByPage() throws Exception {
		startServer();
		Master master = com.alibaba.fastjson.JSONObject.parseObject(post(com.welleno.zhaixiu.constant.Constants.ServerURL.masterdetail,
				"id=1&startIndex=0&pageSize=0")).getObject("detail", Master.class);
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("master", master))
				.setup().get();
		assertEquals("李师傅", ((TextView) comments.findViewById(R.id.name)).getText().toString());
		PullToRefreshGridView list = (PullToRefreshGridView) comments.findViewById(R.id.commentlistview);
		// The main looper is advanced one second so delayed work from setup runs before the test
		// polls for the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> rows(list) == 9);
		pullUpAtEnd(list);
		waitUntil(() -> rows(list) == 12 && !list.isRefreshing());
		// At twelve the list is exhausted, so another pull leaves the count unchanged.
		pullUpAtEnd(list);
		assertEquals(12, rows(list));
	}

	@Test
	public void addressMapMarksMasterAtNearestPlaceAndUserAtFix() throws Exception {
		startServer();
		SeeMasterAddressActivity map = Robolectric.buildActivity(SeeMasterAddressActivity.class,
				new Intent().putExtra("latitude", "24.4798").putExtra("longti", "118.0894")).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// The master's marker only appears once the place near the given coordinates has been
		// looked up, so the test waits for it.
		waitUntil(() -> mapView.getMarkers().size() == 1);
		Marker master = mapView.getMarkers().get(0);
		assertEquals("中山公园", master.getTitle());
		assertEquals("厦门市思明区公园南路", master.getSnippet());
		// The map is centred on the master's latitude from the intent.
		assertEquals(24.4798, mapView.getCenter().getLatitude(), 1e-9);
		// The map view's first child is the info window, with title and snippet on two lines.
		assertEquals("中山公园\n厦门市思明区公园南路", ((TextView) mapView.getChildAt(0)).getText().toString());

		// The first fix adds the user's marker; a later fix moves that marker rather than adding a
		// third.
		feedFix(24.4925, 118.1318, "福建省厦门市思明区");
		assertEquals(2, mapView.getMarkers().size());
		assertEquals("我在这儿", mapView.getMarkers().get(1).getTitle());
		feedFix(24.4930, 118.1320, "福建省厦门市思明区");
		assertEquals(2, mapView.getMarkers().size());
	}

	@Test
	public void frequentMastersPageAndFilterByType() throws Exception {
		startServer();
		User user = loginSeedUser();
		// book adds orders with masters 4 through 12 for the user, so the frequent list runs past
		// one page.
		book(user, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		FrequentlyUsedMasterActivity frequent = Robolectric.buildActivity(FrequentlyUsedMasterActivity.class).setup().get();
		PullToRefreshGridView list = (PullToRefreshGridView) frequent.findViewById(R.id.masterlv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> rows(list) == 9 && !list.isRefreshing());
		pullUpAtEnd(list);
		waitUntil(() -> rows(list) == 12 && !list.isRefreshing());
		// A pull down reloads from the start, back to one page of nine.
		pullDownAtTop(list);
		waitUntil(() -> rows(list) == 9 && !list.isRefreshing());

		frequent.findViewById(R.id.serviceTypeRe).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// On this screen the type popup shows its "all" option, whereas the nearby tab hides it.
		assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.all).getVisibility());
		// Choosing a type reloads the list filtered to it, and one master matches.
		pop.getContentView().findViewById(R.id.zhongdian).performClick();
		waitUntil(() -> rows(list) == 1);
		assertEquals("张阿姨", ((Master) list.getRefreshableView().getAdapter().getItem(0)).getName());

		list.getRefreshableView().performItemClick(null, 0, 0);
		Intent detail = nextStarted(frequent);
		assertEquals(MasterDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("张阿姨", ((Master) detail.getSerializableExtra("master")).getName());
	}

	@Test
	public void noFrequentMastersSaysSo() throws Exception {
		startServer();
		User user = loginSeedUser();
		// Saving the user under an id with no booked orders makes the first fetch come back empty,
		// which shows the no-data toast.
		user.setId(99);
		com.welleno.zhaixiu.main.MyApp.getInstance().saveUserInfo(user);
		Robolectric.buildActivity(FrequentlyUsedMasterActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForToast("木有数据了~");
	}

	@Test
	public void masterWithoutServiceItemsShowsNoItemLabel() throws Exception {
		startServer();
		Master master = com.alibaba.fastjson.JSONObject.parseObject(post(com.welleno.zhaixiu.constant.Constants.ServerURL.masterdetail,
				"id=2&startIndex=0&pageSize=0")).getObject("detail", Master.class);
		// An empty service-item string yields an empty type label, while the name still shows.
		master.setServiceItem("");
		MasterAdapter adapter = new MasterAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Master>(Collections.singletonList(master)));
		// The row is built directly through the adapter with a throwaway parent, so no screen is
		// needed.
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("", ((TextView) row.findViewById(R.id.serverType)).getText().toString());
		assertEquals("王师傅", ((TextView) row.findViewById(R.id.masterName)).getText().toString());
	}
}
