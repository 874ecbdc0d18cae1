package com.sytatro.hyg.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.PublishGoodsActivity;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.service.PublishPhotoService;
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

	private PublishGoodsActivity publish(List<PhotoInfo> photos, String text) {
		LabelBean bean = new LabelBean();
		bean.setList(photos);
		PublishGoodsActivity screen = Robolectric.buildActivity(PublishGoodsActivity.class,
				new Intent().putExtra("labelbean", bean)).setup().get();
		((EditText) screen.findViewById(R.id.et_goods_description)).setText(text);
		screen.findViewById(R.id.topbar_right_tv).performClick();
		return screen;
	}

	@Test
	public void labelledPhotoIsPublishedToTheFeed() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
		PhotoInfo info = new PhotoInfo();
		info.setPath(photo.getPath());
		Label label = new Label();
		label.setTitle("蓝牙耳机");
		label.setX(0.5f);
		label.setY(0.25f);
		List<Label> labels = new ArrayList<Label>();
		labels.add(label);
		info.setLabels(labels);
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(info);
		PublishGoodsActivity screen = publish(photos, "新买的耳机");

		Intent upload = shadowOf(screen).getNextStartedService();
		assertEquals(PublishPhotoService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(PublishPhotoService.class, upload).create().startCommand(0, 1);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Store.find(server.store().list("posts"), "recommendation", "新买的耳机") != null;
			}
		}));
		JSONObject post = Store.find(server.store().list("posts"), "recommendation", "新买的耳机");
		assertEquals("10001", post.getString("author_id"));
		JSONObject image = post.getJSONArray("items").getJSONObject(0).getJSONArray("imgurls").getJSONObject(0);
		assertEquals("蓝牙耳机", image.getJSONArray("label").getJSONObject(0).getString("title"));
	}

	@Test
	public void postWithoutPhotoIsNotSent() throws Exception {
		PublishGoodsActivity screen = publish(new ArrayList<PhotoInfo>(), "没有图片");
		assertNull(shadowOf(screen).getNextStartedService());
	}
}
