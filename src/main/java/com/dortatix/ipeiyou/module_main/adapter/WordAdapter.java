/*
 * Shows a grid of letter tiles where tapping an enabled tile disables it, pushes its position onto
 * an undo stack and reports the entity to the listener. deleteLast pops the most recent position
 * and re-enables that letter, and deleteAll re-enables every recorded letter and empties the
 * stack. Each tile's background comes from its entity's enabled flag, so both undo methods only
 * change the flags and then call notifyDataSetChanged to redraw.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;

import java.util.ArrayList;

public class WordAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Positions of picked letters in click order, used as an undo stack. A position is only added
     * while its letter is enabled and is then disabled, so within this adapter no position appears
     * twice.
     */
    private ArrayList<Integer> arrayListBlock = new ArrayList<>();
    private ArrayList<AlfabetItemEntity> arrayListItemData;
    private OnAlfabetLisenter mListener;

    public WordAdapter(Context context, ArrayList<AlfabetItemEntity> arrayListItemData, OnAlfabetLisenter onAlfabetLisenter) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.mListener = onAlfabetLisenter;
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
        int nIndex;
        AlfabetItemEntity alfabetItemEntity;
        TextView tv_alfabet;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlfabetItemEntity alfabetItemEntity = (AlfabetItemEntity)getItem(position);
        ViewHolder viewHolder = null;
        if( convertView == null ) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_word, null, true);
            viewHolder.alfabetItemEntity = alfabetItemEntity;
            viewHolder.nIndex = position;
            viewHolder.tv_alfabet = convertView.findViewById(R.id.tv_alfabet);
            viewHolder.tv_alfabet.setTag(viewHolder);
            convertView.setTag(viewHolder);
            viewHolder.tv_alfabet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    // Already-picked letters ignore taps, so each letter can be used once until an
                    // undo restores it.
                    if (!viewHolder.alfabetItemEntity.getEnable()) {
                        return;
                    }
                    viewHolder.alfabetItemEntity.setEnable(false);
                    // The flag was just set to false, so this always applies the alfa10
                    // background, updating the tile immediately instead of waiting for a redraw.
                    viewHolder.tv_alfabet.setBackground(viewHolder.alfabetItemEntity.getEnable()? context.getResources().getDrawable(R.drawable.shape_solid_border_blue10): context.getResources().getDrawable(R.drawable.shape_solid_border_alfa10));
                    arrayListBlock.add(viewHolder.nIndex);
                    mListener.clickAlfabet(viewHolder.alfabetItemEntity);
                }
            });
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.nIndex = position;
        viewHolder.alfabetItemEntity = alfabetItemEntity;
        viewHolder.tv_alfabet.setText(alfabetItemEntity.getAlfabet());
        viewHolder.tv_alfabet.setBackground(alfabetItemEntity.getEnable()? context.getResources().getDrawable(R.drawable.shape_solid_border_blue10): context.getResources().getDrawable(R.drawable.shape_solid_border_alfa10));
        return convertView;
    }

    /**
     * Undoes the latest pick. For example, picks at positions 4 then 7 give [4, 7]; one call
     * re-enables position 7 and leaves [4]. An empty stack gives -1 here and nothing happens. A
     * stored position outside the current data size is neither re-enabled nor popped.
     */
    public void deleteLast() {
        int nBlockPos = arrayListBlock.size() - 1;
        if( nBlockPos > -1 ) {
            int nAlfabetPos = arrayListBlock.get(nBlockPos);
            if (nAlfabetPos > -1 && nAlfabetPos < arrayListItemData.size()) {
                arrayListItemData.get(nAlfabetPos).setEnable(true);
                arrayListBlock.remove(nBlockPos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-enables every recorded position that is still within the data size, then clears the stack
     * and redraws, even when nothing was picked.
     */
    public void deleteAll() {
        for( int i = 0; i < arrayListBlock.size(); i++ ) {
            int nAlfabetPos = arrayListBlock.get(i);
            if (nAlfabetPos > -1 && nAlfabetPos < arrayListItemData.size()) {
                arrayListItemData.get(nAlfabetPos).setEnable(true);
            }
        }
        arrayListBlock.clear();
        notifyDataSetChanged();
    }
    /**
     * Called after the tapped letter has been disabled and recorded, with that letter's entity.
     */
    public interface OnAlfabetLisenter {
        public void clickAlfabet(AlfabetItemEntity itemEntity);
    }
}
