/*
 * Concrete chat template binding. It tracks dirty bits: 0x1 marks a new adapter and 0x2 marks a
 * full rebind. executeBindings reads and clears the bits under the lock, then sets the adapter on
 * the RecyclerView.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;

public class MsgChatTemplateFragmentBindingImpl extends MsgChatTemplateFragmentBinding {
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public MsgChatTemplateFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0, (RecyclerView) root.findViewById(R.id.recycleview));
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, which clears a pending 0x1. The adapter is still applied,
      // because the 0x3 mask covers both bits.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setMsgTemplateAdapter(@Nullable MsgChatTemplateAdapter MsgTemplateAdapter) {
    this.mMsgTemplateAdapter = MsgTemplateAdapter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Because clearing happens under the lock, a setter that runs after this point sets its bit
      // for the next pass.
      mDirtyFlags = 0;
    }
    MsgChatTemplateAdapter msgTemplateAdapter = mMsgTemplateAdapter;
    // Right after construction the flags are 0x2 with no adapter set, so setAdapter(null) runs.
    if ((dirtyFlags & 0x3L) != 0) {
      this.recycleview.setAdapter(msgTemplateAdapter);
    }
  }
}
