/*
 * Lists the images of one category in a three-column grid, fetched page by page. The category name
 * comes from the fragment arguments. initViews wires the adapter, a scroll listener that loads the
 * next page when the list settles at its last item, and pull-to-refresh that restarts from page 1;
 * it then loads page 1. loadImages posts a signed JSON request for the current pageNo and
 * typeName, and its reply either replaces or extends the list and ends the refresh spinner. pageNo
 * is shared by the scroll, refresh and reply handlers, and scrolling never takes it past 20.
 */
package com.zalvabex.kuaileshua.fragment.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.JsonUtil;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.PictureListAdapter;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.video.PicImageListRequest;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;
import com.zalvabex.kuaileshua.net.response.picture.PicImageListResponse;
import com.zalvabex.kuaileshua.utils.NavigationHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_pic_content_list_layout)
public class PicContentListFragment extends BaseFragment {
    @ViewInject(R.id.srl_pic_content)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rc_pic_content_list)
    RecyclerView recyclerView;
    private String typeName;
    /**
     * The 1-based page last requested; the scroll handler caps it at 20 and onFailed can step it
     * back by one.
     */
    private int pageNo = 1;
    /**
     * Adapter index of the last item on screen, updated on every scroll movement and read when
     * scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private PictureListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Shared with the adapter, which is told to redraw after each change made here.
     */
    private List<ImageInfo> imageList = new ArrayList<>();

    public static PicContentListFragment newInstance(String typeName) {
        return new PicContentListFragment(typeName);
    }

    /**
     * The system uses this empty constructor when it recreates the fragment, and the category then
     * comes back from the saved arguments.
     */
    public PicContentListFragment() {
    }

    /**
     * typeName is sent as type_name on every page request, so each instance lists one category.
     * It is kept in the arguments, so a fragment the system recreates lists the same one.
     */
    public PicContentListFragment(String typeName) {
        Bundle args = new Bundle();
        args.putString("typeName", typeName);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in the constructor, so an instance built through the empty
        // constructor still finds its category.
        typeName = getArguments().getString("typeName");
        initViews();
    }

    private void initViews() {
        adapter = new PictureListAdapter(R.layout.item_picture_layout, imageList);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 30 items loaded, a last visible index of 29 gives 29 + 1 == 30, so
                // coming to rest at the bottom asks for the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // Page 20 is the last page asked for: at pageNo 20 only a message is shown and
                    // pageNo stays unchanged.
                    if(pageNo >= 20){
                        NavigationHelper.getInstance().showShortToast("暂无更多数据");
                        return;
                    }
                    pageNo++;
                    loadImages();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, and the old items stay on screen until that page
                // returns images.
                pageNo = 1;
                loadImages();
            }
        });

        loadImages();
    }


    private void loadImages() {
        // The page this request asks for: a refresh may reset pageNo before the answer arrives.
        final int page = pageNo;
        PicImageListRequest bodyData = new PicImageListRequest();
        bodyData.setPageno(pageNo);
        bodyData.setType_name(typeName);
        String json = JsonUtil.getInstance().toJson(bodyData);
        // The signature in the sppid header is computed from the same body object, carrying the
        // page and type name, that is serialized above.
        String sppid = RequestSigner.signBaseRequest(bodyData, null);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_IMAGE_IMAGES);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        JkLogUtils.e("pageNo=" + pageNo + ",mTypeName="+typeName);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_IMAGE_IMAGES=" + result);
                PicImageListResponse response = JsonUtil.getInstance().fromJson(result, PicImageListResponse.class);

                if (null != response && response.getRet_code() == 1) {
                    List<ImageInfo> images = response.getImages();
                    if(null != images){
                        // Only a non-empty first page replaces the list, so a refresh that returns
                        // no images keeps what was already shown.
                        if(page == 1 && images.size() > 0){
                            imageList.clear();
                        }

                        // An empty page still leaves pageNo advanced, so the next scroll to the
                        // bottom asks for the page after it.
                        if(images.size() == 0){
                            NavigationHelper.getInstance().showShortToast("暂无更多数据");
                        }
                        imageList.addAll(response.getImages());
                    }else{
                        NavigationHelper.getInstance().showShortToast("暂无更多数据");
                    }
                    // Runs for any reply with ret_code 1, even one that carried no images.
                    adapter.notifyDataSetChanged();
                }

                // Placed outside the ret_code check, so the spinner stops on any reply that
                // reaches onSuccess, whatever its code.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A failed next page is asked for again on the next scroll to the bottom.
                if (page > 1 && page == pageNo) pageNo--;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
