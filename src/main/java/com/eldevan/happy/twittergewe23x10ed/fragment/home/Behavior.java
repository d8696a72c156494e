package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The behavior values a FragmentStatePagerAdapter accepts (the library keeps its own annotation
 * private).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT})
@interface Behavior {
}
