/*
 * Binds a list of VoiceScoreItemEntity rows to a ListView, each showing the sentence text, a score
 * badge and two play buttons: one for the original audio and one for the user's recording.
 * Playback state is shared through the static AnimateUtil.ivPlaying, which getView compares
 * against a per-button id: position*10 for the original and position*10+1 for the recording. For
 * example, row 3 uses 30 and 31. Click listeners are attached once per inflated view and read the
 * row's ViewHolder from the button tag, so getView must rebind the holder's index and entity on
 * every call.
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
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import java.util.ArrayList;

public class VoiceScoreItemEntityAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<VoiceScoreItemEntity> arrayListItemData;

    public VoiceScoreItemEntityAdapter(Context context, ArrayList<VoiceScoreItemEntity> arrayListItemData) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        // Resetting the shared playing id to -1 matches no position*10 or position*10+1 id, so
        // every row starts with its play icons rather than stop icons.
        AnimateUtil.ivPlaying = -1;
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
         * Position this holder is currently bound to; clicks multiply it by 10 to form the
         * playback id.
         */
        int nIndex;
        TextView tv_words;
        TextView tv_score;
        ImageView iv_play_orign;
        ImageView iv_play_record;
        VoiceScoreItemEntity itemEntity;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VoiceScoreItemEntity itemEntity = (VoiceScoreItemEntity)getItem(position);
        ViewHolder viewHolder = null;
        if( convertView == null ) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_score, null, true);
            viewHolder.nIndex = position;
            viewHolder.itemEntity = itemEntity;

            viewHolder.tv_words = convertView.findViewById(R.id.tv_words);
            viewHolder.tv_score = convertView.findViewById(R.id.tv_score);
            viewHolder.iv_play_record = convertView.findViewById(R.id.iv_play_record);
            viewHolder.iv_play_orign = convertView.findViewById(R.id.iv_play_orign);
            viewHolder.iv_play_orign.setTag(viewHolder);
            viewHolder.iv_play_record.setTag(viewHolder);
            convertView.setTag(viewHolder);
            viewHolder.iv_play_orign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder comes from the tag set at inflation, so this reads whatever row
                    // the recycled view currently shows, not the row it was first created for.
                    ViewHolder viewHolder = (ViewHolder)v.getTag();
                    VoiceScoreItemEntity itemEntity = viewHolder.itemEntity;
                    AnimateUtil.playVoiceOrignSmall(viewHolder.iv_play_orign, v.getContext(), itemEntity.getVoiceOrign(), viewHolder.nIndex*10);
                }
            });
            viewHolder.iv_play_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder)v.getTag();
                    VoiceScoreItemEntity itemEntity = viewHolder.itemEntity;
                    AnimateUtil.playVoiceRecordSmall(viewHolder.iv_play_record, v.getContext(), itemEntity.getVoiceRecord(), viewHolder.nIndex*10+1);
                }
            });
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Recycled views keep the previous row's holder, so without these two assignments a click
        // would play the old row's audio under its old id.
        viewHolder.nIndex = position;
        viewHolder.itemEntity = itemEntity;
        viewHolder.tv_words.setText(itemEntity.getContent());
        if( itemEntity.getHasRecord() ) {
            viewHolder.tv_score.setText(itemEntity.getScore().toString());
            // Score thresholds are strict: 86 and above gets the green90 border, 59 and below the
            // red90 border, and 60 through 85 inclusive the brown_20 border.
            if( itemEntity.getScore() > 85 ) {
                viewHolder.tv_score.setBackground(context.getDrawable(R.drawable.shape_solid_border_green90));
            } else if( itemEntity.getScore() < 60 ) {
                viewHolder.tv_score.setBackground(context.getDrawable(R.drawable.shape_solid_border_red90));
            } else {
                viewHolder.tv_score.setBackground(context.getDrawable(R.drawable.shape_solid_border_brown_20));
            }
            // A row shows the stop icon on a button only when the shared playing id equals that
            // button's id, so scrolling back to a playing row redraws its stop state.
            if( AnimateUtil.ivPlaying == position*10+1 ) {
                viewHolder.iv_play_record.setImageDrawable(context.getDrawable(R.mipmap.ic_stopplay_small));
            } else {
                viewHolder.iv_play_record.setImageDrawable(context.getDrawable(R.mipmap.ic_play_darkgray));
            }
            if( AnimateUtil.ivPlaying == position*10 ) {
                viewHolder.iv_play_orign.setImageDrawable(context.getDrawable(R.mipmap.ic_stopplay_small));
            } else {
                viewHolder.iv_play_orign.setImageDrawable(context.getDrawable(R.mipmap.ic_play_green));
            }
        } else {
            // Without a recording, the badge shows the not-evaluated label on a dark gray
            // background and the record button gets the low-gray icon, but the original audio can
            // still be played.
            viewHolder.tv_score.setText("未评测");
            viewHolder.tv_score.setBackground(context.getDrawable(R.drawable.shape_solid_back_darkgray));
            viewHolder.iv_play_record.setImageDrawable(context.getDrawable(R.mipmap.ic_play_lowgray));
            if( AnimateUtil.ivPlaying == position*10 ) {
                viewHolder.iv_play_orign.setImageDrawable(context.getDrawable(R.mipmap.ic_stopplay_small));
            } else {
                viewHolder.iv_play_orign.setImageDrawable(context.getDrawable(R.mipmap.ic_play_green));
            }
        }
        return convertView;
    }
}
