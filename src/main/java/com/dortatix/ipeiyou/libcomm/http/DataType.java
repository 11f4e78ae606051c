/*
 * Int codes for response formats; Type has source retention only, so nothing of it remains at run
 * time.
 */
package com.dortatix.ipeiyou.libcomm.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataType {


    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int STRING = 1;
    public static final int XML = 2;
    public static final int JSON_OBJECT = 3;
    public static final int JSON_ARRAY = 4;
}
