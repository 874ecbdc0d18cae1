/*
 * Shows earning tasks in a plain list. A TextRowAdapter over an empty task list is set first; then
 * GET_SCORE_TASK is requested with encrypted params, and a good reply refills the list. Tapping a
 * row hands that task to ALiBaiChuanUtil, which navigates by its event type. Network errors show a
 * toast, while bad replies are only printed.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.sytatro.hyg.adapter.TextRowAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.ScoreBean;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚积分/赚惠币任务列表。event_type 30 为积分任务（type=1），31 为惠币任务（type=2），
 * 与 28/29 积分明细、圈币明细的 type 一致。点击任务按 event_type 跳转。
 */
public class ScoreTaskActivity extends ParallaxSwipeBackActivity {

	private List<NewProduct> tasks = new ArrayList<NewProduct>();
	private TextRowAdapter<NewProduct> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new TextRowAdapter<NewProduct>(this, tasks) {
			@Override
			protected CharSequence getTitle(NewProduct item) {
				return item.getTitle();
			}

			@Override
			protected CharSequence getContent(NewProduct item) {
				return item.getSubtitle();
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ALiBaiChuanUtil.toUIByEventType(ScoreTaskActivity.this, tasks.get(position), false);
			}
		});
		setContentView(listView);

		// A missing extra defaults to 30, giving type 1; any other value, 31 included, gives type
		// 2.
		int type = getIntent().getIntExtra("event_type", 30) == 30 ? 1 : 2;
		// The whole query, for example type=1 plus the suffix, is encrypted and sent as the single
		// data parameter.
		String params = "type=" + type + "&" + StringUtil.getParamsSuffix();
		OKHttpUtil.get().url(URLConfig.GET_SCORE_TASK).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				Toast.makeText(ScoreTaskActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					ScoreBean bean = JSON.parseObject(response, ScoreBean.class);
					// Only errno 1 with a non-null item list replaces the tasks; otherwise the
					// list stays as it was, empty at first. A null data object throws and is
					// caught below.
					if (bean.getErrno() == 1 && bean.getData().getTask_info() != null
							&& bean.getData().getTask_info().getItems() != null) {
						// The list is cleared and refilled in place because the adapter holds this
						// same list.
						tasks.clear();
						tasks.addAll(bean.getData().getTask_info().getItems());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
