/*
 * Binds a list of letter entities to grid cells, each showing its letter on a background chosen by
 * the entity's enabled flag. Tapping an enabled cell asks the listener whether to accept the pick.
 * On true, the entity is disabled and its position is pushed onto arrayListBlock, which holds the
 * picks in click order. deleteLast undoes the latest pick and deleteAll undoes every pick, and
 * both repaint through notifyDataSetChanged.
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

public class AlfabetAdapter extends BaseAdapter {

    private Context                  context          = null;
    private ArrayList<AlfabetItemEntity> arrayListItemData;
    /**
     * Stack of positions disabled by accepted clicks, oldest first. A position can only be added
     * while its entity is enabled, and adding disables it, so it is not recorded twice until an
     * undo re-enables it.
     */
    private ArrayList<Integer>             arrayListBlock = new ArrayList<>();
    /**
     * Decides whether a tapped letter is accepted; only a true answer disables it and records it.
     */
    private OnAlfabetLisenter mListener;


    public AlfabetAdapter(Context context, ArrayList<AlfabetItemEntity> arrayListItemData, OnAlfabetLisenter listener) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        mListener = listener;
    }



    public int getCount() {
        return arrayListItemData.size();
    }

    public Object getItem(int position) {
        return arrayListItemData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Per-cell state, reached through the tags of both the cell and its text view, so the click
     * handler can find the entity and position the cell currently shows.
     */
    class ViewHolder{
        AlfabetItemEntity alfabetItemEntity;
        TextView tv_alfabet;
        int nIndex;
    }

    public View getView(int nIndex, View convertView, ViewGroup parent) {
        final AlfabetItemEntity alfabetItemEntity = (AlfabetItemEntity) getItem(nIndex);
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_alfabet, null, true);
            viewHolder.alfabetItemEntity = alfabetItemEntity;
            viewHolder.nIndex = nIndex;
            viewHolder.tv_alfabet = convertView.findViewById(R.id.tv_alfabet);
            viewHolder.tv_alfabet.setTag(viewHolder);
            convertView.setTag(viewHolder);

            // Attached once per inflated cell; because it reads the holder from the tag at click
            // time, it acts on whatever item the recycled cell is bound to now.
            viewHolder.tv_alfabet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    // A disabled letter is already picked, so further taps are ignored and the
                    // listener is not asked again.
                    if (!vh.alfabetItemEntity.getEnable()) return;
                    if (mListener.clickAlfabet(vh.alfabetItemEntity)) {
                        vh.alfabetItemEntity.setEnable(false);
                        // The flag was just cleared, so this always applies the alfa10 drawable;
                        // it repaints this cell at once without a full data-set refresh.
                        vh.tv_alfabet.setBackground( vh.alfabetItemEntity.getEnable()
                            ? context.getResources().getDrawable(R.drawable.shape_solid_border_blue10)
                            : context.getResources().getDrawable(R.drawable.shape_solid_border_alfa10));

                        arrayListBlock.add(vh.nIndex);
                    }
                }
            });
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind because a recycled row can show another position. The click
        // handler picks this item and records this value.
        viewHolder.alfabetItemEntity = alfabetItemEntity;
        viewHolder.nIndex = nIndex;
        viewHolder.tv_alfabet.setText(alfabetItemEntity.getAlfabet());
        // Background comes from the entity flag on every bind, so the undo methods only need to
        // flip flags and refresh.
        viewHolder.tv_alfabet.setBackground( alfabetItemEntity.getEnable()
                ? context.getResources().getDrawable(R.drawable.shape_solid_border_blue10)
                : context.getResources().getDrawable(R.drawable.shape_solid_border_alfa10));
        return convertView;
    }

    public interface OnAlfabetLisenter{
        Boolean clickAlfabet(AlfabetItemEntity alfabetItemEntity);
    }


    /**
     * Undoes the most recent pick. Example: with block [3, 7], entity 7 is re-enabled and block
     * becomes [3]. An empty stack does nothing; an out-of-range top entry is left in place and
     * nothing changes.
     */
    public void deleteLast() {
        int nLast = arrayListBlock.size() - 1;
        if (nLast > -1) {
            int index = arrayListBlock.get(nLast);
            if (index > -1 && index<arrayListItemData.size()) {
                arrayListItemData.get(index).setEnable(true);
                arrayListBlock.remove(nLast);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-enables every recorded position still inside the list, then empties the stack even for
     * entries that were skipped as out of range.
     */
    public void deleteAll() {
        for (int i = 0; i < arrayListBlock.size(); i++) {
            int index = arrayListBlock.get(i);
            if (index > -1 && index < arrayListItemData.size()) {
                arrayListItemData.get(index).setEnable(true);
            }
        }
        arrayListBlock.clear();
        notifyDataSetChanged();
    }

}
