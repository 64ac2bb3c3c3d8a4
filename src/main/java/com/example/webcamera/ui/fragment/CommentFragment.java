/*
 * Parses VideoActivity.videoData into a VideoBean and shows its comments in a vertical list
 * through CommentAdapter. ButterKnife fills recyComm before initData runs, and onDestroyView
 * releases it. Any exception during parsing or list setup is only printed, which leaves the list
 * without an adapter.
 */
package com.example.webcamera.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.webcamera.R;
import com.example.webcamera.adapter.CommentAdapter;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.utils.JsonUitl;
import com.example.webcamera.ui.activity.VideoActivity;

import java.util.List;

public class CommentFragment extends Fragment {


    /**
     * Set by CommentFragment_ViewBinding during ButterKnife.bind; it is null before onCreateView
     * binds and after onDestroyView unbinds.
     */
    RecyclerView recyComm;
    private View inflate;
    private Unbinder unbinder;
    private CommentAdapter commentAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_comment, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        initData();
        return inflate;
    }

    private void initData() {
        try {
            VideoBean videoBean = (VideoBean) JsonUitl.stringToObject(VideoActivity.videoData, VideoBean.class);
            List<VideoBean.CommentsBean> comments = videoBean.getComments();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyComm.setLayoutManager(linearLayoutManager);
            // The host activity is passed to the adapter along with the parsed comments.
            commentAdapter = new CommentAdapter(comments,getActivity());
            recyComm.setAdapter(commentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
