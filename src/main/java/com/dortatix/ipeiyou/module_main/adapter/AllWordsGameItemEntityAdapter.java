/*
 * Lists word-game levels, and each row shows exactly one of three panels (finished, current
 * "focus", or locked) with the level title. The constructor fixes mCurrent once at the position of
 * the first unfinished entity, and setVisible compares it with each entity's getIndex to choose
 * the focus panel. Tapping a finished or focus panel starts MainWordGameVPActivity for result with
 * request code 5300. The intent carries the level title, book and game ids and a nextgame flag,
 * and the next index is stored through CommonUtil.setNextGameIndex. The host context must be a
 * MainBookWordsGameActivity for the launch cast to succeed.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookWordsGameActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameVPActivity;
import com.dortatix.ipeiyou.module_main.entity.AllWordsGameItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class AllWordsGameItemEntityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AllWordsGameItemEntity> arrayListItemData;
    /**
     * Position of the first unfinished level; it stays 0 when the list is empty or every level is
     * finished, and it is not recomputed after construction. Example: finish flags [true, true,
     * false, false] give 2.
     */
    private int mCurrent = 0;

    public AllWordsGameItemEntityAdapter(Context context, ArrayList<AllWordsGameItemEntity> arrayListItemData) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        // Stops at the first unfinished entry, so later unfinished levels never become the focus.
        for (int i = 0; i < arrayListItemData.size(); i++) {
            if (!arrayListItemData.get(i).getFinish()) {
                mCurrent = i;
                break;
            }
        }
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

    class ViewHolder{
        ConstraintLayout cl_game_finish;
        ConstraintLayout cl_game_focus;
        ConstraintLayout cl_game_lock;

        TextView tv_game_finish;
        TextView tv_game_focus;
        TextView tv_game_lock;

        AllWordsGameItemEntity itemEntity;

        /**
         * Picks the panel: finished wins; otherwise the focus panel shows only when _current
         * equals the entity's getIndex, and every other unfinished level is locked. A null entity
         * returns early and leaves the row's previous content.
         */
        public void setVisible(int _current, AllWordsGameItemEntity entity) {
            if (entity == null) {
                return;
            }

            this.itemEntity = entity;

            // All three panels get the title so the one left visible always shows it.
            tv_game_finish.setText(this.itemEntity.getTitle());
            tv_game_focus.setText(this.itemEntity.getTitle());
            tv_game_lock.setText(this.itemEntity.getTitle());

            if (this.itemEntity.getFinish()) {
                cl_game_finish.setVisibility(View.VISIBLE);
                cl_game_focus.setVisibility(View.GONE);
                cl_game_lock.setVisibility(View.GONE);
            } else {
                cl_game_finish.setVisibility(View.GONE);
                if (_current == this.itemEntity.getIndex()) {
                    cl_game_focus.setVisibility(View.VISIBLE);
                    cl_game_lock.setVisibility(View.GONE);
                } else {
                    cl_game_focus.setVisibility(View.GONE);
                    cl_game_lock.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllWordsGameItemEntity entity = (AllWordsGameItemEntity) getItem(position);
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_word_game, null, true);
            viewHolder.cl_game_finish = convertView.findViewById(R.id.cl_game_finish);
            viewHolder.tv_game_finish = convertView.findViewById(R.id.tv_game_finish);
            viewHolder.cl_game_focus = convertView.findViewById(R.id.cl_game_focus);
            viewHolder.tv_game_focus = convertView.findViewById(R.id.tv_game_focus);
            viewHolder.cl_game_lock = convertView.findViewById(R.id.cl_game_lock);
            viewHolder.tv_game_lock = convertView.findViewById(R.id.tv_game_lock);
            viewHolder.itemEntity = entity;
            // Only the two panels that launch a game carry the holder tag, which their handlers
            // read to find the bound entity.
            viewHolder.cl_game_finish.setTag(viewHolder);
            viewHolder.cl_game_focus.setTag(viewHolder);
            convertView.setTag(viewHolder);

            viewHolder.cl_game_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder comes from the tag, not the enclosing getView, so a recycled row
                    // launches the entity it currently shows.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    Intent _intent = new Intent(context, MainWordGameVPActivity.class);
                    _intent.putExtra("level", viewHolder.itemEntity.getTitle());
                    _intent.putExtra("bookid",viewHolder.itemEntity.getBookid());
                    _intent.putExtra("gameid", viewHolder.itemEntity.getGameid());
                    _intent.putExtra("gameno", viewHolder.itemEntity.getTitle());

                    // Records the level after this one, e.g. getIndex 4 stores 5.
                    CommonUtil.setNextGameIndex(viewHolder.itemEntity.getIndex() + 1);

                    // nextgame is 0 when the tapped level's getIndex equals the last position,
                    // otherwise 1. Example: with 10 levels, getIndex 9 sends 0 and getIndex 3
                    // sends 1.
                    if (viewHolder.itemEntity.getIndex() == arrayListItemData.size() - 1) {
                        _intent.putExtra("nextgame", 0);
                    } else {
                        _intent.putExtra("nextgame", 1);
                    }

                    ((MainBookWordsGameActivity) context).startActivityForResult(_intent, 5300);
                }
            });

            // Same launch as the focus panel, so finished levels can be replayed; the extras and
            // stored next index are identical.
            viewHolder.cl_game_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    Intent _intent = new Intent(context, MainWordGameVPActivity.class);
                    _intent.putExtra("level", viewHolder.itemEntity.getTitle());
                    _intent.putExtra("bookid",viewHolder.itemEntity.getBookid());
                    _intent.putExtra("gameid", viewHolder.itemEntity.getGameid());
                    _intent.putExtra("gameno", viewHolder.itemEntity.getTitle());

                    if (viewHolder.itemEntity.getIndex() == arrayListItemData.size() - 1) {
                        _intent.putExtra("nextgame", 0);
                    } else {
                        _intent.putExtra("nextgame", 1);
                    }
                    CommonUtil.setNextGameIndex(viewHolder.itemEntity.getIndex() + 1);
                    ((MainBookWordsGameActivity) context).startActivityForResult(_intent, 5300);
                }
            });


            // The empty handler makes the locked panel clickable, but tapping it starts nothing.
            viewHolder.cl_game_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebinding the entity on every call keeps recycled rows and their click handlers pointing
        // at the current position.
        viewHolder.itemEntity = entity;
        viewHolder.setVisible(mCurrent, entity);
        return convertView;
    }
}
