/*
 * Base fragment that registers with EventBus in onCreate when a subclass overrides isRegEventBus
 * to return true, and unregisters in onDestroy. Rx disposables gathered through addDisposable are
 * cleared on detach.
 */
package com.zalvabex.kuaileshua.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 1：基类处理EventBus 等各种东西
 */
public class BaseFragment extends Fragment {
    protected CompositeDisposable mDisposable;


    /**
     * 添加事件
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        // onDetach calls clear rather than dispose, so the same container still accepts new
        // disposables if the fragment is attached again.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (this.isRegEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRegEventBus() {
        return false; //默认不监听事件
    }


    @Override
    public void onDestroy() {
        try {
            if (this.isRegEventBus() && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mDisposable != null) {
            mDisposable.clear();
        }
    }

}
