/*
 * Assigns CommentFragment.recyComm from the R.id.recy_comm view, failing if the view is missing or
 * has the wrong type. unbind nulls the field, and it may run only once.
 */
package com.example.webcamera.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.webcamera.R;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    this.target = target;

    target.recyComm = Utils.findRequiredViewAsType(source, R.id.recy_comm, "field 'recyComm'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentFragment target = this.target;
    // Clearing target first makes any repeated unbind fail here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyComm = null;
  }
}
