/*
 * Robolectric tests of the personal page, run against the local server. They check the shown user
 * fields, the editor each row opens, the buttons that a tap on the avatar shows and hides, the
 * picture preview, and logout. They also upload an avatar taken with the camera or picked from a
 * gallery. The camera's picture is written to the file the capture intent names. A gallery is
 * played by one of two content providers, one that gives a "_data" path and one that does not.
 * writePicture makes noisy JPEGs so the size-based scaling path is reached.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.photoview.sample.ViewPagerActivity;
import com.welleno.util.ImageUploadUtil;
import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.PersonalActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTestCase {

	/**
	 * Logs in before building the page, so the page reads the stored user.
	 */
	private PersonalActivity open() throws Exception {
		startServer();
		loginSeedUser();
		return Robolectric.buildActivity(PersonalActivity.class).setup().get();
	}

	/** Taps the upload row, picks that item of its chooser and returns the intent it starts. */
	private static Intent upload(PersonalActivity personal, int item) {
		// Item 0 of the chooser starts the camera and item 1 the gallery, as the tests check by
		// the intent actions.
		personal.findViewById(R.id.uploadPic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return nextStarted(personal);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUserAndRowsOpenEditorsAndAvatarToggles() throws Exception {
		PersonalActivity personal = open();
		assertEquals("13800000000", text(personal, R.id.phone));
		assertEquals("张先生", text(personal, R.id.name));
		assertEquals("男", text(personal, R.id.sex));

		// The click goes to the label's parent row; the name row opens editType 1 and the sex row
		// editType 2.
		ViewGroup nameRow = (ViewGroup) personal.findViewById(R.id.name).getParent();
		nameRow.performClick();
		assertEquals(1, nextStarted(personal).getIntExtra("editType", 0));
		((View) personal.findViewById(R.id.sex).getParent()).performClick();
		assertEquals(2, nextStarted(personal).getIntExtra("editType", 0));

		View buttons = personal.findViewById(R.id.doubleBtn);
		assertEquals(View.GONE, buttons.getVisibility());
		// The first tap shows the buttons; the hide from the second tap only shows once the main
		// looper has been advanced by a second.
		personal.findViewById(R.id.headIv).performClick();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		personal.findViewById(R.id.headIv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, buttons.getVisibility());

		personal.findViewById(R.id.previewPic).performClick();
		Intent preview = nextStarted(personal);
		assertEquals(ViewPagerActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets the current picture name as a one-element array.
		assertArrayEquals(new String[] { "user_1.png" }, preview.getStringArrayExtra("picArray"));
	}

	@Test
	public void cameraPictureIsUploadedAndStoredAsAvatar() throws Exception {
		PersonalActivity personal = open();
		Intent capture = upload(personal, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// the camera writes its picture where it was asked to
		writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
		shadowOf(personal).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// The stored user's picture changes to the name the server gave the upload.
		waitUntil(() -> MyApp.getInstance().readLoginUser().getPic().startsWith("upload_"));
		User stored = MyApp.getInstance().readLoginUser();
		// The server serves the uploaded file, and a new login returns the same picture name, so
		// the server kept it too.
		assertEquals(200, ((HttpURLConnection) new URL(Constants.ServerURL.IMG_ACCESS_URL + stored.getPic()).openConnection())
				.getResponseCode());
		assertEquals(stored.getPic(), loginSeedUser().getPic());
	}

	@Test
	public void largeGalleryPictureIsScaledDownAndUploaded() throws Exception {
		PersonalActivity personal = open();
		Intent choose = upload(personal, 1);
		assertEquals(Intent.ACTION_PICK, choose.getAction());

		File picked = new File(personal.getCacheDir(), "gallery.jpg");
		writePicture(picked, 2000, 1500);
		assertTrue(picked.length() > ImageUploadUtil.MIN_IMAGE_SIZE);
		// Registers GalleryProvider under the authority the data uri uses, so the page's query and
		// open reach it.
		Robolectric.setupContentProvider(GalleryProvider.class, "com.example.gallery");
		shadowOf(personal).receiveResult(choose, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.gallery/images/gallery.jpg")));
		waitUntil(() -> MyApp.getInstance().readLoginUser().getPic().startsWith("upload_"));
		HttpURLConnection uploaded = (HttpURLConnection) new URL(Constants.ServerURL.IMG_ACCESS_URL
				+ MyApp.getInstance().readLoginUser().getPic()).openConnection();
		Bitmap scaled = BitmapFactory.decodeStream(uploaded.getInputStream());
		assertTrue(scaled.getWidth() < 2000);
	}

	@Test
	public void failedUploadClosesItsDialogAndSaysSo() throws Exception {
		PersonalActivity personal = open();
		Intent capture = upload(personal, 0);
		writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
		server.stop();
		server = null;
		shadowOf(personal).receiveResult(capture, Activity.RESULT_OK, new Intent());
		waitForToast("更改头像失败");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("user_1.png", MyApp.getInstance().readLoginUser().getPic());
	}

	/** A document provider: it names its pictures but gives no "_data" path. */
	public static class DocumentProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_display_name" });
			cursor.addRow(new Object[] { "photo.jpg" });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A gallery as a media store answers: a "_data" path to the picture in the cache, which it also opens. */
	public static class GalleryProvider extends DocumentProvider {
		private File picture(Uri uri) {
			return new File(getContext().getCacheDir(), uri.getLastPathSegment());
		}

		/**
		 * The "_data" column carries the absolute file path, the column DocumentProvider leaves
		 * out.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { picture(uri).getPath() });
			return cursor;
		}

		/**
		 * Opens the same cache file read-only for callers that read the picture through the
		 * provider.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void galleryPictureWithoutPathIsRefused() throws Exception {
		PersonalActivity personal = open();
		Robolectric.setupContentProvider(DocumentProvider.class, "com.example.documents");
		Intent choose = upload(personal, 1);
		shadowOf(personal).receiveResult(choose, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.documents/image/1")));
		assertTrue(ShadowToast.showedToast("无法获取该图片的路径1"));
		assertEquals("imageFile为空2", latestToast());
	}

	/** A noisy picture, so that its JPEG is about as large as a photo of that size. */
	private static void writePicture(File file, int width, int height) throws Exception {
		// A random seed of 1 makes the picture the same on each run. Setting every fourth pixel
		// both ways gives a 2000 by 1500 picture 500 × 375 = 187,500 random pixels, and quality 95
		// keeps the JPEG large.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		java.util.Random random = new java.util.Random(1);
		for (int y = 0; y < height; y += 4) {
			for (int x = 0; x < width; x += 4) {
				picture.setPixel(x, y, random.nextInt());
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	@Test
	public void previewAsksForUploadFirstAndLogoutClearsUser() throws Exception {
		PersonalActivity personal = open();
		User user = MyApp.getInstance().readLoginUser();
		user.setPic("");
		MyApp.getInstance().saveUserInfo(user);
		personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		personal.findViewById(R.id.previewPic).performClick();
		assertEquals("请先上传头像哦~", latestToast());

		personal.findViewById(R.id.quiteIv).performClick();
		Intent ask = nextStarted(personal);
		assertEquals("确定退出登录？", ask.getStringExtra("msg"));
		// After the OK result the stored login user is gone and the login screen is started.
		shadowOf(personal).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		assertNull(MyApp.getInstance().readLoginUser());
		assertEquals(LoginActivity.class.getName(), nextStarted(personal).getComponent().getClassName());
	}
}
