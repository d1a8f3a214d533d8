/*
 * Shows a fixed list of six levels, each with a number, a title and a range of answered questions.
 * The list is built in code each time the view is created and handed to LevelListAdapter.
 * onViewCreated builds it after onCreateView has injected the layout.
 */
package com.zalvabex.kuaileshua.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.LevelListAdapter;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.LevelBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_level_layout)
public class MainLevelFragment extends BaseFragment {

    @ViewInject(R.id.rc_level_list)
    RecyclerView levelList;

    public static MainLevelFragment newInstance() {
        return new MainLevelFragment();
    }

    /**
     * The levels are hardcoded in ascending order, from 0-19 up to 1000-2000, and the second
     * LevelBean argument is empty for every level.
     */
    private void initLevelList() {
        List<LevelBean> levels = new ArrayList<>();
        LevelBean level1 = new LevelBean(1, "", "童生", "0-19题");
        LevelBean level2 = new LevelBean(2, "", "生员", "20-99题");
        LevelBean level3 = new LevelBean(3, "", "举人", "100-199题");
        LevelBean level4 = new LevelBean(4, "", "贡士", "200-499题");
        LevelBean level5 = new LevelBean(5, "", "进士", "500-999题");
        LevelBean level6 = new LevelBean(6, "", "状元", "1000-2000题");

        levels.add(level1);
        levels.add(level2);
        levels.add(level3);
        levels.add(level4);
        levels.add(level5);
        levels.add(level6);

        // A new adapter and list are made each time the view is created.
        LevelListAdapter adapter = new LevelListAdapter(R.layout.item_level_layout, levels);
        levelList.setLayoutManager(new LinearLayoutManager(getContext()));
        levelList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills levelList.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after injection, so levelList is set.
        initLevelList();
    }
}
