package com.dortatix.ipeiyou.libcomm.bean;

import java.io.Serializable;

/**
 * 描述：实体基类
 */
public class BaseEntity implements Serializable {
}
