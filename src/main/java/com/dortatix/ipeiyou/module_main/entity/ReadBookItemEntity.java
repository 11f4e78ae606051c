/*
 * Models one page of a click-to-read book: the page image URL and a list of Blocks. Each Block is
 * a tappable rectangle with its text, translation, audio path and read value. Pages are built
 * either from a ready Block list or from API ListBeans; in the API case, host is prefixed to both
 * the image and each audio path. getDataSize counts the blocks that hold both audio and a
 * rectangle.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ReadBookItemEntity {
    private int page;
    private String host;
    private String img;
    private ArrayList<Block> arrayList;

    /**
     * Block is an inner, non-static class, so each instance needs an enclosing ReadBookItemEntity;
     * the builders below create them through this.
     */
    public class Block{
        private Rect rect;
        private int type;
        private int bid;
        private String audio;
        private int read;
        private String content;
        private String chinese;

        public Block(int type, int bid, String content, String chinese, Rect rect, String audio, int read){
            this.type = type;
            this.bid = bid;
            this.content = content;
            this.chinese = chinese;
            this.rect = rect;
            this.audio = audio;
            this.read = read;
        }

        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        // Anything that is not an mp3 path counts as no audio
        public String getAudio() {
            // The field itself is overwritten with "", so once cleared the block stays without
            // audio, and getDataSize sees that too. audio must be non-null here.
            if (audio.indexOf(".mp3")==-1)
                audio = "";
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public Rect getRect() {
            // A missing rect is replaced once by a stored zero-size Rect, and that same mutable
            // instance is returned on later calls.
            if (rect == null)
                rect = new Rect(0, 0, 0, 0);
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    public ReadBookItemEntity(String img, ArrayList<Block> arrayList) {
        this.img = img;
        this.arrayList = arrayList;
    }

    /**
     * Items whose API audio is empty are skipped, so each kept Block has audio made of host plus a
     * non-empty path, and type is always 0. When list is null, arrayList stays null.
     */
    public  ReadBookItemEntity(int page, String host, String img, List<ClickReadApiEntity.ListBean> list) {
        this.page = page;
        this.host = host;
        this.img = host + img;
        arrayList = null;
        if(list == null)
            return;
        arrayList= new ArrayList<>();
        for (int t = 0; t < list.size(); ++t) {
            ClickReadApiEntity.ListBean listBean = list.get(t);
            if (listBean.getAudio().isEmpty())
                continue;
            ReadBookItemEntity.Block it = new ReadBookItemEntity.Block(0, listBean.getIdX(), listBean.getText(),
                                                                       listBean.getTra(), listBean.getRect(),
                                                                       host+listBean.getAudio(), Integer.valueOf(listBean.getRead()));
            arrayList.add(it);
        }
    }

    /**
     * Unlike the constructor, this keeps every item, including those with empty audio, which are
     * stored as host alone. page is not touched, and a null list leaves whatever arrayList already
     * held.
     */
    public void initArrayList(String host, String img, List<ClickReadApiEntity.ListBean> list) {
        this.host = host;
        this.img = host + img;
        if(list == null)
            return;
        arrayList= new ArrayList<>();
        for (int t = 0; t < list.size(); ++t) {
            ClickReadApiEntity.ListBean listBean = list.get(t);
            ReadBookItemEntity.Block it = new ReadBookItemEntity.Block(0, listBean.getIdX(), listBean.getText(),
                                                                       listBean.getTra(), listBean.getRect(),
                                                                       host+listBean.getAudio(), Integer.valueOf(listBean.getRead()));
            arrayList.add(it);
        }
    }

    /**
     * Reads the fields directly, so the mp3 check in getAudio and the default in getRect do not
     * apply. A block counts only if its stored audio is non-empty and its stored rect is non-null,
     * and a null arrayList gives 0.
     */
    public int getDataSize() {
        int size = 0;
        if (arrayList != null) {
            for (int t = 0; t < arrayList.size(); ++t) {
                if (!arrayList.get(t).audio.isEmpty() && arrayList.get(t).rect != null)
                    ++size;
            }
        }
        return size;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<Block> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Block> arrayList) {
        this.arrayList = arrayList;
    }
}
