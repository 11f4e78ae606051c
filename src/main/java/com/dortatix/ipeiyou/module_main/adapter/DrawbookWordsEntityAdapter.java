/*
 * Lists vocabulary words, each row showing the word, its Chinese meaning and a button that plays
 * its voice. getView inflates a row once and attaches one ViewHolder as the tag of both the row
 * and its play button. Each bind stores the current entity in that holder, and the click handler
 * reads the holder back from the button, so a tap always plays the entity last bound to that row.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import java.util.ArrayList;

public class DrawbookWordsEntityAdapter extends BaseAdapter {
    private ArrayList<WordStudyItemEntity> arrayListItemData = new ArrayList<WordStudyItemEntity>();
    private Context context;

    public DrawbookWordsEntityAdapter(Context context, ArrayList<WordStudyItemEntity> arrayListItemData) {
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
     * itemEntity is overwritten on every bind, so it always refers to the word the row is
     * currently showing.
     */
    class ViewHolder {
        WordStudyItemEntity itemEntity;
        TextView tv_words;
        ImageView iv_play;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mainItem = null; //缓存
        ViewHolder holder = null;
        final WordStudyItemEntity itemEntity = (WordStudyItemEntity)getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            mainItem = LayoutInflater.from(context).inflate(R.layout.listview_item_words_ab, null, true);
            holder.itemEntity = itemEntity;
            holder.tv_words = mainItem.findViewById(R.id.tv_words);
            holder.iv_play = mainItem.findViewById(R.id.iv_play);
            holder.iv_play.setTag(holder);
            mainItem.setTag(holder);
            // Registered only when the row is first inflated; recycled rows keep this listener and
            // depend on the holder's itemEntity being updated below.
            holder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder)v.getTag();
                    AnimateUtil.playVoiceVolumeBrown(holder.iv_play,context,holder.itemEntity.getVoice());
                }
            });
        }
        else {
            holder = (ViewHolder)view.getTag();
            mainItem = view;
        }
        // Needed for recycled rows: without it a tap would play the voice of the word the row
        // showed before.
        holder.itemEntity = itemEntity;
        // Joins the word and its Chinese text with three spaces, for example "apple   苹果".
        holder.tv_words.setText(itemEntity.getWord() + "   " + itemEntity.getChinese());
        return mainItem;
    }
}
