/*
 * Pager adapter backed by a swappable fragment list: setList replaces the list, tells the pager to
 * refresh and returns the adapter for chaining.
 */
package com.zalvabex.kuaileshua.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 ViewPager 的页面适配器。单参数构造（BEHAVIOR_SET_USER_VISIBLE_HINT）让各页的
 * setUserVisibleHint 得到调用，懒加载依赖它。
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is 0 before setList; the list passed in is kept rather than
     * copied, and later edits to it need another notifyDataSetChanged.
     */
    private List<Fragment> list = new ArrayList<>();

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentAdapter setList(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
