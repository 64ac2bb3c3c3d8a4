/*
 * Binds each course chapter to a catalog row: a status badge whose text, background and colour
 * follow the finished flag, then the order number, chapter and test names, and the length
 * formatted by TimeUtils. The row whose adapter position equals the shared static
 * Constants.videoTag gets a light-blue background and every other row white, so after videoTag
 * changes the adapter must be notified for the highlight to move. Taps on the cataStudy child go
 * to the adapter's child-click listener.
 */
package com.example.webcamera.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.webcamera.R;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.tools.Constants;
import com.example.webcamera.model.utils.TimeUtils;

import java.util.List;

public class CatalogAdapter extends BaseQuickAdapter<VideoBean.FragmentsBean, BaseViewHolder> {

    // 时间格式化工具
    private final TimeUtils timeUtils = new TimeUtils();

    public CatalogAdapter(List<VideoBean.FragmentsBean> data) {
        super(R.layout.layout_catalog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean.FragmentsBean item) {
        // 当视频完成的情况下进行的样式
        if (item.isIsFinished()) {
            helper.setText(R.id.isComplete_ca, "已完成").setBackgroundRes(R.id.isComplete_ca,
                    R.drawable.fillet_shape).setTextColor(R.id.isComplete_ca, Color.parseColor("#33B148"));
        } else {
            helper.setText(R.id.isComplete_ca, "未完成").setBackgroundRes(R.id.isComplete_ca,
                    R.drawable.fillet_shape2).setTextColor(R.id.isComplete_ca, Color.parseColor("#ffffff"));
        }
        // Appending "" passes a String, not an int that setText could take as a resource id.
        helper.setText(R.id.munber_ca, item.getOrder() + "")
                .setText(R.id.title_ca, item.getFragmentName())
                .setText(R.id.subtitle_ca, item.getTestName())
                .setText(R.id.time_ca, timeUtils.stringForTime(item.getLengthOnTime()));

        // 给选中的item设置颜色
        if (helper.getPosition() == Constants.videoTag) {
            helper.setBackgroundColor(R.id.cata_lin, Color.parseColor("#F1F8FF"));
        } else {
            helper.setBackgroundColor(R.id.cata_lin, Color.parseColor("#ffffff"));
        }
        // 给哪些控件添加监听事件
        helper.addOnClickListener(R.id.cataStudy);
    }
}
