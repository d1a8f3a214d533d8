/*
 * Feeds a ViewPager2 with one PicContentListFragment per picture category, each built from the
 * type name of the category at the matching position.
 */
package com.zalvabex.kuaileshua.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalvabex.kuaileshua.fragment.picture.PicContentListFragment;
import com.zalvabex.kuaileshua.net.response.picture.PicCateInfoResponse;

import java.util.List;

public class MYFragmentStateAdapter extends FragmentStateAdapter {

    /**
     * Held by reference, so the page count follows the caller's list. It must not be null, since
     * getItemCount reads its size.
     */
    List<PicCateInfoResponse.CateInfo> cateInfos;

    public MYFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, List<PicCateInfoResponse.CateInfo> cateInfos) {
        super(fragmentActivity);
        this.cateInfos = cateInfos;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        return PicContentListFragment.newInstance(cateInfos.get(position).getType_name());
    }

    @Override
    public int getItemCount() {
        return cateInfos.size();
    }

}
