package com.zenreren.adsdk.slot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.CpuAdView;

/**
 * The Baidu content feed (news and videos with ads between them) as a page. Its events reach the
 * OnBaiduCpuListener.
 */
public class BaiduCpuFragment extends Fragment {
    private static final String APP_SID = "YOUR_BAIDU_APPSID";
    /** The feed's "recommended" channel. */
    private static final int CHANNEL_ID = 1022;
    private OnBaiduCpuListener listener;

    public static BaiduCpuFragment getInstance() {
        return new BaiduCpuFragment();
    }

    public void setOnBaiduCpuListener(OnBaiduCpuListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CpuAdView cpuAdView = new CpuAdView(requireContext(), APP_SID, CHANNEL_ID, listener);
        cpuAdView.requestData();
        return cpuAdView;
    }

    public interface OnBaiduCpuListener extends CpuAdView.CpuAdViewInternalStatusListener {
    }
}
