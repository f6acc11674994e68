/*
 * Checks the path from the fee-standard screen to the fee-item screen against the test server.
 * feesFromStandard starts the server, runs the splash, builds the standard screen, clicks one
 * block and returns the intent that click started. The test checks that intent's target and
 * extras, builds the item screen from it, and uses assertShows to check the highlighted
 * sub-category, its remark and its fee tree. It does this first for the default choice and again
 * after the second sub-category is picked.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.zhaixiu.activity.FeeItemActivity;
import com.welleno.zhaixiu.activity.FeeStandardActivity;
import com.welleno.zhaixiu.pojo.CategoryDto;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeeScreensTest extends AppTestCase {

	/**
	 * The server and splash are run before the standard screen is set up, and the intent the click
	 * started is read back through nextStarted.
	 */
	private Intent feesFromStandard(int blockId) throws Exception {
		startServer();
		runSplash();
		FeeStandardActivity standard = Robolectric.buildActivity(FeeStandardActivity.class).setup().get();
		standard.findViewById(blockId).performClick();
		return nextStarted(standard);
	}

	/** Left list of sub-categories, the chosen one highlighted, its remark and fee tree on the right. */
	private static void assertShows(Activity fees, int position, String remark) {
		ListView left = (ListView) fees.findViewById(R.id.typeleftlist);
		// A ListView has no row views until it is measured and laid out, so without these two
		// calls getChildCount would be zero and the loop below would check nothing; 200 by 400 is
		// just room for the rows.
		left.measure(0, 0);
		left.layout(0, 0, 200, 400);
		int chosen = fees.getResources().getColor(R.color.shityellow);
		// Only the row at position may carry the highlight colour, and every other row must differ
		// from it.
		for (int i = 0; i < left.getChildCount(); i++) {
			TextView name = (TextView) left.getChildAt(i).findViewById(R.id.cateName);
			assertEquals(i == position, name.getCurrentTextColor() == chosen);
		}
		assertEquals(remark, ((TextView) fees.findViewById(R.id.detail)).getText().toString());
		// Each sub-category used here has exactly two fee groups in its tree.
		assertEquals(2, ((ExpandableListView) fees.findViewById(R.id.ExpandableListView01)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void standardBlockOpensItsCategoryAndSubCategoryRebuildsTree() throws Exception {
		Intent intent = feesFromStandard(R.id.gdshutong);
		assertEquals(FeeItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("type", -1));
		assertEquals("管道疏通", ((CategoryDto) intent.getSerializableExtra("item")).getName());

		FeeItemActivity fees = Robolectric.buildActivity(FeeItemActivity.class, intent).setup().get();
		assertEquals("管道疏通", ((TextView) fees.findViewById(R.id.action_bar_text)).getText().toString());
		assertEquals(2, ((ListView) fees.findViewById(R.id.typeleftlist)).getAdapter().getCount());
		assertShows(fees, 0, "厨房、卫生间下水道");
		((ListView) fees.findViewById(R.id.typeleftlist)).performItemClick(null, 1, 1);
		assertShows(fees, 1, "马桶堵塞疏通");
	}
}
