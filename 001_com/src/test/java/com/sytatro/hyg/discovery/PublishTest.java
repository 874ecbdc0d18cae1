/*
 * Exercises publishing and the picture-picking screens that lead to it. PublishGoodsActivity
 * starts PublishPhotoService, which the tests run by hand; results are then read back from the
 * server's "posts" list, the local PublishDB and the item detail screen. The gallery test walks
 * from the camera screen through the gallery, album list and label screen, using a MediaStore
 * provider registered by seedGallery. Robolectric records started activities and services without
 * running them, so each next screen or service is built from the intent that shadowOf reports.
 * setUp signs in as 10001 before each test.
 */
package com.sytatro.hyg.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.db.PublishDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.AddLabelActivity;
import com.sytatro.hyg.activity.GalleryListActivity;
import com.sytatro.hyg.activity.ItemDetailActivity;
import com.sytatro.hyg.activity.PhotoAlbumActivity;
import com.sytatro.hyg.activity.PublishGoodsActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.service.PublishPhotoService;
import com.sytatro.hyg.view.LabelSelector;
import com.sytatro.shopserver.DiscoveryApi;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.Req;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.signIn("10001");
	}

	/**
	 * Sends the photos in a LabelBean under the labelbean extra, types the description and taps
	 * the top-bar right button. The service the returned screen started, if any, does the upload.
	 */
	private PublishGoodsActivity publish(List<PhotoInfo> photos, String text) {
		LabelBean bean = new LabelBean();
		bean.setList(photos);
		PublishGoodsActivity screen = Robolectric.buildActivity(PublishGoodsActivity.class,
				new Intent().putExtra("labelbean", bean)).setup().get();
		((EditText) screen.findViewById(R.id.et_goods_description)).setText(text);
		screen.findViewById(R.id.topbar_right_tv).performClick();
		return screen;
	}

	/** A photo file of the phone, not yet labelled. */
	private static PhotoInfo photo() throws Exception {
		// Writes four bytes so the path names an existing, non-empty file.
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
		PhotoInfo info = new PhotoInfo();
		info.setPath(photo.getPath());
		return info;
	}

	@Test
	public void labelledPhotosArePublishedToTheFeed() throws Exception {
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// Two photos, each with one label at x 0.5 and y 0.25; the titles tell the pictures apart
		// on the detail screen.
		for (String title : new String[] {"蓝牙耳机", "充电盒"}) {
			PhotoInfo info = photo();
			Label label = new Label();
			label.setTitle(title);
			label.setX(0.5f);
			label.setY(0.25f);
			List<Label> labels = new ArrayList<Label>();
			labels.add(label);
			info.setLabels(labels);
			photos.add(info);
		}
		// a failed post of an earlier batch, waiting to be sent again
		PhotoInfo earlier = new PhotoInfo();
		earlier.setPath(photos.get(0).getPath());
		earlier.setLabels(new ArrayList<Label>());
		new PublishDB(RuntimeEnvironment.getApplication()).add(earlier, "10001", "1", "1000", "1", "上次的晒单");
		PublishGoodsActivity screen = publish(photos, "新买的耳机");

		Intent upload = shadowOf(screen).getNextStartedService();
		assertEquals(PublishPhotoService.class.getName(), upload.getComponent().getClassName());
		// Creates the recorded service and gives it one start command, which runs the upload
		// against the test server.
		Robolectric.buildService(PublishPhotoService.class, upload).create().startCommand(0, 1);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the post and for both images in its first item, one per photo, before
				// reading its fields.
				JSONObject post = Store.find(server.store().list("posts"), "recommendation", "新买的耳机");
				return post != null && post.getJSONArray("items").getJSONObject(0).getJSONArray("imgurls").size() == 2;
			}
		}));
		JSONObject post = Store.find(server.store().list("posts"), "recommendation", "新买的耳机");
		assertEquals("10001", post.getString("author_id"));
		JSONObject image = post.getJSONArray("items").getJSONObject(0).getJSONArray("imgurls").getJSONObject(0);
		assertEquals("蓝牙耳机", image.getJSONArray("label").getJSONObject(0).getString("title"));
		// Waits for the server to go quiet so no request is still changing PublishDB when it is
		// read.
		assertTrue(TestServer.waitFor(TestServer.QUIET));
		assertEquals("1000", new PublishDB(RuntimeEnvironment.getApplication()).getTime("上次的晒单"));

		// the new post's detail: its pictures with their labels, and its description
		final ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent().putExtra("author_id", post.getString("id")).putExtra("type", "1").putExtra("position", 0)).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新买的耳机".equals(((TextView) detail.findViewById(R.id.tv_goods_descript)).getText().toString());
			}
		}));
		// The counter reads current/total: 1/2 on the first picture, then 2/2 after moving the
		// pager to index 1.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.tv_pic_num)).getText().toString());
		// withText looks inside the pager for a view with the label's text, so each picture's
		// label must be drawn.
		assertTrue(TestServer.withText(detail.findViewById(R.id.goods_img_viewpager), "蓝牙耳机") != null);
		((ViewPager) detail.findViewById(R.id.goods_img_viewpager)).setCurrentItem(1);
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.tv_pic_num)).getText().toString());
		assertTrue(TestServer.withText(detail.findViewById(R.id.goods_img_viewpager), "充电盒") != null);
	}

	@Test
	public void aFailedPostIsSentAgainWithItsTextEditedIntoItsOwnBatch() throws Exception {
		PhotoInfo info = photo();
		info.setLabels(new ArrayList<Label>());
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(info);
		// an hour on, so that this batch's second is not the one of the other tests' batches
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// the first try meets a busy server
		server.route("/?r=mobapi/discovery/eidt", new ShopServer.Handler() {
			public Object handle(Req req) {
				return Json.obj("errno", 0, "msg", "网络繁忙", "data", Json.obj("order", req.getInt("order", 0)));
			}
		});
		try {
			PublishGoodsActivity screen = publish(photos, "第一次写的");
			Robolectric.buildService(PublishPhotoService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
			assertTrue(TestServer.waitFor(TestServer.QUIET));
		} finally {
			// Re-registers the normal DiscoveryApi routes even if the first try fails, so later
			// tests meet the usual server.
			new DiscoveryApi(server.store()).register(server);
		}
		PublishDB db = new PublishDB(RuntimeEnvironment.getApplication());
		// Finds the failed batch's time by its text, then loads its photo from PublishDB.
		String time = db.getTime("第一次写的");
		PhotoInfo failed = db.getFailedInfo("1", time);
		// a photo without tags comes back without tags
		assertTrue(failed.getLabels().isEmpty());

		List<PhotoInfo> again = new ArrayList<PhotoInfo>();
		again.add(failed);
		LabelBean bean = new LabelBean();
		bean.setList(again);
		// Reopens the screen with the failed photo and publishstate -1, then replaces the text
		// before sending again.
		PublishGoodsActivity resend = Robolectric.buildActivity(PublishGoodsActivity.class,
				new Intent().putExtra("labelbean", bean).putExtra("publishstate", -1)).setup().get();
		((EditText) resend.findViewById(R.id.et_goods_description)).setText("改过的");
		// The resent post must carry the first try's sn, built from user and batch time; time T
		// gives pub_10001_T.
		final String sn = "pub_10001_" + time;
		resend.findViewById(R.id.topbar_right_tv).performClick();
		Robolectric.buildService(PublishPhotoService.class, shadowOf(resend).getNextStartedService()).create().startCommand(0, 1);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the post of the first try's batch
				return Store.find(server.store().list("posts"), "sn", sn) != null;
			}
		}));
	}

	/** The phone's pictures as MediaStore answers them: one camera photo, one saved picture (square). */
	private static String[] seedGallery() throws Exception {
		// Creates and deletes a temp file only to get an unused path, which serves as the root
		// folder below.
		File root = File.createTempFile("sdcard", "");
		root.delete();
		String[] paths = {root + "/DCIM/Camera/IMG_1.jpg", root + "/Pictures/saved.jpg"};
		final MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
		for (String path : paths) {
			new File(path).getParentFile().mkdirs();
			// Writes real 60 x 60 JPEGs with ImageIO, one in DCIM/Camera and one in Pictures, so
			// image loading finds readable files.
			ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
			cursor.addRow(new Object[] {path});
		}
		// Every query to the MediaStore authority gets the same cursor, whatever the uri,
		// projection or selection; the other methods do nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Rewinds to before the first row, so every reader starts at the first path even
				// when the cursor was read before.
				cursor.moveToPosition(-1);
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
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
		});
		return paths;
	}

	@Test
	public void galleryPhotoGetsALabel() throws Exception {
		String[] paths = seedGallery();
		TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		camera.findViewById(R.id.iv_to_gallery).performClick();
		GalleryListActivity gallery = Robolectric.buildActivity(GalleryListActivity.class,
				shadowOf(camera).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.photo_wall_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// the album list: the folder of the saved picture
		gallery.findViewById(R.id.topbar_left_iv).performClick();
		Intent albums = shadowOf(gallery).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albums).setup().get();
		ListView folders = (ListView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(folders).performItemClick(2);
		// Hands the album screen's result to the gallery by hand, since the two activities were
		// built separately.
		shadowOf(gallery).receiveResult(albums, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals("Pictures", ((TextView) gallery.findViewById(R.id.topbar_title_tv)).getText().toString());
		// After choosing the folder, the grid shows only the one picture stored in it.
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_check_state).performClick();
		gallery.findViewById(R.id.tv_confirm).performClick();

		final AddLabelActivity label = Robolectric.buildActivity(AddLabelActivity.class,
				shadowOf(gallery).getNextStartedActivity()).setup().get();
		ViewGroup area = (ViewGroup) label.findViewById(R.id.draw_area);
		View image = area.findViewById(R.id.drawable_overlay);
		// Taps the image at (30, 40); the screen should then show a LabelSelector among the draw
		// area's children.
		TestServer.tap(image, 30, 40);
		LabelSelector selector = null;
		// Keeps the last LabelSelector child; if none exists, selector stays null and
		// getVisibility below throws.
		for (int i = 0; i < area.getChildCount(); i++) {
			selector = area.getChildAt(i) instanceof LabelSelector ? (LabelSelector) area.getChildAt(i) : selector;
		}
		assertEquals(View.VISIBLE, selector.getVisibility());
		selector.getChildAt(0).performClick();
		((EditText) label.findViewById(R.id.et_label)).setText("碎花裙");
		label.findViewById(R.id.tv_submit).performClick();
		// The top-bar right button starts the next screen, whose intent carries the labelled
		// LabelBean.
		label.findViewById(R.id.topbar_right_tv).performClick();
		LabelBean bean = (LabelBean) shadowOf(label).getNextStartedActivity().getSerializableExtra("labelbean");
		assertEquals(paths[1], bean.getList().get(0).getPath());
		Label added = bean.getList().get(0).getLabels().get(0);
		assertEquals("碎花裙", added.getTitle());
		// X is stored as a fraction of the app's width, within 0.001; a width of 480, for example,
		// gives 30 / 480 = 0.0625.
		assertEquals(30f / HygApplication.getInstance().width, added.getX(), 0.001);
	}

	@Test
	public void emptyCameraPictureIsNotSaved() throws Exception {
		seedGallery();
		final TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		final View shutter = camera.findViewById(R.id.iv_take_photo);
		shutter.performClick();
		// the stand-in camera hands over an empty JPEG: no picture to save, the shutter comes back
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shutter.isClickable();
			}
		}));
		assertEquals("图片保存失败！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(View.VISIBLE, shutter.getVisibility());
		// The use-photo button stays hidden because no picture was saved.
		assertEquals(View.GONE, camera.findViewById(R.id.tv_use_photo).getVisibility());
	}

	@Test
	public void postWithoutPhotoIsNotSent() throws Exception {
		PublishGoodsActivity screen = publish(new ArrayList<PhotoInfo>(), "没有图片");
		// With an empty photo list, tapping send starts no upload service.
		assertNull(shadowOf(screen).getNextStartedService());
	}
}
