/*
 * Cycles a list of NewProduct entries through the switcher's two child views, each showing a
 * title, subtitle and image, and slides them vertically with ScrollAnimation. setData fills the
 * visible child with entry 0 and starts a handler loop. Each message fills the hidden child with
 * the entry at position, advances position, shows that child and reschedules itself 5 s later
 * while there are at least two entries. stopChange ends the loop and startChange restarts it. A
 * click sends analytics events and opens the entry on screen through ALiBaiChuanUtil, but only
 * once setActivity has been called.
 */
package com.sytatro.hyg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoScrollSwitcher extends ViewSwitcher implements
        ViewSwitcher.ViewFactory {
    private ScrollAnimation inAnimation;
    private ScrollAnimation outAnimation;
    
    /**
     * These fields point into whichever child was last inflated or filled, and setData writes
     * through them.
     */
    private SimpleDraweeView iv_disvovery;
    private TextView tv_title,tv_sub_title;
    /**
     * Index of the next entry to show, kept below the list size.
     */
    private int position = 0;
    private ParallaxSwipeBackActivity activity;
    public AutoScrollSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollSwitcher(Context context) {
        this(context, null);
    }
    
    private void init() {
        setFactory(this);
        inAnimation = createAnim(true, true);
        outAnimation = createAnim(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
        // setFactory inflates both children via makeView, leaving the fields on the second one;
        // showNext makes that child visible so setData writes into the view on screen.
        showNext();
        // This first message does nothing if data is still null; startChange removes it if data
        // arrives first.
        handler.sendEmptyMessageDelayed(0, 3000);
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity!=null){
					// The opened entry is (position + size - 1) % size; e.g. with 3 entries and
					// entry 2 on screen, position has wrapped to 0, giving (0+3-1)%3 = 2.
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("index_discovery", "1");
						MobclickAgent.onEvent(activity, "index_discovery", map);
						MobclickAgent.onEvent(activity, "block3");
						// position already holds the next entry; the shown one is the entry before it.
						// Any failure here, including null data, is caught and only logged.
						ALiBaiChuanUtil.toUIByEventType(activity, data.get((position + data.size() - 1) % data.size()), false);
					} catch (Exception e) {
							e.printStackTrace();
					}
				}
			}
		});
        
        
    }
    
    public void setActivity(ParallaxSwipeBackActivity activity){
    	this.activity = activity;
    }
    
    private List<NewProduct> data;
    
    /**
     * A non-null list must hold at least one entry, since entry 0 is read directly.
     */
    public void setData(List<NewProduct> data){
    	this.data = data;
    	this.position = 0;
    	if(data!=null){
    		tv_title.setText(data.get(0).getTitle());
    		tv_sub_title.setText(data.get(0).getSubtitle());
    		// A bad image URL is ignored, leaving the previous image.
    		try {
    			iv_disvovery.setImageURI(Uri.parse(data.get(0).getPic_url()));
			} catch (Exception e) {
			}
    		// With a single entry, position stays 0, so the click and handler both use entry 0.
    		if(data.size()>1){
    			position++;
    		}
    		startChange();
    	}
    }
    
    private boolean start;
    
    public void startChange(){
    	// In effect this needs data with at least two entries and no loop already running.
    	if(data!=null&&(data==null||data.size()>=2)&&!start){
    		start = true;
    		// Clearing pending messages keeps a single loop alive, including the one queued by
    		// init.
    		handler.removeMessages(0);
    		handler.sendEmptyMessageDelayed(0, 5000);
    	}
    }
    
    public void stopChange(){
    	// Resetting start lets a later startChange begin a new loop.
    	start = false;
    	handler.removeMessages(0);
    }
    
    @SuppressLint("HandlerLeak")
    private	 Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0&&data!=null){
		                View view = getNextView();
		                // The fields move to the child being filled, so they track the view about
		                // to be shown.
		                tv_title = (TextView) view.findViewById(R.id.tv_title);
		                tv_sub_title= (TextView) view.findViewById(R.id.tv_sub_title);
		                tv_title.setText(data.get(position%data.size()).getTitle());
		                tv_sub_title.setText(data.get(position%data.size()).getSubtitle());
			               iv_disvovery = (SimpleDraweeView) view.findViewById(R.id.iv_disvovery);
			               try {
			            	   iv_disvovery.setImageURI(Uri.parse(data.get(position%data.size()).getPic_url()));
						} catch (Exception e) {
						}
		                
		                position++;
		                // Resetting at a multiple of the size keeps the same index as the modulo;
		                // e.g. with 3 entries, showing entry 2 makes position 3, which becomes 0.
		                if(position%data.size()==0){
		                	position = 0;
		                }
		                // With one entry the loop stops here, since nothing is rescheduled.
		                if(data.size()>1){
		                	showNext();
		                	handler.sendEmptyMessageDelayed(0, 5000);
		                }
				}
			}

    };

    private ScrollAnimation createAnim(boolean turnIn, boolean turnUp) {
        final ScrollAnimation rotation = new ScrollAnimation(turnIn, turnUp);
        // Both animations last 800 ms and are built with turnUp true, so the views travel in the
        // same direction.
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.index_switch_layout, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_sub_title= (TextView) view.findViewById(R.id.tv_sub_title);
        iv_disvovery = (SimpleDraweeView) view.findViewById(R.id.iv_disvovery);
        return view;
    }

    class ScrollAnimation extends Animation {
        private Camera mCamera;
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private float mCenterX;
        private float mCenterY;

        public ScrollAnimation(boolean turnIn, boolean turnUp) {
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // The full height, not half, is used so each view travels one whole height.
            mCenterY = getHeight();
            mCenterX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            // The sign of derection flips the travel direction.
            final int derection = mTurnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            // save and restore keep camera translations from piling up across frames.
            camera.save();
            if (mTurnIn) {
                // The incoming offset runs from -height to 0, while the outgoing one runs from 0
                // to +height; e.g. with height 100, the incoming view starts at -100.
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
