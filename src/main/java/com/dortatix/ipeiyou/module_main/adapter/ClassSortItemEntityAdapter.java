/*
 * Feeds a ranking list in which each row shows a rank, an avatar, a name, a number and one score
 * whose unit depends on the nType fixed at construction. getView inflates listview_item_class_sort
 * once per row view and keeps its child views in a ViewHolder stored as the row's tag. On every
 * call it rebinds the rank badge, avatar and texts from the entity at that position. The adapter
 * reads the caller's list directly, so its count and items follow whatever that list holds.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.ClassSortItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

// 榜单
public class ClassSortItemEntityAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list; the adapter keeps that same list object,
     * not a copy of it.
     */
    private ArrayList<ClassSortItemEntity> arrayListItemData = new ArrayList<ClassSortItemEntity>();
    private Context context;
    private int nType ;  // 100为分钟  101为天数  其他为学币
    public ClassSortItemEntityAdapter(Context context, ArrayList<ClassSortItemEntity> arrayListItemData, int nType) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.nType = nType ;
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mainItem = null; //缓存
        ViewHolder holder = null;
        final ClassSortItemEntity itemEntity = (ClassSortItemEntity)getItem(position);
        if(context == null)
            return null;
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // looked up once; otherwise the holder saved in the row's tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            mainItem = LayoutInflater.from(context).inflate(R.layout.listview_item_class_sort, null, true);
            holder.tv_index = mainItem.findViewById(R.id.tv_index);
            holder.iv_index = mainItem.findViewById(R.id.iv_index);

            holder.iv_head = mainItem.findViewById(R.id.iv_head);
            holder.tv_name = mainItem.findViewById(R.id.tv_name);
            holder.tv_time = mainItem.findViewById(R.id.tv_time);
            holder.tv_minute = mainItem.findViewById(R.id.tv_minute);
            holder.tv_number = mainItem.findViewById(R.id.tv_number);

            mainItem.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
            mainItem = view;
        }

        // Ranks 1 to 3 show a medal image and hide the number, and every other rank shows its
        // number as text. Each branch sets the visibility of both views because a recycled row may
        // still be in the other state: a row last bound to rank 2 and now bound to rank 7 must
        // hide its image.
        if(itemEntity.getIndex() == 1){    // 前三名
            Drawable drawable = context.getResources().getDrawable(R.mipmap.sort_first);
            holder.iv_index.setImageDrawable(drawable);
            holder.iv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setVisibility(View.GONE);
        }else if (itemEntity.getIndex() == 2){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.sort_second);
            holder.iv_index.setImageDrawable(drawable);
            holder.iv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setVisibility(View.GONE);

        }else if (itemEntity.getIndex() == 3){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.sort_third);
            holder.iv_index.setImageDrawable(drawable);
            holder.iv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setVisibility(View.GONE);
        }else {
            // The rank number is shown through its toString, so rank 12 appears as "12".
            holder.tv_index.setText(itemEntity.getIndex().toString());
            holder.iv_index.setVisibility(View.GONE);
            holder.tv_index.setVisibility(View.VISIBLE);
        }

        CommonUtil.drawCircleHead(context,holder.iv_head,itemEntity.getHead());
        holder.tv_name.setText(itemEntity.getName());
        holder.tv_number.setText(itemEntity.getNumber());

        // Only the score and its unit label depend on nType. 100 binds getMinute with "分钟", 101
        // binds getDay with "天", and any other value, such as 0, binds getCoin with "学币".
        if( nType == 100 ){    // 学习时间榜
            holder.tv_time.setText(""+itemEntity.getMinute());
            holder.tv_minute.setText("分钟");
        }else if (nType == 101){ //学习天数榜
            holder.tv_time.setText(""+itemEntity.getDay().toString());
            holder.tv_minute.setText("天");

        }else { //学币榜
            holder.tv_time.setText(""+itemEntity.getCoin().toString());
            holder.tv_minute.setText("学币");

        }

        return mainItem;
    }

    /**
     * Holds the row's child views so that rebinding a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView iv_index;
            TextView tv_index;
        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_minute;
        TextView tv_number;
    }
}
