/*
 * Plays a staged opening of a red packet holding an amount passed in by the caller, then offers to
 * share it or close. initData reads coins and redbag_code from the intent extras, starts the
 * packet views rising, and makes eight coins fall in a staggered order. The coin with delay index
 * 0 swaps the packet image when it lands, and the one with index 7, the last to land, flips the
 * cover. The flip's end shows the seal, and the seal's drop-in animation finally reveals the
 * amount and the two buttons and sets chanceSpent. Send opens the share screen with a link built
 * from redbag_code; cancel closes, returning result code 400 only once chanceSpent is set.
 */
package com.sytatro.hyg.activity.pop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.config.URLConfig;
import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.flipimageview.library.FlipImageView;

@SuppressLint ("NewApi")
public class RedPackedSendActivity extends BasePopActivity implements View.OnClickListener
{

    // Cover that flips over after the last coin lands; the end of its flip starts the seal
    // animation.
    private FlipImageView redpacket_covor_iv;

    private ImageView     redpacket_iv;
    private ImageView     redpacket_03_iv;
    private ImageView     huibi_00_iv;
    private ImageView     huibi_01_iv;
    private ImageView     huibi_02_iv;
    private ImageView     huibi_03_iv;
    private ImageView     huibi_04_iv;
    private ImageView     huibi_05_iv;
    private ImageView     huibi_06_iv;
    private ImageView     huibi_07_iv;

    private ImageView     redpacket_seal_iv;
    private Button        redpacket_send_send_btn;
    private Button        redpacket_send_cancle_btn;
    private TextView      redpacket_tv_01;
    private TextView      redpacket_num_tv;

    // Amount and code from the launching intent; both default to empty strings when the key is
    // absent.
    private String        coins        = "";
    private String        redbag_code = "";
    // Becomes true only when the seal animation ends and the amount is shown; decides whether
    // cancel returns result code 400.
    private boolean       chanceSpent = false;

    @Override
    public int getLayout()
    {
        return R.layout.redpacket_send_layout;
    }

    @Override
    public void initUI()
    {
        redpacket_covor_iv = (FlipImageView) findViewById( R.id.redpacket_covor_iv );
        redpacket_iv = (ImageView) findViewById( R.id.redpacket_iv );
        redpacket_03_iv = (ImageView) findViewById( R.id.redpacket_03_iv );
        huibi_00_iv = (ImageView) findViewById( R.id.huibi_00_iv );
        huibi_01_iv = (ImageView) findViewById( R.id.huibi_01_iv );
        huibi_02_iv = (ImageView) findViewById( R.id.huibi_02_iv );
        huibi_03_iv = (ImageView) findViewById( R.id.huibi_03_iv );
        huibi_04_iv = (ImageView) findViewById( R.id.huibi_04_iv );
        huibi_05_iv = (ImageView) findViewById( R.id.huibi_05_iv );
        huibi_06_iv = (ImageView) findViewById( R.id.huibi_06_iv );
        huibi_07_iv = (ImageView) findViewById( R.id.huibi_07_iv );
        redpacket_seal_iv = (ImageView) findViewById( R.id.redpacket_seal_iv );
        redpacket_send_send_btn = (Button) findViewById( R.id.redpacket_send_send_btn );
        redpacket_send_cancle_btn = (Button) findViewById( R.id.redpacket_send_cancle_btn );

        redpacket_tv_01 = (TextView) findViewById( R.id.redpacket_tv_01 );
        redpacket_num_tv = (TextView) findViewById( R.id.redpacket_num_tv );
    }

    @Override
    public void initAction()
    {
        redpacket_send_send_btn.setOnClickListener( this );
        redpacket_send_cancle_btn.setOnClickListener( this );
        redpacket_covor_iv.setOnFlipListener( new FlipImageView.OnFlipListener() {

            @Override
            public void onFlipStart(FlipImageView view)
            {

            }

            // Brings the seal above the flipped cover before animating it, because the cover was
            // brought to front just before flipping.
            @Override
            public void onFlipEnd(FlipImageView view)
            {
                redpacket_seal_iv.setVisibility( View.VISIBLE );
                redpacket_seal_iv.bringToFront();
                redpacket_seal_iv.startAnimation( createSealAnim() );
            }

            @Override
            public void onClick(FlipImageView view)
            {

            }
        } );
    }

    @Override
    public void getRequest()
    {

    }

