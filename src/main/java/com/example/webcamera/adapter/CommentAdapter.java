/*
 * Binds each comment to a row: user name, creation date and text as plain strings, with the head
 * image address loaded into the avatar view through Glide, using the context kept since
 * construction.
 */
package com.example.webcamera.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.webcamera.R;
import com.example.webcamera.model.bean.VideoBean;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<VideoBean.CommentsBean, BaseViewHolder> {

    private Context context;

    public CommentAdapter(List<VideoBean.CommentsBean> data, Context context) {
        super(R.layout.layout_comment, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean.CommentsBean item) {
        helper.setText(R.id.userName_comm, item.getCommentUser())
                .setText(R.id.releaseTime_comm, item.getCreateDate())
                .setText(R.id.text_comm, item.getText());
        ImageView imageView = helper.getView(R.id.photo_comm);
        // A recycled row reuses its ImageView, and calling into on it replaces the earlier Glide
        // request for that view.
        Glide.with(context).load(item.getHeadImage()).into(imageView);
    }
}
