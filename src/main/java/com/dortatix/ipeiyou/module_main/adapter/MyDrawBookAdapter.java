/*
 * Backs a grid of book cells, each either a real book or an add placeholder flagged by getNull().
 * getView inflates a row once, wires its click handlers, and rebinds the holder's entity on every
 * call, so handlers find the current item through the view tags. Tapping a book opens a book or
 * drawing screen depending on nType. Tapping the placeholder hands nType to the OnAddListener.
 * Tapping delete posts a py_opstudybook request, and that request's success callback edits the
 * shared list and refreshes the grid.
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainDrawBookHomeActivity;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class MyDrawBookAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, so the removals and appends made by the delete
     * callback are visible to the caller too.
     */
    private ArrayList<BooksItemEntity> arrayListItemData = null;

    private Context context = null;

    private int nSelected = -1;

    private OnAddListener mListener = null;

    /**
     * Chooses both the screen a book tap opens and the type code sent on delete: 0 sends "2", and
     * any other value sends "4".
     */
    private int nType = 0; //0课本（智能课本），1 画画
    public MyDrawBookAdapter(Context context, ArrayList<BooksItemEntity> data, int type, OnAddListener listener) {
        this.context = context;
        arrayListItemData = data;
        nType = type;

        this.mListener = listener;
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
        // Ids are plain positions, so they shift whenever the delete callback removes an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ViewHolder holder;
        final BooksItemEntity booksItemEntity = (BooksItemEntity) getItem(position);

        // Handlers are attached only to newly inflated rows, and a recycled row keeps them. That
        // is why they look up the holder from the clicked view's tag instead of capturing
        // booksItemEntity, which would stay fixed to the first item bound.
        if (convertView == null){
            holder = new ViewHolder();

            rowView = LayoutInflater.from(context).inflate(R.layout.gridview_item_book_add, null, true);

            holder.nIndex = position;
            holder.booksItemEntity = booksItemEntity;

            holder.iv_book = rowView.findViewById(R.id.iv_book);
            holder.iv_delete = rowView.findViewById(R.id.iv_delete);
            holder.iv_add = rowView.findViewById(R.id.iv_add);
            holder.tv_name = rowView.findViewById(R.id.tv_name);
            holder.tv_book_frame = rowView.findViewById(R.id.tv_book_frame);
            holder.cl_book_add = rowView.findViewById(R.id.cl_book_add);

            // The same holder is tagged on each clickable child so its handler can reach it from v
            // alone; the row tag serves the recycling branch below.
            holder.iv_book.setTag(holder);
            holder.tv_book_frame.setTag(holder);
            holder.iv_delete.setTag(holder);
            rowView.setTag(holder);

            holder.iv_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = (ViewHolder) v.getTag();

                    // Type 0 publishes the book to CommonUtil before launching and passes bid with
                    // its own type. The other branch passes bid and title converted to strings.
                    if (nType == 0) {
                        String bookid = "" + holder.booksItemEntity.getBid();
                        CommonUtil.setBookInfo(new CommonUtil.BookInfo(holder.booksItemEntity.getTitle(), holder.booksItemEntity.getImg(), holder.booksItemEntity.getObject(), bookid));

                        Intent intent = new Intent(v.getContext(), MainBookActivity.class);
                        intent.putExtra("iv_book", holder.booksItemEntity.getImg());
                        intent.putExtra("tv_book_name", holder.booksItemEntity.getTitle());
                        intent.putExtra("tv_book_note", holder.booksItemEntity.getObject());
                        intent.putExtra("bookid", holder.booksItemEntity.getBid());
                        v.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MainDrawBookHomeActivity.class);
                        intent.putExtra("bid", "" + holder.booksItemEntity.getBid());
                        intent.putExtra("title", "" + holder.booksItemEntity.getTitle());
                        context.startActivity(intent);
                    }
                }
            });

            holder.tv_book_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder cell only reports the adapter type; adding a book and
                    // refreshing the grid are left to the listener.
                    mListener.add(nType);
                }
            });

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = (ViewHolder) v.getTag();

                    // Sends the bid as a string with act "del". The row is removed only when the
                    // server answers with result 0, not when it is tapped.
                    py_opstudybook(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), nType == 0 ?"2":"4", "" + holder.booksItemEntity.getBid(), "del", holder.booksItemEntity);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();// holder取出保存的对象
            rowView = convertView;
        }

        // Rebinding these on every call keeps a recycled row's handlers pointed at the item now
        // shown at this position.
        holder.booksItemEntity = booksItemEntity;
        holder.nIndex = position;
        Glide.with(rowView).load(booksItemEntity.getImg()).into(holder.iv_book);
        holder.tv_name.setText(booksItemEntity.getTitle());
        // A placeholder shows only the add frame and label. A real book shows its cover and delete
        // button instead.
        if (booksItemEntity.getNull())  {
            holder.iv_delete.setVisibility(View.GONE);
            holder.iv_book.setVisibility(View.GONE);
            holder.cl_book_add.setVisibility(View.VISIBLE);
            holder.tv_book_frame.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_book.setVisibility(View.VISIBLE);
            holder.cl_book_add.setVisibility(View.GONE);
            holder.tv_book_frame.setVisibility(View.GONE);
        }
        return rowView;
    }

    class ViewHolder {
        int nIndex;
        BooksItemEntity booksItemEntity;
        ImageView iv_book;
        ImageView iv_delete;
        ImageView iv_add;
        TextView tv_name;
        TextView tv_book_frame;
        ConstraintLayout cl_book_add;
    }

    public interface OnAddListener {
        void add(int type);
    }


    /**
     * Posts the listed fields as JSON to py_opstudybook and parses the reply into ResultEntity;
     * only act "del" has a success action here.
     */
    private void py_opstudybook(final Context context, final String userid, final String token, final String type, String bid, final String act, final BooksItemEntity booksItemEntity) {

        HttpClient.Builder httpBuilder = new HttpClient.Builder();

        HttpClient httpClient = httpBuilder.baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_opstudybook")
                .params("userid", userid)
                .params("token", token)
                .params("type", type)
                .params("bid", bid)
                .params("act", act)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                if(result.getResult() == 0) {
                    if (act.compareTo("del") == 0) {
                        // Removes by equality rather than by index, so the entity captured at tap
                        // time is the one dropped, even if positions shifted meanwhile.
                        arrayListItemData.remove(booksItemEntity);
                        int size = arrayListItemData.size();
                        // Keeps an add cell at the end of short lists. Deleting B from [A, B, C]
                        // leaves [A, C]: size 2 with a real last item, so a placeholder is
                        // appended. Deleting A from [A, +] leaves [+]: size 1 ending in a
                        // placeholder, so nothing is added. An emptied list, or one of three or
                        // more items, gets none.
                        if (size > 0 && size < 3) {
                            BooksItemEntity lastBooksItemEntity = arrayListItemData.get(size - 1);
                            if  (!lastBooksItemEntity.getNull()) {
                                arrayListItemData.add(new BooksItemEntity(true));
                            }
                        }
                        notifyDataSetChanged();
                    }
                } else {
                    // Any non-zero result shows a generic network-error toast. onError and
                    // onFailure do nothing beyond the base listener.
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }
}
