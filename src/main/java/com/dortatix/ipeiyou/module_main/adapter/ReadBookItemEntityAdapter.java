/*
 * Lists the units of read-along books, each row showing a unit number, a title and a count of
 * readers, and opens MainReadBookHomeActivity for the tapped unit. getView reuses rows through a
 * ViewHolder that keeps the current ReadBooksItemEntity. The click handler reads the book, unit
 * and study ids from that entity and passes them as string extras. When autoFinished is set, the
 * hosting activity is closed after the new one is started.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.entity.ReadBooksItemEntity;

import java.util.ArrayList;

public class ReadBookItemEntityAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<ReadBooksItemEntity> arrayListItemData = null;
    /**
     * When true, the context must be a MainReadBookActivity, because the click handler casts it to
     * call closeActivity.
     */
    private Boolean autoFinished = false;

    class ViewHolder {

        LinearLayout ll_frame;

        TextView tv_unit_no;
        TextView tv_unit_title;
        TextView tv_unit_students;

        ReadBooksItemEntity readBooksItemEntity;

    }

    public ReadBookItemEntityAdapter(Context context, ArrayList<ReadBooksItemEntity> arrayListItemData, Boolean autoFinished) {
        this.context = context;
        this.autoFinished = autoFinished;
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        ReadBooksItemEntity readBooksItemEntity = (ReadBooksItemEntity) getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_readbook, null, true);

            viewHolder.readBooksItemEntity = readBooksItemEntity;
            viewHolder.tv_unit_no = view.findViewById(R.id.tv_unit_no);
            viewHolder.tv_unit_title = view.findViewById(R.id.tv_unit_title);
            viewHolder.tv_unit_students = view.findViewById(R.id.tv_unit_students);


            viewHolder.ll_frame = view.findViewById(R.id.ll_frame);

            // The frame keeps the holder as its tag so the click handler can find the entity the
            // row shows at tap time.
            viewHolder.ll_frame.setTag(viewHolder);

            view.setTag(viewHolder);

            viewHolder.ll_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();

                    // Each id goes through String.valueOf, so the receiving activity gets all
                    // three as string extras.
                    Intent intent = new Intent(context, MainReadBookHomeActivity.class);
                    intent.putExtra("bookid", String.valueOf(viewHolder.readBooksItemEntity.getBoodid()));
                    intent.putExtra("unitid", String.valueOf(viewHolder.readBooksItemEntity.getUnitid()));
                    intent.putExtra("studyid", String.valueOf(viewHolder.readBooksItemEntity.getStudyid()));
                    context.startActivity(intent);
                    // startActivity is called before closing, so the new screen is already
                    // requested when the current one finishes.
                    if (autoFinished) {
                        ((MainReadBookActivity) context).closeActivity();
                    }


                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rebinding the entity here keeps a recycled row's click pointing at the unit it now
        // shows.
        viewHolder.readBooksItemEntity = readBooksItemEntity;

        viewHolder.tv_unit_no.setText(readBooksItemEntity.getUnit());
        viewHolder.tv_unit_title.setText(readBooksItemEntity.getTitle());
        // The reader count is followed by 人点读, so 12 becomes "12人点读"; getStudents() must not
        // return null here, since toString is called on it.
        viewHolder.tv_unit_students.setText(readBooksItemEntity.getStudents().toString() + "人点读");

        return view;
    }
}
