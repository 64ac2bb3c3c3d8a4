/*
 * Finds each of VideoActivity's views in the source by id and assigns them to target fields. It
 * wires three of them, the back link, the collect image and the comment image, to
 * target.onViewClicked through debounced listeners. The findRequired and castView calls throw when
 * a view is missing or has the wrong type, naming the quoted field in the message. unbind clears
 * every field and listener, and a second call throws.
 */
package com.example.webcamera.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.webcamera.R;
import com.example.webcamera.model.video.MyJzvdStd;

/**
 * Binds VideoActivity's views and its three clickable views to onViewClicked.
 */
public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * Kept so unbind can detach the three click listeners after the target's fields are nulled.
   */
  private View viewBack;
  private View viewColl;
  private View viewCommet;

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is stored once as a typed field and once here as a plain
    // View.
    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.m_image, "field 'mImage'", ImageView.class);
    target.cView = Utils.findRequiredViewAsType(source, R.id.c_view, "field 'cView'", TextureView.class);
    target.rView = Utils.findRequiredViewAsType(source, R.id.r_view, "field 'rView'", TextureView.class);
    view = Utils.findRequiredView(source, R.id.back_video_lin, "field 'backVideoLin' and method 'onViewClicked'");
    target.backVideoLin = Utils.castView(view, R.id.back_video_lin, "field 'backVideoLin'", LinearLayout.class);
    viewBack = view;
    // The debouncing listener ignores further clicks until its re-enable step runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views call the same method, which has to tell them apart by the view passed
        // in.
        target.onViewClicked(p0);
      }
    });
    target.titleVideoText = Utils.findRequiredViewAsType(source, R.id.title_video_text, "field 'titleVideoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coll_video_image, "field 'collVideoImage' and method 'onViewClicked'");
    target.collVideoImage = Utils.castView(view, R.id.coll_video_image, "field 'collVideoImage'", ImageView.class);
    viewColl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTab = Utils.findRequiredViewAsType(source, R.id.m_tab, "field 'mTab'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.m_vp, "field 'mVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.commet_video_image, "field 'commetVideoImage' and method 'onViewClicked'");
    target.commetVideoImage = Utils.castView(view, R.id.commet_video_image, "field 'commetVideoImage'", ImageView.class);
    viewCommet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.m_video, "field 'mVideo'", MyJzvdStd.class);
    target.startVideo = Utils.findRequiredViewAsType(source, R.id.start_video, "field 'startVideo'", Button.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.cView = null;
    target.rView = null;
    target.backVideoLin = null;
    target.titleVideoText = null;
    target.collVideoImage = null;
    target.mTab = null;
    target.mVp = null;
    target.commetVideoImage = null;
    target.mVideo = null;
    target.startVideo = null;

    // The listeners are detached through the saved views, because the target's fields are already
    // null at this point.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewColl.setOnClickListener(null);
    viewColl = null;
    viewCommet.setOnClickListener(null);
    viewCommet = null;
  }
}
