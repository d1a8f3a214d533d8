/*
 * Shows a check-in page with a day count, an ad-watch progress line and a task list, all filled
 * from the clock-list endpoint. isViewReady gates tryLazyLoad, and each visible hint while the
 * view exists reloads the list; pull-to-refresh and a successful claim reload it too. Tapping a
 * task whose button status is 2 posts a signed, encrypted claim. A successful reply posts a
 * RequestConfig on EventBus, shows a result dialog and reloads the list. The rules text from the
 * last list reply feeds the rules dialog.
 */
package com.zalvabex.kuaileshua.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.MineClockListAdapter;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.request.video.VideoCommonProfitRequest;
import com.zalvabex.kuaileshua.net.response.video.VideoClockListResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoClockProfitResponse;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.RewardToastHelper;
import com.zalvabex.kuaileshua.utils.ToastUtils;
import com.zenreren.adsdk.utils.JkLogUtils;

import app.dialog.ClockRuleDialog;
import app.dialog.ClockTipsDialog;
import app.model.EventBus;
import app.model.RequestConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_clock_layout)
public class MainClockFragment extends BaseFragment {

    /**
     * These views are filled by x.view().inject in onCreateView and are null before then.
     */
    @ViewInject(R.id.tv_clock_day_num)
    TextView dayNumView;

    @ViewInject(R.id.tv_clock_progress)
    TextView progressView;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefresh;

    @ViewInject(R.id.main_clock_rv)
    RecyclerView clockList;

    /**
     * Rebuilt on each tap of the rules link, so it shows the latest rules text.
     */
    private ClockRuleDialog ruleDialog;
    /**
     * Holds at most one dialog; createProfitDialog dismisses the old one before building the next.
     */
    private ClockTipsDialog profitDialog;
    /**
     * Replaced on each successful list reply and null before the first one, so an early tap on the
     * rules link passes null.
     */
    private String rules;
    private MineClockListAdapter clockAdapter;
    /**
     * The same list instance the adapter renders; loadClockList refills it in place with clear and
     * addAll, so the adapter's reference stays valid.
     */
    private List<VideoClockListResponse.ClockInfo> clockInfos = new ArrayList<>();

    /**
     * True from onCreateView until onDestroyView; tryLazyLoad does nothing while it is false.
     */
    protected boolean isViewReady = false;
    /**
     * Set after a visible load so that a later invisible hint calls onLazyUnload.
     */
    protected boolean isDataLoaded = false;

    /**
     * Each visible hint reloads the list, not just the first one; an invisible hint after a load
     * calls onLazyUnload.
     */
    private void tryLazyLoad() {
        if (!isViewReady) return;

        if (getUserVisibleHint()) {
            lazyLoad();
            isDataLoaded = true;
        } else if (isDataLoaded) {
            onLazyUnload();
        }
    }

    /**
     * Empty hook, called when the page turns invisible after a load.
     */
    protected void onLazyUnload() {
        // 子类可重写
    }

    /**
     * The old dialog is dismissed before it is replaced, so no stale window is left on screen.
     */
    private ClockRuleDialog createRuleDialog() {
        if (ruleDialog != null) {
            if (ruleDialog.isShowing()) {
                ruleDialog.dismiss();
            }
            ruleDialog = null;
        }
        ruleDialog = new ClockRuleDialog(getContext(), rules);
        return ruleDialog;
    }

