/*
 * Holds every server URL the app calls, all derived from the single BASE address. Most endpoints
 * join BASE, the PHP routing prefix and a route path, so changing BASE moves all of them at once.
 * The image paths skip the prefix and point at static folders instead. As interface fields they
 * are implicitly public, static and final constants.
 */
package com.rs.bsx.util;

public interface Constant {
	// base
	String BASE = "http://www.server.example/app0816menye/";
	/**
	 * Routes travel in the s query parameter, so M_LOGIN resolves to BASE +
	 * "index.php?s=/java/javaLogin".
	 */
	String PHP = "index.php?s=";

	/**
	 * Resolves to the same folder as URL_IMAGE.
	 */
	String qr_code_PATH = BASE + "public/images/";
	String URL_AD = BASE + "public/upload/ad/"; // 图片存储基础路径
	String URL_PIC = BASE + "public/pictrues/"; // 图片存储基础路径
	String URL_IMAGE = BASE + "public/images/"; // 图片存储基础路径

	// 获取ayi
	String AYI = BASE + PHP + "/java/javaAyi";
	// server
	String CONFIG = BASE + PHP + "/java/javaConfig"; // 基本配置
	String CENTER = BASE + PHP + "/java/center"; // 会员中心
	String MENU = BASE + PHP + "/java/javaNewsMenu"; // 新闻导航
	String MENU_SERVE = BASE + PHP + "/java/javaServeMenu"; // 服务商导航
	/**
	 * Still built like the others, but any use of it is flagged as deprecated.
	 */
	@Deprecated
	String MENU_RENCAI = BASE + PHP + "/java/javaRencaiMenu";
	String FLASH = BASE + PHP + "/java/javaFlash"; // 新闻轮播
	String UPLOAD_IMAGE = BASE + PHP + "/java/javaAddImage"; // 头像上传
	String UPLOAD_PIC = BASE + PHP + "/java/javaAddImageII"; // 图片上传
	String TEL = BASE + PHP + "/java/javaTel";
	// 新闻
	String NEWS = BASE + PHP + "/java/javaNews";
	String NEWS_ALL_PID = BASE + PHP + "/java/javaNewsAll";
	String NEWSII = BASE + PHP + "/java/javaNewsAndReply";
	// 图片
	String PICTURE = BASE + PHP + "/java/javaPicture";
	// 单页内容
	String INFO = BASE + PHP + "/java/javaAbout";
	String INFOII = BASE + PHP + "/java/javaAboutList";

	String MENU_CITY = BASE + PHP + "/java/javaCityMenu";

	String BRAND = BASE + PHP + "/java/javaBrand";

	// 技术
	String MENU_JISHU = BASE + PHP + "/java/javaJishuMenu";

	String M_LOGIN = BASE + PHP + "/java/javaLogin";
	String M_REG_EDIT = BASE + PHP + "/java/javaRegEdit";
	String M_REG = BASE + PHP + "/java/javaReg";
	String M_GUEST = BASE + PHP + "/java/javaGuest";

	/**
	 * The appointment form posts its fields to this endpoint.
	 */
	String POSTTOEMAIL = BASE + PHP + "/java/javaPostToEmail";

	// site upload
	String RELEASE = BASE + PHP + "/java/javaRelease"; // 推荐
	String GET_POST = BASE + PHP + "/java/javaGetPost"; // 获取推荐信息
	String POST = BASE + PHP + "/java/javaPost"; // 获取推荐
	String PING = BASE + PHP + "/java/javaReply";
	String RELEASE_NEWS = BASE + PHP + "/java/javaReleaseNews";
	/**
	 * Constants ending in a named segment such as aid/ expect the value appended directly, so
	 * GET_PING + "12" gives ".../javaGetReplyByAid/aid/12".
	 */
	String GET_PING = BASE + PHP + "/java/javaGetReplyByAid/aid/";

	// 点击量统计
	String HITS_URL = BASE + PHP + "/xun/javaHits";

	// 获取url的id值
	String PRO = BASE + PHP + "/java/javaPro";
	String PRO_HUO_DONG = BASE + PHP + "/java/javaProByHuodong";
	/**
	 * The search keyword is appended as a path segment directly after keywords/.
	 */
	String PRO_S = BASE + PHP + "/java/javaProSearch/keywords/";
	String QIYE_S = BASE + PHP + "/java/javaQiyeSearch/keywords/";
	String P_DETAIL_INFO = BASE + PHP + "/java/javaProViewInfo/id/";
	String P_DETAIL = BASE + PHP + "/java/javaProView/id/";
	String P_MENU_PID = BASE + PHP + "/java/javaProTypeByPid";
	String P_MENU = BASE + PHP + "/java/javaProType";
	// 获取url的qid值
	String QIYE = BASE + PHP + "/java/javaQiye/";
	String QIYE_PRO = BASE + PHP + "/java/javaProByQiye/";
	String QI_DETAIL = BASE + PHP + "/java/javaQiyeView/qid/";
	String MENU_QIYE = BASE + PHP + "/java/javaQiyeMenu";

	// 获取url的aid值
	String A_DETAIL = BASE + PHP + "/java/javaNewsView/aid/";
	String A_DETAILII = BASE + PHP + "/java/javaNewsViewForActivity/aid/";

	// 供求
	String GONG_QIU = BASE + PHP + "/java/javaGongqiu/";
	String GONG_QIU_HITS = BASE + PHP + "/java/javaGongqiuHits/";
	String MENU_GONGQIU = BASE + PHP + "/java/javaGongqiuMenu";
	String FA_GONGQIU = BASE + PHP+ "/java/javaGongqiuRelease";
	String FA_QIYE = BASE + PHP + "/java/javaQiyeRelease/";
	String GONGQIU_S = BASE + PHP + "/java/javaGongqiuSearch/keywords/";
	String SET_TEL = BASE + PHP + "/xun/setTel";

}
