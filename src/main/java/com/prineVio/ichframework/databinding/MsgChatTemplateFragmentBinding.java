/*
 * Abstract binding for the chat template layout. It exposes the RecyclerView with id recycleview
 * and holds the adapter variable, which MsgChatTemplateFragmentBindingImpl applies.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;

public abstract class MsgChatTemplateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycleview;

  /**
   * Set through setMsgTemplateAdapter, whose name appears as id 1 in the module mapper's table.
   */
  @Bindable
  protected MsgChatTemplateAdapter mMsgTemplateAdapter;

  protected MsgChatTemplateFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recycleview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycleview = recycleview;
  }

  public abstract void setMsgTemplateAdapter(@Nullable MsgChatTemplateAdapter msgTemplateAdapter);
}
