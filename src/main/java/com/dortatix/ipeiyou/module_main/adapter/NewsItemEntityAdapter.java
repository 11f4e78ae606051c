/*
 * Lists a user's messages, telling system messages (type 0) apart from user messages, and acts on
 * a tap. A system message opens an HTML detail screen. A user message with an empty actpara
 * requests the book's study data and opens a book activity chosen by its cmd; one with actpara set
 * fetches a homework assignment and opens it if it is still active. Tapping an unread message, or
 * calling clearAllTag for all of them, marks it read locally at once and reports it to py_readmsg,
 * whose success updates the login info's message count. booktitle and unittitle are shared between
 * the tap handler and the py_bookstudy callback.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookWordsGameActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsHtmlActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyVPActivity;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.BookStudyApiEntity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.NewsItemExEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsItemEntityAdapter extends BaseAdapter {

    /**
     * This is the caller's list; read flags are set directly on its items, so the caller sees
     * them.
     */
    private List<NewsItemExEntity.MlistBean> arrayListItemData = null;
    private Context context = null;

    /**
     * Written by the tap handler and by the py_bookstudy callback, then read when intents are
     * built. Both are cleared at the start of every book-message tap.
     */
    private String booktitle = "";
    private String unittitle = "";

    public NewsItemEntityAdapter(final Context context, final List<NewsItemExEntity.MlistBean> data) {
        this.context = context;
        arrayListItemData = data;

        for (int i = 0; i < arrayListItemData.size(); i++) {
            arrayListItemData.get(i).getCommand();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ViewHolder holder;
        final NewsItemExEntity.MlistBean newsItemEntity = (NewsItemExEntity.MlistBean) getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.listview_item_news, null, true);
            // Seeded with the raw content here, but the bind step below overwrites it for every
            // row, recycled or not.
            holder.content = newsItemEntity.getContent();
            holder.newsItemEntity = newsItemEntity;

            Log.e("ipeiyou", holder.content);

            holder.iv_robot = rowView.findViewById(R.id.iv_robot);
            holder.tv_news_time = rowView.findViewById(R.id.tv_news_time);
            holder.iv_news = rowView.findViewById(R.id.iv_news);
            holder.tv_title = rowView.findViewById(R.id.tv_title);
            holder.tv_content = rowView.findViewById(R.id.tv_content);
            holder.cl_frame_btn = rowView.findViewById(R.id.cl_frame_btn);


            // The holder is tagged on the button so its handler can reach it from v, and on the
            // row so the recycling branch can reuse it.
            holder.cl_frame_btn.setTag(holder);
            rowView.setTag(holder);

            // Attached once per inflated row. The handler reads the holder from the tag, so it
            // acts on whichever message is bound to the row now.
            holder.cl_frame_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = (ViewHolder) v.getTag();
                    // Each tap puts an id into only one of these lists; both lists are still sent,
                    // one per message type.
                    List<Integer> sysmsgid = new ArrayList<>();
                    List<Integer> usrmsgid = new ArrayList<>();

                    // System messages open the detail screen with holder.content, which the bind
                    // step set to the rendered plain text.
                    if (holder.newsItemEntity.getType() == 0) {
                        sysmsgid.add(new Integer(holder.newsItemEntity.getId()));
                        Intent intent = new Intent(context, MainNewsHtmlActivity.class);
                        intent.putExtra("content", holder.content);
                        context.startActivity(intent);
                    } else {
                        usrmsgid.add(new Integer(holder.newsItemEntity.getId()));

                        Log.e("ipeiyouApp:", "用户消息：cmd=" + holder.newsItemEntity.getCmd() +
                                ", book_id=" + holder.newsItemEntity.getBook_id() +
                                ", unit_id=" + holder.newsItemEntity.getUnit_id() +
                                ", ppage=" + holder.newsItemEntity.getPpage() +
                                ", assign_id=" + holder.newsItemEntity.getAssign_id() +
                                ", homework_exam_id=" + holder.newsItemEntity.getHomework_exam_id() +
                                ", typepara=" + holder.newsItemEntity.getTypepara() +
                                ", actpara=" + holder.newsItemEntity.getActpara()
                        );

                        // An empty actpara marks a book message; any other value is treated as
                        // homework and handed to py_gethomework with every field turned into a
                        // string.
                        if (holder.newsItemEntity.getActpara().isEmpty()) {
                            //绘本书籍
                            int bookid = 0;
                            // A blank book_id leaves bookid at 0. A non-blank one must be decimal
                            // integer text, since Integer.valueOf parses it.
                            if (holder.newsItemEntity.getBook_id().trim().length() > 0) {
                                bookid = Integer.valueOf(holder.newsItemEntity.getBook_id());
                            }
                            String bookthumb = "";
                            booktitle = "";
                            unittitle = "";

                            // Title and thumbnail come from the cached login info when it holds
                            // this book; otherwise both stay empty.
                            if(MeDefineUtil.getLoginInfoBean() != null) {
                                //得到书籍信息
                                final LoginInfoBean.ExbookBean exbookBean = MeDefineUtil.getLoginInfoBean().getBookInfo(bookid);
                                if (exbookBean != null) {
                                    bookthumb = exbookBean.getThumb();
                                    booktitle = exbookBean.getTitle();
                                }
                            }
                            // py_bookstudy reports through a callback that rewrites booktitle and
                            // unittitle. The extras below read whatever those fields hold when
                            // each intent is built.
                            py_bookstudy(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), holder.newsItemEntity.getBook_id(), holder.newsItemEntity.getUnit_id());
                            //跳转互动界面
                           String cmdString = holder.newsItemEntity.getCmd();
                           // Each cmd is compared separately, but the four values differ, so at
                           // most one screen opens. An unknown cmd opens none, though the study
                           // request and read marking still happen.
                           if(cmdString.compareTo("gameunit") == 0) {
                               Intent intent = new Intent(context, MainWordGameHomeActivity.class);
                               intent.putExtra("bookid", holder.newsItemEntity.getBook_id());
                               intent.putExtra("unitid", holder.newsItemEntity.getUnit_id());
                               intent.putExtra("booktitle", booktitle);
                               intent.putExtra("unittitle", unittitle);
                               context.startActivity(intent);
                           }

                          if(cmdString.compareTo("wordclick") == 0) {
                              Intent intent = new Intent(context, MainReadBookHomeActivity.class);
                              intent.putExtra("bookid", holder.newsItemEntity.getBook_id());
                              intent.putExtra("unitid", holder.newsItemEntity.getUnit_id());
                              intent.putExtra("studyid", holder.newsItemEntity.getStudyid());
                              context.startActivity(intent);
                          }

                           if(cmdString.compareTo("wordstudy") == 0) {
                               Intent intent = new Intent(context, MainWordStudyVPActivity.class);
                               intent.putExtra("bookid", holder.newsItemEntity.getBook_id());
                               intent.putExtra("unitid", holder.newsItemEntity.getUnit_id());
                               intent.putExtra("studyid", holder.newsItemEntity.getStudyid());
                               intent.putExtra("booktitle", booktitle);
                               intent.putExtra("unittitle", unittitle);
                               context.startActivity(intent);
                           }
                           // Unlike the other three, this passes bookid as the parsed int, plus
                           // the thumbnail, and sends no unit.
                           if(cmdString.compareTo("gameglobal") == 0) {
                               Intent intent = new Intent(context, MainBookWordsGameActivity.class);
                               intent.putExtra("bookid", bookid);
                               intent.putExtra("bookimg", bookthumb);
                               intent.putExtra("booktitle", booktitle);

                               context.startActivity(intent);
                           }
                        } else {
                            //这是作业（测验）内容
                            py_gethomework(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), ""+holder.newsItemEntity.getAssign_id(), ""+holder.newsItemEntity.getTypepara(), ""+holder.newsItemEntity.getTitle(), ""+holder.newsItemEntity.getHomework_exam_id());
                        }
                    }

                    // Marking happens only for an unread message. The flag is set locally before
                    // the server replies, so the unread marker disappears on the refresh that
                    // follows, whatever the reply.
                    if (holder.newsItemEntity.getRead() == 0) {
                        py_readmsg(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), sysmsgid, usrmsgid);
                        holder.newsItemEntity.setRead(1);
                        notifyDataSetChanged();
                    }
                }
            });

        } else {
            holder = (ViewHolder) convertView.getTag();// holder取出保存的对象
            rowView = convertView;
        }
        // Rebound on every call so that a recycled row's handler acts on the current message.
        holder.newsItemEntity = newsItemEntity;

        // Source and formatted publish time share one view, separated by a fixed run of spaces.
        holder.tv_news_time.setText(newsItemEntity.getSource() + "          " + newsItemEntity.getPubtime_format());

        // iv_news serves as the unread marker and is shown only while getRead() is 0.
        if (newsItemEntity.getRead() == 0) {
            holder.iv_news.setVisibility(View.VISIBLE);
        } else {
            holder.iv_news.setVisibility(View.GONE);
        }

        holder.tv_title.setText(newsItemEntity.getTitle());

        // For system messages the HTML is rendered only to extract its plain text, which is kept
        // in holder.content for the detail screen. The row then shows a fixed prompt in its place.
        if (newsItemEntity.getType() == 0) {    //系统消息
            //获取消息内容
            holder.tv_content.setText(Html.fromHtml(newsItemEntity.getContent()));
            holder.content = holder.tv_content.getText().toString();
            holder.tv_content.setText("点击查看详情");
            holder.iv_robot.setImageResource(R.mipmap.ic_jiqiren);
        } else {                                //用户消息
            // User messages show the rendered HTML, while holder.content keeps the raw markup.
            holder.tv_content.setText(Html.fromHtml(newsItemEntity.getContent()));
            holder.content = newsItemEntity.getContent();
            //head
            CommonUtil.drawCircleHead(context, holder.iv_robot, holder.newsItemEntity.getHead());
        }

        return rowView;
    }

    class ViewHolder {
        TextView tv_news_time;
        ImageView iv_news;
        TextView tv_title;
        TextView tv_content;
        /**
         * Holds plain text for system messages and raw HTML for user messages, as set by the bind
         * step.
         */
        String content;
        ConstraintLayout cl_frame_btn;
        NewsItemExEntity.MlistBean newsItemEntity;
        CircleImageView iv_robot;
    }


    /**
     * Marks every loaded message read, including ones already read, and reports all their ids in
     * one py_readmsg call, split by type. The refresh and the toast happen before the server
     * answers. For example, three system and two user messages send a sysids list of 3 ids and a
     * usrids list of 2.
     */
    public void clearAllTag () {
        List<Integer> sysmsgid = new ArrayList<>();
        List<Integer> usrmsgid = new ArrayList<>();

        for (int i = 0; i < arrayListItemData.size(); i++) {
            NewsItemExEntity.MlistBean newsItemEntity = arrayListItemData.get(i);
            newsItemEntity.setRead(1);

            if (newsItemEntity.getType() == 0) {
                sysmsgid.add(new Integer(newsItemEntity.getId()));
            } else {
                usrmsgid.add(new Integer(newsItemEntity.getId()));
            }
        }

        py_readmsg(context, CommonUserUtil.getUid(), CommonUserUtil.getToken(), sysmsgid, usrmsgid);

        notifyDataSetChanged();

        Toast.makeText(context, "全部标记为已读", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts both id lists as JSON to py_readmsg; either list may be empty, as it always is for one
     * of them after a single tap.
     */
    private void py_readmsg(final Context context, final String userid, final String token,  final List<Integer> sysids, final List<Integer> usrids) {
        HttpClient.Builder httpBuilder = new HttpClient.Builder();

        HttpClient httpClient = httpBuilder.baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_readmsg")
                .params("userid", userid)
                .params("token", token)
                .params("sysids", sysids)
                .params("usrids", usrids)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                if(result.getResult() == 0) {
                    // The count is every id sent, including already-read ones when called from
                    // clearAllTag: 3 system plus 2 user ids give 5 passed to resetMsgnum. A single
                    // tap always gives 1.
                    int msgsize = sysids.size() + usrids.size();
                    //刷新主界面 消息数量
                    if (MeDefineUtil.getLoginInfoBean() != null) {
                        MeDefineUtil.getLoginInfoBean().resetMsgnum(msgsize);
                    }
                } else {
                    // A non-zero result only shows a toast. The local read flags set before the
                    // call are not rolled back.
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

    /**
     * Only asid and type go to the server; title and hwid are passed straight through to the
     * homework screen.
     */
    private void py_gethomework(final Context context, final String userid, final String token, final String asid, final String type, final String title, final String hwid) {
        HttpClient.Builder httpBuilder = new HttpClient.Builder();

        HttpClient httpClient = httpBuilder.baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_gethomework")
                .params("userid", userid)
                .params("token", token)
                .params("asid", asid)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, HomeworkContentListEntity.class)
                .build();

        httpClient.post(new OnResultListener<HomeworkContentListEntity>() {
            @Override
            public void onSuccess(HomeworkContentListEntity result) {
                super.onSuccess(result);
                if (result.getResult() == 0) {
                    // Status 1 opens the assignment as a to-do item. Any other status, and any
                    // non-zero result, shows the withdrawn-by-teacher toast instead.
                    if (result.getStatus() == 1) {
                        Intent intent = new Intent(context, MainHomeworkActivity.class);
                        intent.putExtra("todo", true);
                        intent.putExtra("title", title);
                        intent.putExtra("asid", asid);
                        intent.putExtra("hwid", hwid);
                        intent.putExtra("homeworkType", type);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "作业（测验）已被老师撤回", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "作业(测验）已被老师撤回", Toast.LENGTH_SHORT).show();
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


    /**
     * Sends only bookid. unitid is kept local and used to pick the unit title from the response
     * list.
     */
    private void py_bookstudy(Context context, final String userid, final String token, final String bookid, final String unitid) {
        HttpClient.Builder httpBuilder = new HttpClient.Builder();

        HttpClient httpClient = httpBuilder.baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_bookstudy")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, BookStudyApiEntity.class)
                .build();

        httpClient.post(new OnResultListener<BookStudyApiEntity>() {
            @Override
            public void onSuccess(BookStudyApiEntity result) {
                super.onSuccess(result);
                if(result.getResult() == 0) {
                    // A successful response replaces booktitle with the server's title and also
                    // stores it through CommonUtil.setBookName.
                    booktitle = result.getTitle();
                    CommonUtil.setBookName(booktitle);

                    // A blank unitid (a whole-book message) leaves nUnitId at 0. The first unit
                    // whose getIdX() equals it supplies unittitle. With no match, unittitle keeps
                    // its previous value.
                    int nUnitId = unitid.trim().length() > 0 ? Integer.valueOf(unitid) : 0;
                    for (int i = 0; i < result.getList().size(); i++) {
                        BookStudyApiEntity.ListBean listBean = result.getList().get(i);
                        if (listBean.getIdX() == nUnitId) {
                            unittitle = listBean.getTitle();
                            CommonUtil.setUnitName(unittitle);
                            break;
                        }
                    }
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
