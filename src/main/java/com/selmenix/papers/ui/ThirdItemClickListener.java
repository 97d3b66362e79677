/*
 * Handles a ListAdapter row's third cell: it stores the row's first post index and, on click,
 * opens the detail for index + 2 through getDetailListener.
 */
package com.selmenix.papers.ui;

import android.view.View;

class ThirdItemClickListener implements View.OnClickListener {
    final ListAdapter adapter;
    final int position;

    ThirdItemClickListener(ListAdapter adapter, int pos) {
      this.adapter = adapter;
      position = pos;
    }

    @Override
    public void onClick(View v) {
        adapter.getDetailListener(adapter.ctx, adapter.mTotalPlaceList.get(position + 2).title).onClick(null);
    }
}
