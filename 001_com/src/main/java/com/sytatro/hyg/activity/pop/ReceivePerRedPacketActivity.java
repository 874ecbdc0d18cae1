/*
 * Shows a red packet that spins in, lets the user tap its seal to claim it from the server, and
 * reveals the prize amount when the server grants it. initData starts the entrance animation on
 * the packet container, and when that animation ends the seal starts pulsing. A tap on the seal
 * calls getRequest, which sends the user id and device info through AsyncPut with message code 2,
 * and handler routes the reply to handleReceiveRedPacket. A revealed prize sets openSuccess, which
 * onClick reads so that closing reports result code 400 to the caller; otherwise the screen closes
 * without calling setResult.
 */
package com.sytatro.hyg.activity.pop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPut;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePerRedPacketActivity extends BasePopActivity implements View.OnClickListener
{

    private RelativeLayout receive_redpacket_rl;

    private ImageView      receive_seal_iv;

    private TextView       receive_tv_01;

    private TextView       receive_num_tv;

    private ImageView      receive_covor_up_iv;

    private ImageView      receive_covor_down_iv;

    private ImageView      receive_iv;

    private ImageView      redpacket_prise_iv;

    private String         TAG = getClass().getSimpleName();

    private Intent         intent;

    /**
     * Set only after a successful claim of prize type 2; decides whether closing the screen
     * returns result code 400.
     */
    private boolean        openSuccess = false;

    // Receives the response of the red packet request (what == 2)
    Handler                handler = new Handler() {

                                       @Override
                                       public void handleMessage(Message msg)
                                       {
                                           // Code 2 matches the one passed to putRequest in
                                           // getRequest; msg.obj is turned into a string and
                                           // parsed as JSON, and any other code is ignored.
                                           switch ( msg.what ) {
                                           case 2:
                                               handleReceiveRedPacket( msg.obj.toString() );
                                               break;
                                           default:
                                               break;
                                           }
                                       }
                                   };

    @Override
    public int getLayout()
    {
        return R.layout.receive_per_redpacket_layout;
    }

    @Override
    public void initUI()
    {
        receive_redpacket_rl = (RelativeLayout) findViewById( R.id.receive_redpacket_rl );
        receive_seal_iv = (ImageView) findViewById( R.id.receive_seal_iv );
        receive_tv_01 = (TextView) findViewById( R.id.receive_tv_01 );
        receive_num_tv = (TextView) findViewById( R.id.receive_num_tv );
        receive_covor_up_iv = (ImageView) findViewById( R.id.receive_covor_up_iv );
        receive_covor_down_iv = (ImageView) findViewById( R.id.receive_covor_down_iv );
        receive_iv = (ImageView) findViewById( R.id.receive_iv );
        redpacket_prise_iv = (ImageView) findViewById( R.id.redpacket_prise_iv );
    }

    @Override
    public void initAction()
    {
        receive_seal_iv.setOnClickListener( this );
        receive_redpacket_rl.setOnClickListener( this );

    }

    /**
     * Builds a JSON body with the stored user id and the device info and sends it to the
     * configured REDPACKET_PACKAGE path, with the reply coming back on handler as what 2. A
     * JSONException while building only prints a stack trace, and then no request is sent.
     */
    @Override
    public void getRequest()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put( "uid", HygApplication.getInstance().getSpUtil().getUserId() );
            jsonObject.put( "device_no", DeviceUtil.getDeviceInfo( this ) );
            new AsyncPut().putRequest( this, URLConfig.getTransPath( "REDPACKET_PACKAGE" ), jsonObject.toString(), handler, 2 );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData()
    {
        // The end listener of this animation starts the seal pulsing, so the seal stays still
        // until the two-second entrance finishes.
        receive_redpacket_rl.startAnimation( createApealAnim() );
    }

    /**
     * With state "ok" it reads the prize object, which must be present; only prize type "2"
     * reveals the amount, and other types change nothing. Any other state shows a toast with
     * prize.msg when a prize object exists, else with the top-level msg. Any exception, such as a
     * missing prize under "ok", is printed and the screen stays as it was.
     */
    private void handleReceiveRedPacket(String receiveMsg)
    {
        Logs.e( TAG, receiveMsg );

        try {
            JSONObject jsonObject = new JSONObject( receiveMsg );
            String state = jsonObject.optString( "state", "" );
            if ( state.equals( "ok" ) ) {// 请求成功

                JSONObject priseJson = jsonObject.getJSONObject( "prize" );

                String type = priseJson.optString( "type", "" );
                if ( type.equals( "2" ) ) {

                    // Swaps the cover images, blows the seal up and hides it, then shows the prize
                    // image and both texts.
                    receive_covor_up_iv.setVisibility( View.VISIBLE );

                    receive_covor_down_iv.setVisibility( View.GONE );

                    receive_seal_iv.startAnimation( createDispearAnim() );
                    receive_seal_iv.setVisibility( View.GONE );

                    redpacket_prise_iv.setVisibility( View.VISIBLE );
                    receive_tv_01.setVisibility( View.VISIBLE );
                    receive_num_tv.setVisibility( View.VISIBLE );

                    // The count is shown with a fixed unit suffix; a missing count leaves only the
                    // suffix.
                    receive_num_tv.setText( priseJson.optString( "count", "" ) + "惠币" );

                    openSuccess = true;
                }

            } else {
                if ( jsonObject.has( "prize" ) ) {
                    ToastUtil.showCostumToast( ReceivePerRedPacketActivity.this, jsonObject.getJSONObject( "prize" ).optString( "msg", "" ) );
                } else {
                    ToastUtil.showCostumToast( ReceivePerRedPacketActivity.this, jsonObject.optString( "msg", "" ) );
                }

            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the packet from 0.2 to full size while turning it 720 degrees, two full turns, both
     * around its centre over 2000 ms; fillAfter keeps the final full-size state, and the end
     * listener hands over to the seal's pulse.
     */
    private Animation createApealAnim()
    {

        AnimationSet set = new AnimationSet( true );

        ScaleAnimation scaleAnimation = new ScaleAnimation( 0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f );
        set.addAnimation( scaleAnimation );

        RotateAnimation rotateAnimation = new RotateAnimation( 0, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        set.addAnimation( rotateAnimation );

        set.setDuration( 2000 );
        set.setFillAfter( true );
        set.setAnimationListener( new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                receive_seal_iv.startAnimation( createBlinkAnim() );
            }
        } );
        return set;

    }

    /**
     * Pulses the seal between 100% and 110% around its centre at 200 ms per run; REVERSE
     * alternates growing and shrinking, and 100 repeats make 101 runs, about 20.2 s in all before
     * it stops.
     */
    private Animation createBlinkAnim()
    {
        ScaleAnimation scaleAnimation = new ScaleAnimation( 1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f );
        scaleAnimation.setRepeatCount( 100 );
        scaleAnimation.setRepeatMode( Animation.REVERSE );
        scaleAnimation.setDuration( 200 );

        return scaleAnimation;

    }

    /**
     * Grows the seal sevenfold around its centre in 200 ms, used as the seal is removed after a
     * successful claim.
     */
    private Animation createDispearAnim()
    {
        ScaleAnimation scaleAnimation = new ScaleAnimation( 1.0f, 7.0f, 1.0f, 7.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f );
        scaleAnimation.setDuration( 200 );

        return scaleAnimation;

    }

    @Override
    public void onClick(View v)
    {
        switch ( v.getId() ) {
        // Tapping the container closes the screen; result code 400 is set first only when a prize
        // was revealed.
        case R.id.receive_redpacket_rl:

            if ( openSuccess ) {
                intent = new Intent();
                setResult( 400, intent );
            }

            finish();
            break;
        // Each tap on the seal sends a new claim request, including taps after a prize was already
        // revealed.
        case R.id.receive_seal_iv:
            getRequest();
            break;

        default:
            break;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page tracking for the analytics SDK, paired with onPageEnd in onPause under the same
        // class-name key.
        MobclickAgent.onPageStart( this.getClass().getSimpleName() );
        MobclickAgent.onResume( this );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd( this.getClass().getSimpleName() );
        MobclickAgent.onPause( this );
    }

}
