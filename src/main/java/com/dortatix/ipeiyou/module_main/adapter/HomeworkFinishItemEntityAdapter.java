/*
 * Shows finished homework entries, each with the sender's avatar and name, the creation time,
 * title, content, score with a grade image, result text and four action controls. getView builds a
 * row once and wires the teacher-note, browse, error and share controls with listeners that read a
 * shared ViewHolder from their tag. On every bind it points that holder at the current entry, so
 * each listener acts on the entry the row is showing. addData appends a further batch of entries
 * to the same list and refreshes the list view.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkBrowseActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainShareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTeacherNoteActivity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkListEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeworkFinishItemEntityAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor; addData appends to that same list object,
     * so the caller's list grows as well.
     */
    private List<HomeworkListEntity.ListBean> arrayListItemData = new ArrayList<HomeworkListEntity.ListBean>();
    private Context context;

    public HomeworkFinishItemEntityAdapter(Context context, List<HomeworkListEntity.ListBean> arrayListItemData) {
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

    class ViewHolder {

        /**
         * Rewritten on every bind. All four click listeners read the entry from here instead of
         * capturing itemEntity, which would point at the wrong entry once the row is recycled.
         */
        HomeworkListEntity.ListBean homeworkFinishItemEntity ;
        CircleImageView iv_head;
        TextView tv_src;
        TextView tv_time;
        TextView tv__title;
        TextView tv_content;
        TextView tv_score;
        TextView tv_result;
        ImageView iv_share;
        ImageView iv_score;
        TextView tv_browse;
        TextView tv_error;
        TextView tv_teacher;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mainItem = null; //缓存
        ViewHolder holder = null;
        final HomeworkListEntity.ListBean itemEntity = (HomeworkListEntity.ListBean)getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            mainItem = LayoutInflater.from(context).inflate(R.layout.listview_item_homework_ok, null, true);
            holder.homeworkFinishItemEntity = itemEntity;
            holder.tv_src = mainItem.findViewById(R.id.tv_src);
            holder.tv_time = mainItem.findViewById(R.id.tv_time);
            holder.tv__title = mainItem.findViewById(R.id.tv__title);
            holder.tv_content = mainItem.findViewById(R.id.tv_content);
            holder.tv_score = mainItem.findViewById(R.id.tv_score);
            holder.tv_result = mainItem.findViewById(R.id.tv_result);

            holder.iv_head = mainItem.findViewById(R.id.iv_head);
            holder.iv_share = mainItem.findViewById(R.id.iv_share);
            holder.iv_score = mainItem.findViewById(R.id.iv_score);
            holder.tv_browse = mainItem.findViewById(R.id.tv_browse);
            holder.tv_error = mainItem.findViewById(R.id.tv_error);
            holder.tv_teacher = mainItem.findViewById(R.id.tv_teacher);

            // The same holder is set as the tag of each clickable view, so any listener can get
            // from the clicked view back to the current entry.
            holder.tv_teacher.setTag(holder);
            holder.iv_share.setTag(holder);
            holder.tv_browse.setTag(holder);
            holder.tv_error.setTag(holder);
            mainItem.setTag(holder);

            holder.tv_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // With no teacher comment a tap does nothing; the gray background set in
                    // getView marks this case.
                    if(holder.homeworkFinishItemEntity.getComm().isEmpty())
                        return ;
                    // Sends the comment text and the sender's name to the teacher-note screen.
                    Intent intent = new Intent(v.getContext(), MainTeacherNoteActivity.class);
                    intent.putExtra("comm", holder.homeworkFinishItemEntity.getComm());
                    intent.putExtra("src",holder.homeworkFinishItemEntity.getName());
                    v.getContext().startActivity(intent);
                }
            });
            holder.tv_browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // The browse and error controls open the same screen with the same extras;
                    // only "type" differs, 0 here and 1 for the error control.
                    Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("tv_title", holder.homeworkFinishItemEntity.getTitle());
                    intent.putExtra("tv_content", holder.homeworkFinishItemEntity.getContentResult());
                    intent.putExtra("asid", "" + holder.homeworkFinishItemEntity.getIdX());
                    intent.putExtra("hwid", "" + holder.homeworkFinishItemEntity.getHwid());
                    intent.putExtra("homeworkType", holder.homeworkFinishItemEntity.getType());
                    v.getContext().startActivity(intent);
                }
            });
            holder.tv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                    // type 1 asks the browse screen for the error view of this homework; every
                    // other extra matches the browse listener.
                    intent.putExtra("type", 1);
                    intent.putExtra("tv_title", holder.homeworkFinishItemEntity.getTitle());
                    intent.putExtra("tv_content", holder.homeworkFinishItemEntity.getContentResult());
                    intent.putExtra("asid", "" + holder.homeworkFinishItemEntity.getIdX());
                    intent.putExtra("hwid", "" + holder.homeworkFinishItemEntity.getHwid());
                    intent.putExtra("homeworkType", holder.homeworkFinishItemEntity.getType());
                    v.getContext().startActivity(intent);
                }
            });

            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // homeworkType is 0 only when the entry's type equals "homework" exactly,
                    // because compareTo returns 0 only for equal strings; any other type gives 1.
                    int nType = 0;
                    if (holder.homeworkFinishItemEntity.getType().compareTo("homework") == 0) {
                        nType = 0;
                    } else {
                        nType = 1;
                    }
                    Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("homeworkType", nType);
                    // The score, share content and result are passed as strings built with
                    // String.valueOf.
                    intent.putExtra("tv_score", String.valueOf(holder.homeworkFinishItemEntity.getScore100()));
                    intent.putExtra("tv_book", String.valueOf(holder.homeworkFinishItemEntity.getContentShare()));
                    intent.putExtra("tv_content", String.valueOf(holder.homeworkFinishItemEntity.getHomeworkResult()));
                    v.getContext().startActivity(intent);
                }
            });


        }
        else {
            holder = (ViewHolder)view.getTag();
            mainItem = view;
        }

        // Points the holder at this position's entry, for both new and recycled rows.
        holder.homeworkFinishItemEntity = itemEntity;

        // The entity draws its own avatar into the holder's circular image view.
        itemEntity.drawCircleHead(mainItem,holder.iv_head);

        holder.tv_src.setText(itemEntity.getName());
        // Formats the creation timestamp with the pattern "MM月dd日 HH:mm", which shows month, day,
        // hour and minute.
        holder.tv_time.setText(CommonUserUtil.stampToDate(itemEntity.getCreatetime(),"MM月dd日 HH:mm"));
        holder.tv__title.setText(itemEntity.getTitle());
        holder.tv_content.setText(itemEntity.getContent());
        holder.tv_score.setText(String.valueOf(itemEntity.getScore100()));
        holder.tv_result.setText(itemEntity.getHomeworkResult());

        // Picks the grade image from the score. Above 84 gives img_score_3, 60 to 84 gives
        // img_score_2, and 59 or below gives img_score_1; for example 85 gives img_score_3, 60
        // gives img_score_2 and 59 gives img_score_1.
        int nScore = itemEntity.getScore100() ;

        if( nScore > 84 ){
            holder.iv_score.setImageResource(R.mipmap.img_score_3);

        }else if(nScore > 59){
            holder.iv_score.setImageResource(R.mipmap.img_score_2);
        }else {
            holder.iv_score.setImageResource(R.mipmap.img_score_1);

        }

        // The teacher control is gray when there is no comment and brown when there is one. It is
        // set on every bind so a recycled row does not keep the previous entry's look.
        if( itemEntity.getComm().isEmpty() ){
            holder.tv_teacher.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_border_gray_15));

        }else {
            holder.tv_teacher.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_border_brown_20));

        }

        return mainItem;
    }

    /**
     * Appends a batch of entries in order and asks the list to redraw. A null or empty batch
     * returns before notifyDataSetChanged, leaving the list unchanged.
     */
    public void  addData(List<HomeworkListEntity.ListBean> list)
    {
        if( list == null )
            return ;

        if( list.size() == 0 )
            return ;

        for (int i = 0; i < list.size(); i++) {
            arrayListItemData.add(list.get(i));
        }
        notifyDataSetChanged();
    }
}
