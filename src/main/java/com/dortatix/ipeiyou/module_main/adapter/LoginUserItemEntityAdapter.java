/*
 * Lists user accounts, each row showing an avatar, a user number and a class. getView inflates
 * listview_item_login_user once per row view and keeps the three child views in a ViewHolder
 * tagged on the row. On each call it fills those views from the UserItemEntity at that position,
 * drawing the avatar through CommonUtil.drawCircleHead.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.bean.UserItemEntity;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class LoginUserItemEntityAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list; count and items follow that same list
     * object.
     */
    private ArrayList<UserItemEntity> arrayListItemData = new ArrayList<UserItemEntity>();
    private Context context;

    public LoginUserItemEntityAdapter(Context context, ArrayList<UserItemEntity> arrayListItemData) {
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
     * Caches the row's child views so that rebinding a recycled row skips the lookups.
     */
    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_number;
        TextView tv_class;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mainItem = null; //缓存
        ViewHolder holder = null;
        final UserItemEntity itemEntity = (UserItemEntity)getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            mainItem = LayoutInflater.from(context).inflate(R.layout.listview_item_login_user, null, true);
            holder.iv_head = mainItem.findViewById(R.id.iv_head);
            holder.tv_number = mainItem.findViewById(R.id.tv_number);
            holder.tv_class = mainItem.findViewById(R.id.tv_class);
            mainItem.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
            mainItem = view;
        }
        holder.tv_number.setText(itemEntity.getUser());

        holder.tv_class.setText(itemEntity.getMyClass());

        // The avatar is drawn with the row view's own context rather than the context stored in
        // the adapter.
        CommonUtil.drawCircleHead(mainItem.getContext(),holder.iv_head,itemEntity.getHead());

        return mainItem;
    }

}
