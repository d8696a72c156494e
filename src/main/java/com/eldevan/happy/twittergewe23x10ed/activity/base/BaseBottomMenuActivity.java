package com.eldevan.happy.twittergewe23x10ed.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevan.happy.twittergewe23x10ed.R;

/**
 * Screen with a bottom menu (home, find, add, community, profile) under R.id.fragment_layout and a
 * full-screen R.id.fragment_layout_splash on top. Clicks go to the OnBottomMenuClickListener; the
 * add button never becomes the selected page.
 */
public abstract class BaseBottomMenuActivity extends AppCompatActivity {
    private static final int[] MENU_IDS = {R.id.bottom_menu_home, R.id.bottom_menu_find,
            R.id.bottom_menu_community, R.id.bottom_menu_profile, R.id.bottom_menu_add};
    private OnBottomMenuClickListener mBottomMenuListener;

    public interface OnBottomMenuClickListener {
        void onMenuButtonClick(int buttonId);
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.bottom_menu_add) updateSelectedMenuButton(v.getId());
            if (mBottomMenuListener != null) mBottomMenuListener.onMenuButtonClick(v.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_bottom_menu);
        for (int id : MENU_IDS) findViewById(id).setOnClickListener(menuClickListener);
    }

    public void setBottomMenuListener(OnBottomMenuClickListener listener) {
        mBottomMenuListener = listener;
    }

    /** Shows the given menu page as the current one (the caller has already shown its fragment). */
    public void gotoMenuPage(int buttonId) {
        updateSelectedMenuButton(buttonId);
    }

    public void updateSelectedMenuButton(int buttonId) {
        for (int id : MENU_IDS) findViewById(id).setSelected(id == buttonId);
    }
}
