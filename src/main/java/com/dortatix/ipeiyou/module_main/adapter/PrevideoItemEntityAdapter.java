/*
 * Shows a list of preview video entries as rows, each with a title and a background that marks the
 * selected row, and passes a chosen entry to an OnPlayListener as a full media URL plus its title.
 * The selection lives in nCurrentSel, which getView, the row click handler and startPlayer all
 * share. Each of the two ways of selecting sets it, calls the listener, then calls
 * notifyDataSetChanged so every visible row recolours from that one index. The list is held by
 * reference, so changes the caller makes to it show after the next refresh.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.PrevideoApiEntity;

import java.util.List;

public class PrevideoItemEntityAdapter extends BaseAdapter {
    private Context context = null;
    private OnPlayListener mListener = null;
    private List<PrevideoApiEntity.ListBean> arrayListItemData = null;
    /**
     * Index of the entry being played; -1 means none, so no row gets the highlight colour.
     */
    private int nCurrentSel = -1;

    /**
     * Receives the playback request, where the URL is the item's url appended to
     * MeDefineUtil.HTTP_MEDIA_URL.
     */
    public interface OnPlayListener {
        void startPlayer(String strPlayUrl, String strPlayTitle);
    }

    class ViewHolder {
        int nIndex;

        ConstraintLayout clFrame;
        TextView tvTitle;

        PrevideoApiEntity.ListBean prevideoItemEntity;

        /**
         * Repaints a row from its current index and item; it runs on every bind because a recycled
         * row still has the colour and text of the item it showed before.
         */
        private void initUI() {
            clFrame.setBackgroundColor(nCurrentSel == nIndex ? context.getResources().getColor(R.color.colorPrePlayer) : context.getResources().getColor(R.color.white));
            tvTitle.setText(prevideoItemEntity.getTitle());
        }
    }

    public PrevideoItemEntityAdapter(Context context, List<PrevideoApiEntity.ListBean> arrayListItemData, OnPlayListener mListener) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.mListener = mListener;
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
    public View getView(int nIndex, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        PrevideoApiEntity.ListBean prevideoItemEntity = (PrevideoApiEntity.ListBean) getItem(nIndex);

        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.listview_item_prevideo, null, true);

            viewHolder.nIndex = nIndex;
            viewHolder.prevideoItemEntity = prevideoItemEntity;

            viewHolder.clFrame = view.findViewById(R.id.clFrame);
            viewHolder.tvTitle = view.findViewById(R.id.tvTitle);

            viewHolder.clFrame.setTag(viewHolder);
            view.setTag(viewHolder);

            // Attached only once per inflated row; index and item are read from the holder tag at
            // click time, so the handler follows whatever item the recycled row holds now.
            viewHolder.clFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder viewHolderSel = (ViewHolder) view.getTag();

                    nCurrentSel = viewHolderSel.nIndex;

                    // Colours the clicked row at once; the later notifyDataSetChanged repaints all
                    // rows so the previously selected one turns white again.
                    viewHolderSel.clFrame.setBackgroundColor(view.getResources().getColor(R.color.colorPrePlayer));

                    if(mListener != null) {
                        mListener.startPlayer( MeDefineUtil.HTTP_MEDIA_URL + viewHolderSel.prevideoItemEntity.getUrl(), viewHolderSel.prevideoItemEntity.getTitle());
                    }

                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rebinding index and item here keeps the click handler and initUI pointing at the current
        // position after a row is reused.
        viewHolder.prevideoItemEntity = prevideoItemEntity;
        viewHolder.nIndex = nIndex;

        /**
         * 初始化UI
         */
        viewHolder.initUI();

        return view;
    }

    /**
     * Selects and plays an entry by index without a tap. It returns quietly with no listener, a
     * null or empty list, or an index outside 0..size-1; with 3 items, nSel 3 does nothing while
     * nSel 2 plays the last one and highlights its row.
     */
    public void startPlayer(int nSel) {

        if(mListener == null) return;

        if(arrayListItemData == null) return;

        if(arrayListItemData.size() == 0) return;

        if(nSel < 0)
            return;

        if(nSel >= arrayListItemData.size())
            return;


        nCurrentSel = nSel;

        PrevideoApiEntity.ListBean playItem = arrayListItemData.get(nCurrentSel);

        mListener.startPlayer( MeDefineUtil.HTTP_MEDIA_URL + playItem.getUrl(), playItem.getTitle());

        notifyDataSetChanged();

    }
}
