package com.dortatix.ipeiyou.module_main.widget;

import com.dortatix.ipeiyou.module_main.entity.ReadBookItemEntity;

import java.util.ArrayList;

/**
 * 把点读页的内容块变成热区
 */
public class AnchorUtils {

    /**
     * One anchor per block, in the page's order, numbered from 1. getAudio() leaves only mp3
     * addresses ("" otherwise) and getRect() never gives null.
     */
    public static ArrayList<Anchor> getAnchors(ReadBookItemEntity entity) {
        ArrayList<Anchor> anchors = new ArrayList<>();
        if (entity == null || entity.getArrayList() == null) {
            return anchors;
        }
        for (int i = 0; i < entity.getArrayList().size(); i++) {
            ReadBookItemEntity.Block block = entity.getArrayList().get(i);
            anchors.add(new Anchor(block.getRect(), block.getContent(), block.getChinese(), block.getAudio(), i + 1));
        }
        return anchors;
    }
}
