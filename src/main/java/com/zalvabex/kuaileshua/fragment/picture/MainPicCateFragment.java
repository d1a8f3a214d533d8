/*
 * Fetches the picture categories from the server once the view exists, then turns them into one
 * pager page and one tab per category. loadCategories signs an empty base request and posts it as
 * JSON. On a reply with ret_code 1 it fills cateList, builds the pager adapter from that list and
 * links the tab strip to the pager. Nothing is shown until that reply arrives, and any other
 * outcome leaves the pager without an adapter.
 */
package com.zalvabex.kuaileshua.fragment.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.android.common.utils.JsonUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.MYFragmentStateAdapter;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.response.picture.PicCateInfoResponse;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_pic_home_layout)
public class MainPicCateFragment extends BaseFragment {
    @ViewInject(R.id.tab_pic_top)
    TabLayout tabLayout;
    @ViewInject(R.id.vp_pic_content)
    ViewPager2 viewPager;
    /**
     * Shared by the pager adapter and the tab labels, so the label for tab n is read from the same
     * entry the adapter was given for page n.
     */
    private List<PicCateInfoResponse.CateInfo> cateList = new ArrayList<>();
    private MYFragmentStateAdapter adapter;

    public static MainPicCateFragment newInstance() {
        return new MainPicCateFragment();
    }


    private void loadCategories() {
        BaseRequestData bodyData = new BaseRequestData();
        String json = JsonUtil.getInstance().toJson(bodyData);
        // The signature goes in the sppid header and is computed from the same body object that
        // was serialized on the line above.
        String sppid = RequestSigner.signBaseRequest(bodyData, null);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_IMAGE_TYPES);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_IMAGE_TYPES=" + result);
                PicCateInfoResponse response = JsonUtil.getInstance().fromJson(result, PicCateInfoResponse.class);
                // Any other reply leaves the list and pager untouched, including one that fails to
                // parse into a response.
                if (null != response && response.getRet_code() == 1) {

                    // Cleared before filling, so a repeated load replaces the categories instead
                    // of appending a second copy.
                    cateList.clear();

                    cateList.addAll(response.getTypes());

                    adapter = new MYFragmentStateAdapter(getActivity(), cateList);
                    viewPager.setAdapter(adapter);

                    // Keeps one page on each side of the current one alive, so swiping to a
                    // neighbour does not rebuild it.
                    viewPager.setOffscreenPageLimit(1);
                    // attach makes the tab count follow the adapter's item count and calls
                    // onConfigureTab once per position to set each label.
                    new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {

                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            tab.setText(cateList.get(position).getType_name());
                        }
                    }).attach();
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, after onCreateView has injected tabLayout and viewPager, because the reply
        // handler writes to both.
        loadCategories();
    }
}
