/*
 * Lists the user's withdrawal records. onCreate attaches an adapter that starts empty and then
 * posts one signed request for the list. The body is a BaseRequestData serialised to JSON, and its
 * signature goes in the sppid header. A reply with ret_code 1 and data replaces the adapter's
 * rows; failures are only logged, and the list keeps what it showed.
 */
package com.zalvabex.kuaileshua.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.JsonUtil;
import com.android.common.utils.LogUtils;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.WithdrawRecordAdapter;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.response.WithdrawListResponse;
import com.zalvabex.kuaileshua.utils.RequestSigner;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现记录界面
 */
@ContentView(R.layout.activity_withdraw_record_layout)
public class WithdrawRecordActivity extends BaseActivity {

    @ViewInject(R.id.rc_withdraw_record)
    RecyclerView recordList;

    /**
     * Built with an empty list so the RecyclerView can be attached before any reply arrives;
     * setNewInstance later swaps in the server's list.
     */
    private final WithdrawRecordAdapter adapter =
            new WithdrawRecordAdapter(R.layout.item_withdraw_record_layout, new ArrayList<>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(adapter);
        // The reply comes back asynchronously, so by the time it arrives the adapter is already
        // attached and visible.
        requestRecordList();
    }

    //请求提现记录
    private void requestRecordList() {
        // A fresh bean, so its token and optime are read now; the same instance is signed and
        // serialised, so the header and the body describe the same values.
        BaseRequestData data = new BaseRequestData();
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.WITHDRAW_LIST);
        params.addHeader("sppid", RequestSigner.signBaseRequest(data, null));
        // The body is sent as raw JSON text rather than as form fields.
        params.setBodyContentType("application/json");
        params.setBodyContent(JsonUtil.getInstance().toJson(data));
        NetRequestUtil.getInstance().post(this, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                WithdrawListResponse response = JsonUtil.getInstance().fromJson(result, WithdrawListResponse.class);
                // Any other ret_code, a null parse or a null data list leaves the current rows
                // untouched; an empty data list clears them.
                if (response != null && response.getRet_code() == 1 && response.getData() != null) {
                    adapter.setNewInstance(response.getData());
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                // Only logged: the user sees no message, and the list stays empty on a first load.
                LogUtils.e("WITHDRAW_LIST ERROR=" + throwable);
            }

            // Nothing to clean up, since no progress view is tied to the request.
            @Override
            public void onFinished() {
            }
        });
    }
}
