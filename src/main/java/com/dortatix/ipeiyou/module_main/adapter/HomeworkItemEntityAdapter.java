/*
 * Lists pending homework, each row with the sender's avatar, name, time, title, content and an
 * action button whose text comes from the entry. getView inflates a row once, keeps its views and
 * the current entry in a ViewHolder tagged on both the row and the button, and rebinds them on
 * each call. Tapping the button opens MainHomeworktodoActivity with the entry's details as extras.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkItemEntity;

import java.util.ArrayList;

public class HomeworkItemEntityAdapter extends BaseAdapter {
    private ArrayList<HomeworkItemEntity> arrayListItemData = new ArrayList<HomeworkItemEntity>();
    private Context context;

    /**
     * Callback that takes a homework title and unit; the constructor stores the instance it is
     * given in mListener.
     */
    public interface OndoHomeworkListener {
        void doHomework(String title,String unit);
    }

    public HomeworkItemEntityAdapter(Context context, ArrayList<HomeworkItemEntity> arrayListItemData,OndoHomeworkListener mListener) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.mListener = mListener;
    }

    private OndoHomeworkListener mListener;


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

    class ViewHolder {
        /**
         * Replaced on each bind, so the button listener opens the entry now shown rather than the
         * one the row was created for.
         */
        HomeworkItemEntity homeworkItemEntity;
        CircleImageView iv_head;
        TextView tv_src;
        TextView tv_time;
        TextView tv__title;
        TextView tv_content;
        TextView tv_do;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mainItem = null; //缓存
        ViewHolder holder = null;
        final HomeworkItemEntity itemEntity = (HomeworkItemEntity)getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            mainItem = LayoutInflater.from(context).inflate(R.layout.listview_item_homework, null, true);
            holder.homeworkItemEntity = itemEntity;
            holder.iv_head = mainItem.findViewById(R.id.iv_head);
            holder.tv_src = mainItem.findViewById(R.id.tv_src);
            holder.tv_time = mainItem.findViewById(R.id.tv_time);
            holder.tv__title = mainItem.findViewById(R.id.tv__title);
            holder.tv_content = mainItem.findViewById(R.id.tv_content);
            holder.tv_do = mainItem.findViewById(R.id.tv_do);

            holder.tv_do.setTag(holder);
            mainItem.setTag(holder);
            // Set only on first inflation. Because it reads the holder from the tag, this one
            // listener serves every entry the row shows later.
            holder.tv_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Started from the adapter's context. It passes the title, second content,
                    // type, book name, button text and unit, with asid and hwid converted to
                    // strings by concatenation.
                    Intent intent = new Intent(context, MainHomeworktodoActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("tv_title", holder.homeworkItemEntity.getTitle());
                    intent.putExtra("tv_content", holder.homeworkItemEntity.getContent2());
                    intent.putExtra("asid",""+holder.homeworkItemEntity.getAsid());
                    intent.putExtra("hwid",""+holder.homeworkItemEntity.getHwid());
                    intent.putExtra("homeworkType",holder.homeworkItemEntity.getType());
                    intent.putExtra("bookName",holder.homeworkItemEntity.getBookName());
                    intent.putExtra("txtBtn",holder.homeworkItemEntity.getTxtBtn());
                    intent.putExtra("unit",holder.homeworkItemEntity.getUnit());
                    context.startActivity(intent);
                }
            });
        }
        else {
            holder = (ViewHolder)view.getTag();
            mainItem = view;
        }

        holder.homeworkItemEntity = itemEntity;
        drawCircleHead(context,holder.iv_head,itemEntity.getImgHead());
        holder.tv_src.setText(itemEntity.getSrc());
        holder.tv_time.setText(itemEntity.getTime());
        holder.tv__title.setText(itemEntity.getTitle());
        holder.tv_content.setText(itemEntity.getContent());
        holder.tv_do.setText(itemEntity.getTxtBtn());
        // The button is brown only when its text equals "做测验" exactly; any other text gets blue.
        // It is set on every bind so recycled rows do not keep an old colour.
        if( itemEntity.getTxtBtn().compareTo("做测验") == 0 ){
            holder.tv_do.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_border_brown_20));

        }else {
            holder.tv_do.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_border_blue_20));

        }
        return mainItem;
    }

    /**
     * An empty URL shows the bundled ic_head image; otherwise Glide loads the URL into the view
     * asynchronously.
     */
    public void drawCircleHead(Context context, CircleImageView view, String url){
        if( url.isEmpty() )
            view.setImageResource(R.mipmap.ic_head);
        else
        {
            Glide.with(context).load(url).into(view);
        }
    }
}
