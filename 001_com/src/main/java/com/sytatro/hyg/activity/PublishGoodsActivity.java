package com.sytatro.hyg.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.PublishGridViewAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.service.PublishPhotoService;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.GridViewInScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for writing a description and an optional goods link for the chosen photos. Publishing
 * itself is handed to PublishPhotoService.
 */
public class PublishGoodsActivity extends BaseActivity implements View.OnClickListener{

	private ImageView topbar_left_iv;
	private TextView topbar_right_tv;
	private EditText et_goods_url,et_goods_description;
	private LabelBean bean;
	private GridViewInScrollView goods_photo_list;
	private List<String> paths;
	/**
	 * Stays 1 unless the intent carries publishstate. A value of -1 turns the button into resend
	 * and disables deleting photos.
	 */
	private int state = 1;
	private boolean published;
	private boolean delAble = true;
	private TextView tv_text_num;

	@Override
	public int getLayout() {
		return R.layout.activity_publish_goods;
	}

	@Override
	public void initUI() {
		topbar_left_iv=(ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
		et_goods_description = (EditText) findViewById(R.id.et_goods_description);
		goods_photo_list = (GridViewInScrollView) findViewById(R.id.goods_photo_list);
		et_goods_url = (EditText) findViewById(R.id.et_goods_url);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		
		topbar_name_tv.setText("发布商品");
		topbar_right_tv.setVisibility(View.VISIBLE);
		topbar_right_tv.setText("发布");
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_tv.setOnClickListener(this);
		
		
		et_goods_description.addTextChangedListener(new TextWatcher() {
			int selEndIndex;
			String newStr;
			int len;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = et_goods_description.getText();
				len = editable.length();
				// limit the description to 170 characters, keeping the cursor in range
				if(len>170)
		        {
		             selEndIndex = Selection.getSelectionEnd(editable);
		             newStr = editable.toString().substring(0, 170);
		             // setText re-enters this watcher, but the second pass sees exactly 170
		             // characters and skips this branch, so there is no loop.
		             et_goods_description.setText(newStr);
		             editable = et_goods_description.getText();
		       
		             
		             int newLen = editable.length();
		             if(selEndIndex > newLen)
		             {
		                selEndIndex = editable.length();
		             }
		             // Example: a paste makes 175 characters with the cursor at 175. The text is
		             // cut to 170 and the cursor is clamped to 170.
		             Selection.setSelection(editable, selEndIndex);
		         }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length, e.g. "42/170".
				tv_text_num.setText(et_goods_description.getText().length()+"/"+170);
			}
		});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		// Registered so clearPublishActivity after a successful publish covers this screen too.
		HygApplication.getInstance().addPublishActivity(this);
		try{
			bean = (LabelBean) getIntent().getSerializableExtra("labelbean");
			if (bean != null ) {
				// A publishstate extra means an existing publish is being edited: the text comes
				// from the first item and addtodb is false later. Otherwise the saved draft text
				// is restored.
				if (getIntent().hasExtra("publishstate")) {
					published= true;
					state = getIntent().getIntExtra("publishstate", 1);
					if (bean.getList().get(0).getContent() != null) {
						et_goods_description.setText(bean.getList().get(0).getContent());
					}
					if (state == -1) {
						topbar_right_tv.setText("重发");
						delAble = false;
					}
				}else {
					if (HygApplication.getInstance().getPublishContent() != null) {
						et_goods_description.setText(HygApplication.getInstance().getPublishContent());
					}
				}
				
				paths = new ArrayList<String>();
				if (bean.getList() != null && bean.getList().size()>0) {
					for (int i = 0; i < bean.getList().size(); i++) {
						paths.add(bean.getList().get(i).getPath());
					}
					PublishGridViewAdapter adapter = new PublishGridViewAdapter(PublishGoodsActivity.this,
							bean.getList(),delAble);
					goods_photo_list.setAdapter(adapter);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			// Leaving a resend broadcasts a cancel. Any other exit keeps the text as a draft for
			// the next visit.
			if (published&&state == -1) {
				Intent intent = new Intent("com.sytatro.action.PUBLISH_CANCEL");
				sendBroadcast(intent);
			}else {
				HygApplication.getInstance().setPublishContent(et_goods_description.getText().toString());
			}
			finish();
			break;
		case R.id.topbar_right_tv:
			// Without photos, the publish button does nothing.
			if (bean != null&&bean.getList()!=null&&bean.getList().size()>0) {
				if (!TextUtils.isEmpty(et_goods_description.getText().toString())) {
					try {
						String content = et_goods_description.getText().toString();
						Intent intent = new Intent(PublishGoodsActivity.this,PublishPhotoService.class);
						intent.putExtra("content", content);
						String goodsurl = "";
						if(!StringUtil.isEmpty(et_goods_url.getText().toString())){
							goodsurl = et_goods_url.getText().toString();
							if(!goodsurl.startsWith("http://")&&!goodsurl.startsWith("https://")){
								goodsurl = "http://" + goodsurl;
							}
						}
						intent.putExtra("goodsurl", goodsurl);
						intent.putExtra("publishdata",bean);
						// Only a new publish asks the service to add it to the database.
						if(published){
							intent.putExtra("addtodb", false);
						}else{
							intent.putExtra("addtodb", true);
						}
						startService(intent);
						//发出 正在发布的广播 
						Intent broad = new Intent("com.sytatro.action.PUBLISHING");
						broad.putExtra("progressmsg", "正在发布...");
						sendBroadcast(broad);
						// Shared publish state is cleared after the service starts, so the next
						// publish starts empty.
						HygApplication.getInstance().setLabMaps(null);
						HygApplication.getInstance().setChoosePaths(null);
						HygApplication.getInstance().setTagItems(null);
						HygApplication.getInstance().clearPublishActivity();
						HygApplication.getInstance().setPublishContent(null);
						HygApplication.getInstance().setCropPaths(null);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}else {
					ToastUtil.showCostumToast(this, "亲，你还没有填写商品描述呢~");
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Rebuilds the chosen paths from list, swapping a path for the crop-map key whose value
	 * matches it. Saves them with the current description. An empty list or null map saves an
	 * empty list.
	 */
	public void addOvalValue(List<PhotoInfo> list){
		paths = new ArrayList<String>();
		Map<String, String> map = HygApplication.getInstance().getCropPaths();
		if (list.size()>0&&map != null) {
			for (int i = 0; i < list.size(); i++) {
				paths.add(list.get(i).getPath());
				for (String ll: map.keySet()) {
					if (map.get(ll).equals(list.get(i).getPath())) {
						paths.remove(i);
						paths.add(ll);
					}
				}
			}
		}
		HygApplication.getInstance().setChoosePaths(paths);
		HygApplication.getInstance().setPublishContent(et_goods_description.getText().toString());
	}

}
