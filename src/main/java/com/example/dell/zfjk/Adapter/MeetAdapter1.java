/*
 * Turns a list of show-data items into rows of the home_add1 layout. Count, item and id are read
 * directly from the given list. getView fills each row's title, creation time and content text,
 * and loads the item's image into the row.
 */
package com.example.dell.zfjk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.zfjk.Bean.ShowDataListBean;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.MLImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeetAdapter1 extends BaseAdapter {
    private View convertView;
    private final List<ShowDataListBean.DataBean> cateList;
    private final Context mActivity;
    private final LayoutInflater inflater;
    private TextView name;
    private TextView adress;
    private MLImageView iv;
    private TextView see;
    private TextView tv;
    private RelativeLayout rl;


    public MeetAdapter1(Context activity, List<ShowDataListBean.DataBean> strings) {
        inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        // The list is stored by reference, so later edits to it show once the adapter redraws.
        this.cateList = strings;
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public Object getItem(int i) {
        return cateList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh row and discards the recycled view argument, so rows are
        // never reused. The view fields only ever point at the row built last.
        view = inflater.inflate(R.layout.home_add1, null);
        name = view.findViewById(R.id.name);
        tv = view.findViewById(R.id.tv);
        adress = view.findViewById(R.id.address);
        see = view.findViewById(R.id.see);
        iv = view.findViewById(R.id.iv);
        rl = view.findViewById(R.id.rl);
        // rl is always hidden and iv always shown. Concatenating "" prints "null" for any missing
        // title, time or content.
        rl.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        tv.setText(cateList.get(i).getTitle() + "");
        name.setText(cateList.get(i).getCreateTime() + "");
        see.setText(cateList.get(i).getContent() + "");
        //进行加载
        ImageLoader.getInstance().displayImage(cateList.get(i).getImg(), iv);
        return view;
    }
}
