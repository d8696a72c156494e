/*
 * Shows a web page in a WebView under a toolbar, with the URL and title supplied through start or
 * the launching intent. onCreate resolves the URL, then builds the toolbar and the content view
 * before loading, since loadUrl needs the webView that initContentView creates. The toolbar's back
 * button walks the page history before it leaves the activity. Pulling down at the top of the page
 * reloads the starting URL, and the refresh spinner is cleared whenever a page finishes loading.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class WebViewActivity extends BaseNaviBarActivity{
    public static final String KEY_WEBVIEW_URL = "key_WebView_url";
    public static final String KEY_TITLE_TEXT = "key_title_text";
    String webUrl;
    String titleText;
    TextView titleTextView;
    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar mProgressBar;
    View mainLayout;
    boolean isLoading;
    /**
     * Puts the URL and title in the extras under the two keys above and starts this activity from
     * the given one.
     */
    public static void start(Activity activity,String url, String titleText){
        Intent intent=new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_WEBVIEW_URL, url);
        intent.putExtra(KEY_TITLE_TEXT, titleText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText=getIntent().getStringExtra(KEY_TITLE_TEXT);
        webUrl=getIntent().getStringExtra(KEY_WEBVIEW_URL);
        // Saved state is read only when the intent has no URL. If saved state has none either, the
        // user is redirected to MainActivity, and no page loads below because webUrl stays empty.
        // The title is read from the intent only.
        if(TextUtils.isEmpty(webUrl)){
            if(savedInstanceState!=null) {
                webUrl = savedInstanceState.getString(KEY_WEBVIEW_URL);
                if(TextUtils.isEmpty(webUrl)) {
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        initToolbar();
        initContentView();
        if(!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is saved only along with a non-null URL.
        if(webUrl != null){
            outState.putString(KEY_WEBVIEW_URL, webUrl);
            outState.putString(KEY_TITLE_TEXT, titleText);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(titleText);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);

        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            // In-page history comes first. The button steps back through pages the WebView has
            // visited, and it closes the activity with a slide-out animation only when there is no
            // earlier page.
            if(webView.canGoBack()){
                webView.goBack();
            }
            else {
                Flow.goBack(WebViewActivity.this);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        }));
    }

    @Override
    protected void setActivityToParent() {
        super.myChildActivity = this;
    }

    private void initContentView() {
        // Clears whatever contentLayout already holds. The page layout is inflated without
        // attaching and then added as the last step.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_webview, contentLayout, false);
        webView = mainLayout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page load stops the refresh spinner, whether the load came from
                // the pull-down or from a link.
                setIsLoading(false);
            }
        });
        swipeRefreshLayout = mainLayout.findViewById(R.id.webview_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the starting webUrl rather than the page currently shown, so after
                // following links a refresh returns to the first page.
                webView.loadUrl(webUrl);
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // While the page is scrolled down this returns true, so a pull-down scrolls the
                // page back up. A refresh can start only at scrollY 0.
                return webView.getScrollY() > 0;
            }
        });
        mProgressBar=findViewById(R.id.progress_webview);
        contentLayout.addView(mainLayout);
    }


    private void setIsLoading(boolean value) {
        // Keeps the flag and the spinner state in step.
        isLoading = value;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    protected String getUmengTag() {
        return "WebView";
    }
}
