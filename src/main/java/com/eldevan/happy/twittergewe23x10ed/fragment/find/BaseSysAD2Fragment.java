package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eldevan.happy.twittergewe23x10ed.R;

/**
 * One banner page holding a single ad picture: a click on it goes to onClickAdImageView, then
 * loadImageUrl loads the picture (and may set its own click handling).
 */
public abstract class BaseSysAD2Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_sys_ad2, container, false);
        ImageView adView = view.findViewById(R.id.base_sys_ad2_image);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAdImageView();
            }
        });
        loadImageUrl(adView);
        return view;
    }

    protected abstract void loadImageUrl(ImageView adView);

    protected abstract void onClickAdImageView();
}
