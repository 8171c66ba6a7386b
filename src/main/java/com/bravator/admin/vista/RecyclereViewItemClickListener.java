package com.bravator.admin.vista;

import android.view.View;

/**
 * Row clicks of a RecyclerView adapter; type tells which view of the row was tapped.
 */
public interface RecyclereViewItemClickListener {
    void OnItemCLickListner(int position, int type, View view);
}
