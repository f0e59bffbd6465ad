// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served for the support library), written from the callers' needs: an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
