package com.eldevan.happy.twittergewe23x10ed.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen with a toolbar (base_toolbar, title text_toolbar_title) over contentLayout, into which
 * subclasses add their own view. Reports the page to Umeng under getUmengTag().
 */
public abstract class BaseNaviBarActivity extends AppCompatActivity {
    protected MainApplication myApp;
    protected Activity myChildActivity;
    protected Toolbar mToolbar;
    protected ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MainApplication.getInstance();
        setContentView(R.layout.activity_navi_base_layout);
        mToolbar = findViewById(R.id.base_toolbar);
        contentLayout = findViewById(R.id.base_contentlayout);
        setActivityToParent();
    }

    /** Subclasses set up mToolbar here (title in text_toolbar_title, navigation). */
    public void initToolbar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        myApp.setCurrentActivity(myChildActivity);
        if (noFragment()) MobclickAgent.onPageStart(getUmengTag());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (myChildActivity.equals(myApp.getCurrentActivity()))
            myApp.setCurrentActivity(null);
        super.onPause();
        if (noFragment()) MobclickAgent.onPageEnd(getUmengTag());
        MobclickAgent.onPause(this);
    }

    /** The subclass stores itself in myChildActivity. */
    protected abstract void setActivityToParent();

    protected abstract String getUmengTag();

    /** @return true when this screen itself (not a fragment in it) is the reported page. */
    protected boolean noFragment() {
        return true;
    }
}
