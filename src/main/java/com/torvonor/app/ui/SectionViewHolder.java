/*
 * Holds the views of one home section row; the type argument, 1 or 2 as chosen in
 * HomeSectionAdapter.onCreateViewHolder, decides which views are looked up.
 */
package com.torvonor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;

class SectionViewHolder extends RecyclerView.ViewHolder {
    final HomeSectionAdapter adapter;
    RecyclerView gridRecycler;
    RecyclerView linearRecycler;
    TextView headerName;
    RelativeLayout seeAllLayout;
    public SectionViewHolder(HomeSectionAdapter adapter, View itemView, int type) {
        super(itemView);
        this.adapter = adapter;
        // Type 1 has the grid recycler and see-all link; type 2 has only the header and linear
        // recycler, so its gridRecycler and seeAllLayout stay null. Any other type leaves every
        // view null.
        if(type==1) {
            gridRecycler = (RecyclerView) itemView.findViewById(R.id.child_grid_recyclerview);
            headerName = (TextView) itemView.findViewById(R.id.txt_header_name);
            seeAllLayout = (RelativeLayout) itemView.findViewById(R.id.rel_lay_see_all);
        }
        else if(type==2)
        {
            headerName = (TextView) itemView.findViewById(R.id.txt_header_name);
            linearRecycler = (RecyclerView) itemView.findViewById(R.id.child_linear_recyclerview);
        }
    }
}