    /**
     * onConfirm posts a RequestConfig of type 6, then finishes the host activity if it is still
     * alive; onClose does nothing.
     */
    private ClockTipsDialog createProfitDialog(VideoClockProfitResponse clockResponse) {
        if (profitDialog != null) {
            if (profitDialog.isShowing()) {
                profitDialog.dismiss();
            }
            profitDialog = null;
        }
        profitDialog = new ClockTipsDialog(getContext(), clockResponse, new ClockTipsDialog.ClockTipsListener() {
            @Override
            public void onConfirm() {
                RequestConfig config = new RequestConfig()
                        .setType(6);
                EventBus.getInstance().postValue(config);
                if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onClose() {

            }
        });
        return profitDialog;
    }

    public static MainClockFragment newInstance() {
        return new MainClockFragment();
    }

    private void initRecyclerView() {
        // The adapter wraps clockInfos directly, so editing that list and calling
        // notifyDataSetChanged updates the rows.
        clockAdapter = new MineClockListAdapter(R.layout.item_clock_holder, clockInfos);
        clockList.setLayoutManager(new LinearLayoutManager(getContext()));
        clockList.setAdapter(clockAdapter);
        clockAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that ClickUtils counts as too fast are dropped, so a double tap cannot send
                // two claims.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Indexing clockInfos by position matches the adapter because both share one list.
                VideoClockListResponse.ClockInfo clockInfo = clockInfos.get(position);
                if (clockInfo != null) {
                    // Status 2 claims by task type. Any other status only shows the task's toast
                    // text, and only if that text is not empty.
                    if (clockInfo.getBtnStatus() == 2) {
                        claimProfit(clockInfo.getTaskType(), "", "");
                    } else {
                        String toast = clockInfo.getTaskToast();
                        if (!TextUtils.isEmpty(toast)) {
                            RewardToastHelper.showTipToast(getContext(), toast);
                        }
                    }
                }
            }
        });

        //刷新列表
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the spinner explicitly; both reply callbacks of loadClockList turn it off.
                swipeRefresh.setRefreshing(true);
                loadClockList();
            }
        });
    }

    /**
     * Sends an empty BaseRequestData as JSON, with its signature in the sppid header. On ret_code
     * 1 it fills the day count, the progress text and the task list, and stores the rules.
     */
    private void loadClockList() {
        BaseRequestData requestData = new BaseRequestData();
        final String jsonData = JsonUtil.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_CLOCK_LIST);
        String sppid = RequestSigner.signBaseRequest(requestData, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonData);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_CLOCK_LIST=" + response);
                // The spinner stops on any successful reply, even one that does not parse or
                // carries a ret_code other than 1.
                swipeRefresh.setRefreshing(false);
                VideoClockListResponse clockListResponse = JsonUtil.getInstance().fromJson(response, VideoClockListResponse.class);
                if (clockListResponse != null && clockListResponse.getRet_code() == 1) {
                    int clockDays = clockListResponse.getClockin_days();
                    int doneAdNum = clockListResponse.getAdv_num();
                    int ruleAdNum = clockListResponse.getTask_adv_num();
                    rules = clockListResponse.getRules();
                    dayNumView.setText(String.valueOf(clockDays));
                    String progress = getString(R.string.clock_progress_tips);
                    // Example: doneAdNum 3 and ruleAdNum 5 give "（观看广告3/5次）", which is put into
                    // the clock_progress_tips format and rendered as HTML.
                    String finalProgress = "（观看广告" + doneAdNum + "/" + ruleAdNum + "次）";
                    String html = String.format(progress, finalProgress);
                    progressView.setText(Html.fromHtml(html));
                    List<VideoClockListResponse.ClockInfo> clockInfoList = clockListResponse.getTasks();
                    clockInfos.clear();
                    clockInfos.addAll(clockInfoList);
                    clockAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                // On a network failure the list and labels keep their previous contents.
                JkLogUtils.e("VIDEO_CLOCK_LIST ERROR=" + throwable.toString());
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only type is used; taskId and progress are not sent. The type is encrypted and carried in
     * the request's data field.
     */
    private void claimProfit(String type, String taskId, String progress) {
        VideoCommonProfitRequest requestData = new VideoCommonProfitRequest();
        String encData = RequestSigner.encryptPayload(type);
        requestData.setData(encData);
        final String jsonData = JsonUtil.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_CLOCK_PROFIT);
        // Signed after setData, so the signer is given the request with its data set.
        String sppid = RequestSigner.signBaseRequest(requestData, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonData);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_CLOCK_PROFIT=" + response);
                VideoClockProfitResponse clockProfitResponse = JsonUtil.getInstance().fromJson(response, VideoClockProfitResponse.class);
                if (clockProfitResponse != null && clockProfitResponse.getRet_code() == 1) {
                    RequestConfig config = new RequestConfig()
                            .setType(1);
                    // Posts a RequestConfig of type 1 before showing the dialog and reloading the
                    // list.
                    EventBus.getInstance().postValue(config);
                    createProfitDialog(clockProfitResponse).show();
                    loadClockList();
                } else if (clockProfitResponse != null) {
                    ToastUtils.showLongToast(clockProfitResponse.getMsg_desc());
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                JkLogUtils.e("VIDEO_CLOCK_PROFIT ERROR=" + throwable.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * xUtils binds this method to clicks on tv_clock_rule during inject.
     */
    @SuppressLint("NonConstantResourceId")
    @Event(type = View.OnClickListener.class,
            value = {R.id.tv_clock_rule})
    private void onClick(View view) {
        if (view.getId() == R.id.tv_clock_rule) {
            createRuleDialog().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before tryLazyLoad, which returns early while it is false.
        isViewReady = true;
        tryLazyLoad();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next view creation with a visible hint reload the list.
        isViewReady = false;
        isDataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initRecyclerView needs the injected views, so it runs here after onCreateView has
        // returned the injected root.
        initRecyclerView();
    }

    protected void lazyLoad() {
        loadClockList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }
}
