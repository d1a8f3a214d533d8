/*
 * Shows a picture home with two fixed tabs built locally, with no network request: type id 1 and
 * type id 2. initTabs puts both entries into cateList and hands that list to the pager adapter. It
 * then links the tab strip so each tab reads its label from the entry at its position. It runs
 * from onViewCreated, after view injection has filled tabLayout and viewPager.
 */
package com.zalvabex.kuaileshua.fragment.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.MYFragmentStateAdapter;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.response.picture.PicCateInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_pic_home_layout)
public class MainPicHomeFragment extends BaseFragment {
    @ViewInject(R.id.tab_pic_top)
    TabLayout tabLayout;
    @ViewInject(R.id.vp_pic_content)
    ViewPager2 viewPager;
    /**
     * Backs both the pager adapter and the tab labels, and its order sets the tab order: index 0
     * is the first tab.
     */
    private List<PicCateInfoResponse.CateInfo> cateList = new ArrayList<>();

    public static MainPicHomeFragment newInstance() {
        return new MainPicHomeFragment();
    }

    private void initTabs(){
        PicCateInfoResponse.CateInfo cateInfo1 = new PicCateInfoResponse.CateInfo();
        cateInfo1.setType_id("1");
        cateInfo1.setType_name("推荐");

        PicCateInfoResponse.CateInfo cateInfo2 = new PicCateInfoResponse.CateInfo();
        cateInfo2.setType_id("2");
        cateInfo2.setType_name("最新");

        // Cleared first, as this runs each time the view is created.
        cateList.clear();
        cateList.add(cateInfo1);
        cateList.add(cateInfo2);

        MYFragmentStateAdapter adapter = new MYFragmentStateAdapter(getActivity(), cateList);
        viewPager.setAdapter(adapter);

        // Keeps one neighbouring page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        // The mediator creates one tab per adapter item, here two, and labels tab 0 and tab 1 from
        // cateList.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {

            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(cateList.get(position).getType_name());
            }
        }).attach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs();
    }
}
