/*
 * Hosts one WebView showing a shop site, with two native back buttons overlaid 65% down the
 * screen. A WebViewClient checks each URL against a static list of substrings through
 * needBackButton. On a match, the matching button is shown when loading starts; the mall-detail
 * substring picks the second button. When loading finishes, the button that doesn't fit is hidden.
 * Both buttons step the WebView back through its history. onCreate fills the list before any page
 * loads, and the client reads it.
 */
package com.sytatro.hyg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the URL substrings that call for a back button. It is static and rebuilt on every
     * onCreate; if it is null or empty, needBackButton returns false.
     */
    private static List<String> urlHeadListThatNeedBackButton = null;
    @Override
    protected void onCreate(Bundle savedInstanceState){


        //初始化urlThatNeedBackButton按钮列表
        urlHeadListThatNeedBackButton = new ArrayList<String>();
        urlHeadListThatNeedBackButton.add("taobao.com");
        urlHeadListThatNeedBackButton.add("tmall.com");
        // The page callbacks also test this entry on its own, to choose the mall button over the
        // generic one.
        urlHeadListThatNeedBackButton.add("mallDetail.html?mallItemId");



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        final WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.loadUrl("https://m.shop.example/index.html");


        WindowManager wm = getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();

        // This is the shared top margin for both buttons. For example, a display 1920 px high
        // gives 1248.0, which is truncated to 1248.
        Double heightrPosition = height * 0.65;

        //原生返回按钮
        final ImageView backButton = (ImageView) findViewById(R.id.backBtn);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        lp.topMargin = heightrPosition.intValue();

        backButton.setLayoutParams(lp);
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("click", "返回");
                // With no history, a tap does nothing, so this button never leaves the first page.
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });

        //商城详情专用返回按钮
        final ImageView backButtonMall = (ImageView) findViewById(R.id.mallBack);
        RelativeLayout.LayoutParams lpMall = (RelativeLayout.LayoutParams) backButtonMall.getLayoutParams();
        lpMall.topMargin = heightrPosition.intValue();

        backButtonMall.setLayoutParams(lpMall);
        backButtonMall.setClickable(true);
        backButtonMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("click", "返回");
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                // Only the button for the matching kind of page is made visible here, before the
                // page renders.
                if (needBackButton(url)){
                    if (url.contains("mallDetail.html?mallItemId")){
                        backButtonMall.setVisibility(View.VISIBLE);
                    }else {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                super.onPageStarted(view,url,favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // When a page finishes loading, the button for the other kind is hidden, so only
                // the fitting one stays visible; for URLs that don't match, both are hidden.
                if (needBackButton(url)){
                    if (url.contains("mallDetail.html?mallItemId")){
                        backButton.setVisibility(View.INVISIBLE);
                    }else {
                        backButtonMall.setVisibility(View.INVISIBLE);
                    }
                }else{
                    backButton.setVisibility(View.INVISIBLE);
                    backButtonMall.setVisibility(View.INVISIBLE);
                }
                super.onPageFinished(view, url);
            }
        });

    }


    /**
     * Returns true at the first list entry that the URL contains; a null URL gives false.
     */
    private Boolean needBackButton(String url){
        if (urlHeadListThatNeedBackButton == null || urlHeadListThatNeedBackButton.size() <=0){
            return false;
        }
        Boolean need = false;

        for (String comntain:urlHeadListThatNeedBackButton){
            if (url!=null && url != ""){
                if (url.contains(comntain)){
                    need = true;
                    break;
                }
            }
        }

        return need;
    }
}