    @Override
    @SuppressLint ("NewApi")
    public void initData()
    {
        coins = getIntent().getExtras().getString( "coins", "" );

        redbag_code = getIntent().getExtras().getString( "redbag_code", "" );

        redpacket_covor_iv.startAnimation( createRedPacketAnim() );
        redpacket_03_iv.startAnimation( createRedPacketAnim() );
        redpacket_iv.startAnimation( createRedPacketAnim() );

        // Delay indices 0 to 7 are assigned out of view order, so coins drop at 200 ms steps in a
        // mixed sequence: huibi_00 lands first, and huibi_03, with index 7, lands last.
        huibi_00_iv.startAnimation( createHuiBiAnim( 0 ) );
        huibi_01_iv.startAnimation( createHuiBiAnim( 2 ) );
        huibi_02_iv.startAnimation( createHuiBiAnim( 4 ) );
        huibi_03_iv.startAnimation( createHuiBiAnim( 7 ) );

        huibi_04_iv.startAnimation( createHuiBiAnim( 5 ) );
        huibi_05_iv.startAnimation( createHuiBiAnim( 6 ) );
        huibi_06_iv.startAnimation( createHuiBiAnim( 1 ) );
        huibi_07_iv.startAnimation( createHuiBiAnim( 3 ) );
    }

    // Slides a view up from 500 px below its place over 800 ms and keeps it at the end position.
    private Animation createRedPacketAnim()
    {
        TranslateAnimation transmat = new TranslateAnimation( 0, 0, 500, 0 );
        transmat.setFillAfter( true );
        transmat.setDuration( 800 );
        return transmat;
    }

    // Drops a coin from 500 px above over 1000 ms after a delay of i*200 ms; for i = 7 that delay
    // is 1400 ms, so it lands at 2400 ms, after all the others. Only i = 0 and i = 7 get
    // listeners: 0 swaps the packet image when it lands at 1000 ms, and 7 starts the cover flip.
    private Animation createHuiBiAnim(int i)
    {
        TranslateAnimation transmat = new TranslateAnimation( 0, 0, -500, 0 );
        transmat.setFillAfter( true );
        transmat.setDuration( 1000 );
        transmat.setStartOffset( i * 200 );

        if ( i == 0 ) {
            transmat.setAnimationListener( new Animation.AnimationListener() {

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
                    redpacket_iv.setImageResource( R.mipmap.redpacket_02_img );
                }
            } );
        }

        if ( i == 7 ) {
            transmat.setAnimationListener( new Animation.AnimationListener() {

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
                    // Lifts the cover above the coins and packet views before flipping, so the
                    // flip is drawn on top.
                    redpacket_covor_iv.bringToFront();
                    redpacket_covor_iv.toggleFlip();
                }
            } );
        }

        return transmat;
    }

    // Shrinks the seal from three times its size to normal over 800 ms with acceleration; since no
    // pivot is given, it scales from the view's top-left corner. Its end shows the amount, texts
    // and buttons with 500 ms fades and marks chanceSpent.
    private Animation createSealAnim()
    {
        ScaleAnimation scalemat = new ScaleAnimation( 3f, 1f, 3f, 1f );
        scalemat.setInterpolator( new AccelerateInterpolator() );
        scalemat.setFillAfter( true );
        scalemat.setDuration( 800 );
        scalemat.setAnimationListener( new Animation.AnimationListener() {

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
                redpacket_send_send_btn.setVisibility( View.VISIBLE );
                redpacket_send_cancle_btn.setVisibility( View.VISIBLE );
                redpacket_tv_01.setVisibility( View.VISIBLE );
                redpacket_num_tv.setVisibility( View.VISIBLE );
                // Amount with a fixed unit suffix; an empty coins extra leaves only the suffix.
                redpacket_num_tv.setText( coins + "惠币" );

                redpacket_tv_01.startAnimation( createFadeInAnim() );
                redpacket_num_tv.startAnimation( createFadeInAnim() );

                redpacket_send_send_btn.startAnimation( createFadeInAnim() );
                redpacket_send_cancle_btn.startAnimation( createFadeInAnim() );

                // Set only here, so cancelling before the whole sequence finishes returns no 400
                // result.
                chanceSpent = true;

            }
        } );

        return scalemat;
    }

    // Fades from transparent to opaque in 500 ms; fillAfter keeps the view opaque afterwards.
    private Animation createFadeInAnim()
    {
        AlphaAnimation fadeInAnim = new AlphaAnimation( 0f, 1f );

        fadeInAnim.setDuration( 500 );
        fadeInAnim.setFillAfter( true );

        return fadeInAnim;

    }

    @Override
    public void onClick(View v)
    {

        switch ( v.getId() ) {
        case R.id.redpacket_send_send_btn:

            // Opens the share screen with a fixed title, the packet's social icon and a link whose
            // @code placeholder is replaced by redbag_code; this screen is not finished, so it
            // stays open behind.
            Intent shareIntent = new Intent( RedPackedSendActivity.this, SocialActivityNew.class );
            shareIntent.putExtra( "item_name", "您的好友给您发了一个红包" );
            shareIntent.putExtra( "detail_url", URLConfig.getTransPath( "REDPACKET_SEND" ).replaceAll( "@code", redbag_code ) );
            shareIntent.putExtra( "social_icon", R.mipmap.redpacket_social_icon );
            startActivity( shareIntent );

            break;
        case R.id.redpacket_send_cancle_btn:

            // Returns result code 400 only when the amount was revealed; either way the screen
            // closes.
            if ( chanceSpent ) {
                Intent intent = new Intent();
                setResult( 400, intent );
            }
            finish();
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
