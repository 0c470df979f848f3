/*
 * Holds the server base address, service endpoint names, module code strings and the local update
 * download folder, all as static fields. Endpoint names that end in "?" are joined directly after
 * the base address and followed by query parameters, as Setting and Constant do with
 * DENG_LU_JI_BEN plus LOGIN_PATH.
 */
package com.zt.e2g.dev.utils;

import android.os.Environment;

/**
 * 描述：地址
 */
public class HttpUrl
{
	/**
	 * These path fields are not final, so any code can reassign them at runtime and change every
	 * later request.
	 */
	public static String SERVICE_PATH = "appServService?";// 服务平台接口
	public static String LOGIN_PATH = "appBaseService?";// 登录接口
	/**
	 * Same endpoint as LOGIN_PATH, without the trailing "?".
	 */
	public static String LOGIN_PATH2 = "appBaseService";// 登录接口
	public static String FIRST_PATH = "appInteService?";// 政务链接
	public static String REMI_PATH = "appRemiService?";// 功能审批接口
	public static String INFO_PATH = "appInfoService?";// 门户,新闻，回执，评论等接口
	public static String APP_PATH = "appAppService?";// 文件，视频接口URL

	public static final String DENG_LU_JI_BEN = "http://mobile.example:8070/mobile/";

	public static final String YHS_C = "/base/yhs/"; // 用户
	public static final String YHS = "/mobile/yhs/"; // 用户
	public static final String DAMGT = "/mobile/tax/"; // 档案管理
	/**
	 * Module codes are strings, so comparisons against them need equals rather than ==.
	 */
	public static final String EXTMODULECODE_INFOTOPIC = "5000";// 新闻扩展模块

	public static final String EMAIL_NOTICE = "2016";// 邮件公告

	public static final String EXTMODULECODE_ENT = "7001";// 管理通知，政务公开

	public static final String EXTMODULECODE_REMI_PUBLICNOTICE = "1004";// 首页通知

	public static final String EXTMODULECODE_REMI_RISK = "1001";// 首页预警

	public static final String EXTMODULECODE_REMI_TASK = "1002";// 首页代办

	public static final String EXTMODULECODE_REMI_NOTICE = "1003";// 首页通知

	public static final String EXTMODULECODE_SERV_GUIDE = "6001";// 服务平台-办税指南extmodulecode

	public static final String EXTMODULECODE_SERV_CALENDER = "6002";// 服务平台-电子日历extmodulecode

	public static final String EXTMODULECODE_SERV_MAP = "6003";// 服务平台-户外导图extmodulecode

	public static final String EXTMODULECODE_SERV_DOWNLOAD = "6004";// 服务平台-资料下载extmodulecode

	/********************** 政务服务接口 ***********************/
	public static final String EXTMODULECODE_INTE_IM = "2001";// 政务互动

	public static final String EXTMODULECODE_INTE_QUESTION = "2002";// 税务咨询

	public static final String EXTMODULECODE_INTE_QUESTIONNAIRE = "2003";// 调查问卷

	public static final String EXTMODULECODE_INTE_COMPLAIN = "2004";// 投诉举报

	public static final String EXTMODULECODE_INTE_INTERVIEW = "2005";// 网上访谈

	public static final String EXTMODULECODE_INTE_QUESTIONLIB = "2006";// 问题库

	public static final String EXTMODULECODE_INTE_LEADERMAIL = "2007";// 局长信箱

	public static final String EXTMODULECODE_INTE_PHONE = "2008";// 咨询热线

	public static final String EXTMODULECODE_INTE_OPINION = "2009";// 纳税人意见

	public static final String EXTMODULECODE_COMMONAPP = "3001";// 常用应用URL

	/**
	 * Computed once when the class loads, from the external storage directory at that moment. It
	 * ends with a slash so file names can be appended.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/zt/" + "zt_update/";

}
