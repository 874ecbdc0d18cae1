/*
 * Abstract base for the app's fragments: it inflates the layout from getMianLayout, calls
 * initView, and, when that layout contains progress_rl, wires a shared overlay with a loading
 * spinner and a failure area. onActivityCreated then runs initAction and initData, and subclasses
 * bracket each getRequest with loading, loadComple and loadFail. When the retry button is pressed
 * offline, it registers a NetworkReceiver and hands mHandler to the application; message 0 on that
 * handler reloads and unregisters the receiver. onResume resolves pull-to-refresh and back-to-top
 * images from the theme resources or the app's own, changeXListViewTheme and changeBackToTopTheme
 * apply them, and onDestroyView clears them.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.FragmentListener;
import com.sytatro.hyg.receiver.NetworkReceiver;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;

import me.maxwin.view.XListView;

public abstract class BaseFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Root of the inflated layout, null until onCreateView; subclasses look up their views in it
	 * from initView.
	 */
	protected View mianView=null;
	protected Activity activity=null;
	protected SharePreferenceUtil spUtil;
	protected ObjectMapper mapper = new ObjectMapper();
	protected FragmentListener fragmentListener=null;//fragment的接口，通过这个接口，我们可以通过Fragment和Activity传递数据
	private RelativeLayout progress_rl,catalogue_loading_bar_rl,noweb_rl;//进度条色区域，加载中的圈圈区域，没网的友好提示区域
	private LinearLayout noweb_ll,web_sucks_ll;
	private NetworkReceiver receiver;
	/**
	 * Guards every unregisterReceiver call: set true only after registerReceiver in the retry
	 * button handler, and cleared by handler message 0 and by onDestroyView.
	 */
	private boolean register;//网络广播接收者是否已注册
    public abstract int getMianLayout();
	public abstract void initView();
	public abstract void initData();
	public abstract void initAction();
	public abstract void getRequest();
	private Resources resources;
    private Drawable top_iv,pro,arrow;
    private int backToTopId;
   @Override
    public void onAttach(Activity activity) {
    	this.activity=activity;
    	super.onAttach(activity);
    	// A failed cast is swallowed, so fragmentListener stays null when the activity does not
    	// implement FragmentListener and callers must check for null.
    	try {
    		fragmentListener=(FragmentListener) activity;
		} catch (Exception e) {}
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(isAdded()){
			mianView=inflater.inflate(getMianLayout(), container, false);
			// initView runs right after inflation, before the overlay fields below are looked up,
			// so only mianView is ready at that point.
			initView();
			progress_rl=(RelativeLayout) mianView.findViewById(R.id.progress_rl);
			// The overlay is wired only for layouts that include progress_rl; loading() uses these
			// fields without a null check, so it must only be called with such a layout.
			if(progress_rl!=null){
				catalogue_loading_bar_rl=(RelativeLayout) mianView.findViewById(R.id.catalogue_loading_bar_rl);
				noweb_rl=(RelativeLayout) mianView.findViewById(R.id.noweb_rl);
			    web_sucks_ll=(LinearLayout) mianView.findViewById(R.id.web_sucks_ll);
			    noweb_ll=(LinearLayout) mianView.findViewById(R.id.noweb_ll);
			    Button goSetting_btn=(Button) mianView.findViewById(R.id.goSetting_btn);
				goSetting_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When online, the retry reloads at once; otherwise it waits for the
						// network through a receiver.
						if(NetUtils.isConnected(getActivity())){
							loading();
							getRequest();
						}else{
							// Any earlier registration is dropped first, so at most one receiver
							// is registered at a time.
							if(register){
								getActivity().unregisterReceiver(receiver);
							}
							receiver = new NetworkReceiver();
							IntentFilter filter = new IntentFilter();
							getActivity().registerReceiver(receiver, filter);
							register = true;
							// The application-wide handler becomes this fragment's mHandler, whose
							// message 0 triggers the reload.
							HygApplication.getInstance().setmHandler(mHandler);
						    // The receiver is run once right away with a null intent, before the
						    // system settings are opened.
						    receiver.onReceive(getActivity(), null);
							NetUtils.openSetting(getActivity());
						}
					}
				});
				noweb_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading();
						getRequest();
					}
				});
			}
		}
		return mianView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(isAdded()){
			// spUtil is set before initAction and initData so both can use it; listeners are
			// attached before initData issues the first request.
			spUtil=HygApplication.getInstance().getSpUtil();
			initAction();
			initData();
		}
		super.onActivityCreated(savedInstanceState);
	}
	@SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {//网络恢复后收到消息，重新加载并注销广播接收者
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				loading();
				getRequest();
				// getActivity can be null if the fragment is detached when the message arrives;
				// unregistering is then skipped.
				if(BaseFragment.this.register&&BaseFragment.this.getActivity()!=null){
					BaseFragment.this.getActivity().unregisterReceiver(BaseFragment.this.receiver);
					BaseFragment.this.register = false;
				}
				break;
			default:break;
			}
		}
	};
	/*加载错误*/
	protected void loadFail(){
		try {
			catalogue_loading_bar_rl.setVisibility(View.INVISIBLE);//返回异常时候隐藏加载中区域
			noweb_rl.setVisibility(View.VISIBLE);//显示异常处理区域
			if(NetUtils.isConnected(getActivity())){//判断当前是否有网络
				noweb_ll.setVisibility(View.GONE);
				web_sucks_ll.setVisibility(View.VISIBLE);
			}else{
				noweb_ll.setVisibility(View.VISIBLE);
				web_sucks_ll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The type argument is ignored; this behaves exactly like loadFail().
	 */
	protected void loadFail(int type){
		loadFail();
	}
	/*数据加载完成*/
	protected void loadComple(){
		if(progress_rl!=null){
			// Hiding progress_rl removes the whole overlay, the spinner and the failure area
			// together.
			progress_rl.setVisibility(View.GONE);
		}
	}
	/*显示加载中*/
	protected void loading(){
		catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
		noweb_rl.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			if(HygApplication.getInstance().getThemeResources()!=null){
				resources=HygApplication.getInstance().getThemeResources();
				// The theme package is "com.sytatro." plus the used theme name in lowercase, so
				// a theme "Red" is looked up in com.sytatro.red. An id of 0 means the theme
				// lacks this image, and the theme fields then keep their current values.
				int id = resources.getIdentifier (
		                "pulltorefresh_showimg" ,
		                "mipmap",
		                "com.sytatro." +HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
				if(id!=0){
					top_iv = resources.getDrawable(resources.getIdentifier (
			                "pulltorefresh_showimg" ,
			                "mipmap",
			                "com.sytatro." +HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					pro = resources.getDrawable(resources.getIdentifier (
			                "pull_to_progress_image" ,
			                "mipmap",
			                "com.sytatro." +HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					arrow = resources.getDrawable(resources.getIdentifier (
			                "pulltorefresh_down_arrow" ,
			                "mipmap",
			                "com.sytatro." +HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					backToTopId=resources.getIdentifier("back_to_top", "mipmap","com.sytatro."+ HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
				}
			}else{
				 // Without a theme, backToTopId comes from mipmap while the three pull-to-refresh
				 // images come from drawable.
				 resources=this.getResources();
				 backToTopId=R.mipmap.back_to_top;
				 top_iv = getResources().getDrawable(R.drawable.pulltorefresh_showimg);
				 pro = getResources().getDrawable(R.drawable.pull_to_progress_image);
				 arrow = getResources().getDrawable(R.drawable.pulltorefresh_down_arrow);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(register&&getActivity()!=null){
			getActivity().unregisterReceiver(receiver);
			register=false;
		}
		// With these cleared, the two theme-applying methods do nothing until the next onResume
		// resolves them again.
		resources=null;
		backToTopId=0;
		top_iv=null;
		pro=null;
		arrow=null;
	}
/*x_listview|MyXRefreshViewHeader改变主题*/
	protected void changeXListViewTheme(View x_listview) {
		try{
			// All three images must be resolved; views that are neither of the two supported types
			// are left unchanged.
			if(top_iv!=null&&pro!=null&&arrow!=null){
				if(x_listview instanceof XListView){
					((XListView)x_listview).onThemeChanged(top_iv, pro, arrow);
				}else if(x_listview instanceof MyXRefreshViewHeader){
					((MyXRefreshViewHeader)x_listview).onThemeChanged(top_iv, pro, arrow);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
/*改变回顶部*/
	protected void changeBackToTopTheme(ImageView backToTop) {
		try {
			// An id of 0 means no image was resolved; whenever it is nonzero, resources was set in
			// the same onResume.
			if(backToTopId!=0)
			backToTop.setImageDrawable(resources.getDrawable(backToTopId));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.e(TAG,"requestCode-->"+requestCode+"resultCode"+resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

}
