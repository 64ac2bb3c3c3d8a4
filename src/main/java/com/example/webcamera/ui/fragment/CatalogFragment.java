/*
 * Shows the lesson segments parsed from the JSON in VideoActivity.videoData as a vertical list,
 * and opens a segment only when it is the first one or the segment before it is marked finished.
 * Tapping a row stores its index in Constants and posts that segment as a sticky EventBus event.
 * Tapping the study child view copies the segment's identifiers into Constants and closes the host
 * activity. refresh, from MyRefresh, marks a segment finished, which unlocks the next one.
 * initData must run before onRecyClick, because it creates preAdapter and fragments.
 */
package com.example.webcamera.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.webcamera.R;
import com.example.webcamera.adapter.CatalogAdapter;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.myinterface.MyRefresh;
import com.example.webcamera.model.tools.Constants;
import com.example.webcamera.model.utils.JsonUitl;
import com.example.webcamera.model.utils.ToastUtil;
import com.example.webcamera.ui.activity.VideoActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CatalogFragment extends Fragment implements MyRefresh {

    /**
     * Root view inflated in onCreateView and handed back to the framework.
     */
    private View inflate;
    private Unbinder unbinder;
    private CatalogAdapter preAdapter;
    @BindView(R.id.recy_catalog)
    RecyclerView recyCatalog;

    /**
     * Segment list shared by the adapter, both click handlers and refresh; it stays null if
     * parsing fails.
     */
    private List<VideoBean.FragmentsBean> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_catalog, container, false);
        // Binding must happen before initData, which uses recyCatalog.
        unbinder = ButterKnife.bind(this, inflate);
        try {
            // If initData fails, preAdapter stays null and onRecyClick throws; the catch below
            // absorbs that, so the view is still returned.
            initData();
            onRecyClick();
        } catch (Exception e) {

        }
        return inflate;
    }

    private void onRecyClick() {
        preAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int videoTag) {
                // The row position indexes fragments directly. For example, position 3 opens only
                // when fragments.get(2) is finished, and position 0 always opens.
                if (videoTag == 0 || fragments.get(videoTag - 1).isIsFinished()) {

                    Constants.videoTag = videoTag;
                    Constants.refreshTag = videoTag;
                    // A sticky post keeps this segment as the latest event, so a subscriber that
                    // registers later still receives it.
                    EventBus.getDefault().postSticky(fragments.get(videoTag));
                    Constants.videoTag = videoTag;
                    // Redraws every row after the selection changes.
                    preAdapter.notifyDataSetChanged();
                } else {
                    //提示先学习完成前一课时
                    ToastUtil.showShortToast("上一个课时视频还未学习完成");
                }

            }
        });
    }


    private void initData() {
        try {
            VideoBean videoBean = (VideoBean) JsonUitl.stringToObject(VideoActivity.videoData, VideoBean.class);
            fragments = videoBean.getFragments();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyCatalog.setLayoutManager(linearLayoutManager);
            preAdapter = new CatalogAdapter(fragments);
            recyCatalog.setAdapter(preAdapter);

            preAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.cataStudy:
                            // Uses the same gate as the row click, checked against the segment
                            // before the tapped one.
                            if (position == 0 || fragments.get(position - 1).isIsFinished()) {
                                // The values go into static Constants fields rather than a result,
                                // because the host activity is finished right after.
                                Constants.curriculumId = fragments.get(position).getCurriculumId();
                                Constants.fragmentId = fragments.get(position).getId();
                                Constants.testInfoId = fragments.get(position).getTestInfoId();
                                Constants.isFinished = fragments.get(position).isIsFinished();
                                Constants.isStudy = true;
                                getActivity().finish();
                            } else {
                                //提示先学习完成前一课时
                                ToastUtil.showShortToast("当前课时视频还未学习完成");
                            }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dadad", e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // The unbinder is null if onCreateView never reached the bind call; unbinding clears
        // recyCatalog.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void refresh(int position) {
        // position must be between 0 and size - 1. Marking it finished lets position + 1 pass the
        // click gates after the redraw.
        fragments.get(position).setIsFinished(true);
        preAdapter.notifyDataSetChanged();

    }
}
