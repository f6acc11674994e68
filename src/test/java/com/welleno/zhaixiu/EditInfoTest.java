/*
 * Checks the profile edit screen against the replacement server with the seed user logged in. Name
 * edits reject blank input, and an accepted name reaches both local storage and the server. The
 * sex list shows its icons, and a pick is saved. Type 4 shows only the multi-line input. The
 * custom border layouts redraw when their setters are called and draw their border in the color
 * that was set. Every test opens the screen through open, which starts the server and logs in
 * first.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welleno.custom.CustomLinearlayout;
import com.welleno.custom.CustomRelativelayout;
import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.main.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import replacement.ReplacementServer;

public class EditInfoTest extends AppTestCase {

	/**
	 * Login must happen before the activity is built, because the name test expects the field to
	 * already hold the stored name.
	 */
	private EditInfoActivity open(int type) throws Exception {
		startServer();
		loginSeedUser();
		return Robolectric.buildActivity(EditInfoActivity.class, new Intent().putExtra("editType", type)).setup().get();
	}

	@Test
	public void nameRefusesEmptyAndIsSentAndStored() throws Exception {
		EditInfoActivity edit = open(1);
		EditText name = (EditText) edit.findViewById(R.id.editContentSingle);
		assertEquals("张先生", name.getText().toString());
		// Two spaces still trigger the empty-name toast, so whitespace-only input counts as empty.
		name.setText("  ");
		edit.findViewById(R.id.saveInfo).performClick();
		assertEquals("称谓不能为空~", latestToast());

		name.setText("李女士");
		edit.findViewById(R.id.saveInfo).performClick();
		// The stored user is checked at once, but the server's copy is checked only by polling,
		// because the save request finishes later.
		assertTrue(edit.isFinishing());
		assertEquals("李女士", MyApp.getInstance().readLoginUser().getName());
		waitUntil(() -> "李女士".equals(server.userName(ReplacementServer.SEED_PHONE)));
	}

	@Test
	public void sexListMarksCurrentAndPickIsSentAndStored() throws Exception {
		EditInfoActivity edit = open(2);
		ListView list = (ListView) edit.findViewById(R.id.chooselv);
		// Measuring and laying out the list makes it create its row views, so getChildAt returns
		// rows instead of null.
		list.measure(0, 0);
		list.layout(0, 0, 300, 400);
		ImageView male = (ImageView) list.getChildAt(0).findViewById(R.id.chooseIcon);
		ImageView female = (ImageView) list.getChildAt(1).findViewById(R.id.chooseIcon);
		assertEquals(R.drawable.city_icon1_03, shadowOf(male.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.city_icon2_06, shadowOf(female.getDrawable()).getCreatedFromResId());

		// Clicking position 1 picks the second row, which the checks expect to save sex code 1
		// both locally and on the server.
		list.performItemClick(null, 1, 1);
		assertTrue(edit.isFinishing());
		assertEquals(1, MyApp.getInstance().readLoginUser().getSex());
		waitUntil(() -> server.userSex(ReplacementServer.SEED_PHONE) == 1);
	}

	@Test
	public void otherTypesShowTheirInput() throws Exception {
		EditInfoActivity edit = open(4);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.manyLines).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.singleLine).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.chooselv).getVisibility());
	}

	private static void assertRedrawnBy(View view, Runnable setter) {
		// The invalidated flag is cleared first, so only a redraw caused by the setter counts.
		shadowOf(view).clearWasInvalidated();
		setter.run();
		assertTrue(shadowOf(view).wasInvalidated());
	}

	private static void assertDrawsRedBorder(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Expects exactly four line draws, one for each side of the border, and checks the color
		// of the first line's paint.
		assertEquals(4, drawn.getLinePaintHistoryCount());
		assertEquals(Color.RED, drawn.getDrawnLine(0).paint.getColor());
	}

	@Test
	public void borderSettersRedrawWithWhatTheySet() throws Exception {
		EditInfoActivity edit = open(1);
		// the screen's own border layouts, and ones made in code
		for (CustomRelativelayout view : new CustomRelativelayout[] {
				(CustomRelativelayout) edit.findViewById(R.id.singleLine), new CustomRelativelayout(edit) }) {
			assertRedrawnBy(view, () -> view.setBorderSize(4));
			assertRedrawnBy(view, () -> view.setBorderColor(Color.RED));
			assertEquals(Color.RED, view.getBorderColor());
			// Drawing after both setters shows that the set color reaches the actual drawing and
			// not only the getter.
			assertDrawsRedBorder(view);
		}
		for (CustomLinearlayout view : new CustomLinearlayout[] {
				(CustomLinearlayout) edit.findViewById(R.id.manyLines), new CustomLinearlayout(edit) }) {
			assertRedrawnBy(view, () -> view.setBorderSize(4));
			assertRedrawnBy(view, () -> view.setBorderColor(Color.RED));
			assertEquals(Color.RED, view.getBorderColor());
			assertDrawsRedBorder(view);
		}
	}
}
