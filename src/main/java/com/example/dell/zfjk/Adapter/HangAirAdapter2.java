/*
 * Binds device rows to a RecyclerView, showing each device's first channel name and an online or
 * offline label. The caller owns the list, and the adapter reads it on every bind and count, so
 * any change to it must be followed by a RecyclerView notify call. Taps go to one optional
 * listener together with the row's current adapter position.
 */
package com.example.dell.zfjk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.zfjk.Bean.HangTask1ListBean;
import com.example.dell.zfjk.R;

import java.util.List;

/**
 * 监控设备列表：通道名称和在线状态
 */
public class HangAirAdapter2 extends RecyclerView.Adapter<HangAirAdapter2.ViewHolder> {
    /**
     * Held by reference, not copied, and the adapter itself never changes it.
     */
    private final List<HangTask1ListBean.DataBean> cateList;
    private final LayoutInflater inflater;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public enum ViewName {
        ITEM
    }

    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, ViewName viewName, int position);
    }

    public HangAirAdapter2(Context context, List<HangTask1ListBean.DataBean> list) {
        inflater = LayoutInflater.from(context);
        this.cateList = list;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.hang_air_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HangTask1ListBean.DataBean bean = cateList.get(position);
        List<HangTask1ListBean.DataBean.ChannelsBean> channels = bean.getChannels();
        // Falls back to the device ID when the channel list is null or empty, so a device with
        // channels [] is labelled with its deviceId.
        holder.name.setText(channels != null && channels.size() > 0 ? channels.get(0).getName() : bean.getDeviceId());
        // Any nonzero value counts as online, so only 0 gives the offline label and the second,
        // opaque colour.
        boolean online = bean.getOnline() != 0;
        holder.tv.setText(online ? "在线" : "离线");
        holder.tv.setTextColor(online ? 0xFF2E7D32 : 0xFF9E9E9E);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the position at click time instead of using the bind-time one, because
                    // rows can move after binding. It can be RecyclerView.NO_POSITION while an
                    // update is pending.
                    mOnItemClickListener.onClick(v, ViewName.ITEM, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return cateList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, tv;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
