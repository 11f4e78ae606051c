/*
 * Renders transaction records from a list of XuebiListEntity.ListBean: each row shows the reason,
 * a preformatted time string and the amount with a sign chosen from the record's direction. Views
 * are inflated once and reused through a ViewHolder stored in the view tag, so every getView call
 * must overwrite all three text fields.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.XuebiListEntity;

import java.util.List;

public class XuebiItemEntityAdapter extends BaseAdapter {

    private Context context = null;
    private List<XuebiListEntity.ListBean> arrayListItemData;

    public XuebiItemEntityAdapter(Context context, List<XuebiListEntity.ListBean> arrayListItemData) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
    }

    @Override
    public int getCount() {
        return arrayListItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three TextViews so a recycled row skips findViewById; it holds no position or
     * data, because each getView sets all three texts again.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_number;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final XuebiListEntity.ListBean itemData = (XuebiListEntity.ListBean)getItem(position);
        ViewHolder viewHolder = null;
        if( null == convertView ) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_xuebi, null, true);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_number = convertView.findViewById(R.id.tv_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tv_title.setText(itemData.getReason());
        viewHolder.tv_time.setText(itemData.getTimeString());
        // A direction of 0 is shown as income and any other value as spending, e.g. num 5 with
        // inout 1 renders "-5". The sign is prepended as text, so a negative num would show two
        // signs.
        if( itemData.getInout() == 0 ) {
            viewHolder.tv_number.setText("+"+itemData.getNum());
        } else {
            viewHolder.tv_number.setText("-"+itemData.getNum());
        }
        return convertView;
    }
}
