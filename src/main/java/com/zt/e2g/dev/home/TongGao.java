package com.zt.e2g.dev.home;

import com.zt.e2g.dev.taxremind.Announcement;

/**
 * 通告页签：公示公告列表
 */
public class TongGao extends Announcement {
}
