/*
 * Builds every server endpoint URL once, when the class is first loaded. HUANJING is the base,
 * taken from the filesmaster.server system property or its default. SERVER_URL appends the
 * web-service path and a fixed query, and each public field appends an op name after "op=". The
 * runnables pass these fields to OneInstanceOkHttpClientUtil.submitJsonGetJson. The upload fields
 * skip the op query and instead use m/c/a parameters on the base.
 */
package com.file.filesmaster.utils;

public class Constant {
	/**
	 * The property is read once during static initialization, so setting it later leaves every URL
	 * unchanged. The value must end with a slash, as the default does, because SERVER_URL and
	 * UPLOADHEAD append "index.php" without one.
	 */
	private static String HUANJING=System.getProperty("filesmaster.server", "http://203.0.113.10:9000/");
	
	/**
	 * Static fields initialize in textual order, so this must stay below HUANJING and above every
	 * field that uses it. With base B, LOGIN becomes B +
	 * "index.php/WebService/100000?…&op=Member_login".
	 */
	private static String SERVER_URL = HUANJING
			+ "index.php/WebService/100000?AppID=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&from=android&op=";
	/**
	 * Every field built on SERVER_URL differs only in its op suffix, so adding an endpoint means
	 * appending its op name the same way. The fields are public and not final, so any code can
	 * reassign an endpoint at runtime, and later readers see the new value.
	 */
	public static String LOGIN = SERVER_URL + "Member_login";// 手机用户登录
	public static String GETCODE = SERVER_URL + "Member_getMobileCode";// 获取短信验证码

	public static String MAKEARCHIVES = SERVER_URL + "Cloud_makeArchives";// 云盘新建档案
	public static String LISTARCHIVES = SERVER_URL + "Cloud_listArchives";// 云盘档案列表
	public static String RENAMEARCHIVES = SERVER_URL + "Cloud_renameArchives";// 云盘编辑档案
	public static String DelARCHIVES = SERVER_URL + "Cloud_deleteArchives";// 云盘删除档案
	public static String CLOUDDOWNLOAD = SERVER_URL + "Cloud_downloadArchives";// 云盘下载档案
	public static String TOPRIVATE = SERVER_URL + "Cloud_toPrivate";// 云盘档案移到个人空间
	public static String TOPUBLIC = SERVER_URL + "Cloud_toPublic";// 云盘档案移到共享空间
	public static String MAKEFOLDER = SERVER_URL + "Cloud_makeFolder";// 云盘新建文件夹
	public static String LISTFOLDER = SERVER_URL + "Cloud_listFolder";// 云盘文件夹列表
	public static String RENAMEFOLDER = SERVER_URL + "Cloud_renameFolder";// 云盘编辑文件夹
	public static String DELFOLDER = SERVER_URL + "Cloud_deleteFolder";// 云盘删除文件夹
	public static String DOWNFOLDER = SERVER_URL + "Cloud_downloadFolder";// 云盘下载文件夹
	public static String MOVEFOLDER = SERVER_URL + "Cloud_moveFolder";// 云盘移动文件夹
	public static String TOUCHFILE = SERVER_URL + "Cloud_touchFile";// 云盘新建文件
	public static String TOUCHFILEEIT = SERVER_URL + "Cloud_touchFileEdit";// 云盘编辑文件
	public static String LISTFILECLOUD = SERVER_URL + "Cloud_listFile";// 云盘文件列表
	public static String DELFILEIMATGE = SERVER_URL + "Cloud_deleteFile";// 云盘删除文件
	public static String DWONLOADFILE = SERVER_URL + "Cloud_downloadFile";// 云盘下载文件
	public static String MOVEFILE = SERVER_URL + "Cloud_sortFile";// 云盘移动文件
	/**
	 * Upload endpoints route by m, c and a parameters on HUANJING instead of the op query, so they
	 * carry none of SERVER_URL's AppID, AppSecret or from parameters.
	 */
	public static String UPLOAD = HUANJING + "/index.php?m=Api&c=Cloud&a=upload";// 云盘上传文件

	public static String MANAGER = SERVER_URL + "Archive_manage";// 档案管理首页
	public static String QRCODEADD = SERVER_URL + "Archive_qrCodeAdd";// 添加档案（扫码）
	/**
	 * Like UPLOAD, this is built on HUANJING rather than SERVER_URL.
	 */
	public static String PICADD = HUANJING + "/index.php?m=Api&c=Archive&a=thumbUpload";// 档案缩略图上传
	public static String ARCHIVEMANUALLYADD = SERVER_URL + "Archive_manuallyAdd";// 添加档案（手动）
	public static String ARCHIVEADDNEWFILE = SERVER_URL + "Archive_addNewsFile";// 档案添加文件
	public static String ARCHIVEMOVEFILE = SERVER_URL + "Archive_moveFile";// 档案移动文件
	public static String FILEONLINE = SERVER_URL + "Archive_fileListOnline";// 在线文件信息表
	public static String OFFLINE = SERVER_URL + "Archive_fileListOffline";// 离线文件信息表
	/**
	 * Used by XiaoHuiFileRunnable, which parses the result object into an OnlineAndLonline.
	 */
	public static String XIAOHUI = SERVER_URL + "Archive_fileListDestroy";// 销毁文件信息表
	public static String ADDRESSLIST = SERVER_URL + "Archive_AddressList";// 位置信息表
	public static String BOXLIST = SERVER_URL + "Archive_BoxList";// 盒子列表
	/**
	 * Used by XCBoxRunnable, which parses the reply's result object into a Box.
	 */
	public static String BYFILE = SERVER_URL + "Archive_fileListByParent";
	public static String FILEINO = SERVER_URL + "Archive_fileInfo";// 文件信息
	public static String BOXLISTX = SERVER_URL + "Archive_fileBorrow";// 文件借阅
	/**
	 * Split across two lines, but built the same way as the others: SERVER_URL plus an op name.
	 */
	public static String GETPFLELEDTONUMBER = SERVER_URL
	+ "Archive_getPFielIdToNumber";
	public static String FILESTILL = SERVER_URL + "Archive_fileStill";// 文件留存
	public static String FILEDESTROY = SERVER_URL + "Archive_fileDestroy";// 文件销毁

	public static String FILEDESTROYBACK = SERVER_URL + "Archive_fileDestroyBack";

	public static String UPDATEDES = SERVER_URL + "Archive_updateDescription";// 更新描述

	public static String UPDATEFILE = SERVER_URL + "Archive_updateFileNumber";

	public static String DELFILE = SERVER_URL + "Archive_deleteFile";// 删除档案

	public static String SELECTRESULT = SERVER_URL + "Archive_getSelectResult";// 档案筛选结果

	public static String SENDEMAIL = SERVER_URL + "Archive_email";// 档案发送邮件

	public static String DELFILETHUMB = SERVER_URL + "Archive_delFileThumb";// 删除文件图片

	public static String ADDFILETHUMB = SERVER_URL + "Archive_addFileThumb";// 添加文件缩略图

	public static String INDEX = SERVER_URL + "Index_index";// 首页
	public static String INDEXDETAIL = SERVER_URL + "Index_detail";// 文章详情
	public static String POSTCOMMENT = SERVER_URL + "Index_postComment";// 发表评论
	public static String LEAVEMESSAGE = SERVER_URL + "Other_leaveMessage";// 留言/反馈
	public static String OTHERPAGE = SERVER_URL + "Other_singlePage";// 独立页面
	/**
	 * Concatenates "index.php" directly onto HUANJING, so this is one of the URLs that needs the
	 * trailing slash on the base.
	 */
	public static String UPLOADHEAD = HUANJING
			+ "index.php?m=Api&c=Other&a=uploadHeadImage";// 头像上传
	public static String MEMBERINFO = SERVER_URL + "Other_memberInfo";// 用户信息
	public static String SAVEMEMBERINFO = SERVER_URL + "Other_saveMemberInfo";// 保存用户信息
	public static String ADDADDRESS = SERVER_URL + "Other_addAddress";// 添加地址
	public static String LISTADDRESS = SERVER_URL + "Other_listAddress";// 地址列表
	public static String EDITADDRESS = SERVER_URL + "Other_editAddress";// 修改地址
	public static String DEFAULTADDRESS = SERVER_URL + "Other_setDefaultAddress";// 设置默认地址

	public static String GETNOTICE = SERVER_URL + "Other_getNotice";// 最新消息

	public static String DELADDRESS = SERVER_URL + "Other_deleteAddress";// 删除地址
	public static String SETGESTUREPWD = SERVER_URL + "Other_setGesturePassword";// 设置手势密码
	public static String GETGESTOREPWD = SERVER_URL + "Other_getGesturePassword";// 获取手势密码
	public static String GETVOICESTRING = SERVER_URL + "Other_getVoiceString";// 声纹字符串
	/**
	 * An upload URL on HUANJING with m/c/a routing, like UPLOAD and PICADD.
	 */
	public static String VIDEOUPLOAD = HUANJING + "/index.php?m=Api&c=Other&a=upload";// 声纹文件上传

	public static String GETVOVEPAWD = SERVER_URL + "Other_getVoicePassword";// 获取声纹密码

	public static String SETVOICEPSWD = SERVER_URL + "Other_setVoicePassword";// 设置声纹
	public static String CHECKPASWWORD = SERVER_URL + "Other_checkVoicePassword";// 校验声纹密码

	public static String GETENTERPRICEINDEX = SERVER_URL + "Enterprise_index";// 企业云首页
	public static String LISTFILE = SERVER_URL + "Enterprise_listFile";// 档案列表
	public static String DETAILFILE = SERVER_URL + "Enterprise_detailFile";// 查看档案详情
	/**
	 * Used by VipOrderListRunnable, which expects result.product_type to be an array of product
	 * types.
	 */
	public static String PRODUCTSTORE = SERVER_URL + "Enterprise_productStore";// 订购寄存

	public static String CONFIRMORDER = SERVER_URL + "Enterprise_confirmOrder";// 确认订单

	public static String PLACEORDER = SERVER_URL + "Enterprise_placeOrder";// 订单提交

	/**
	 * Used by VipOrderRunnable; the result object maps onto Order.
	 */
	public static String LISTORDER = SERVER_URL + "Enterprise_listOrder";// 订单列表

	/**
	 * Used by XiaDingRunnable; the result object maps onto OrderStatus.
	 */
	public static String DETAILORDER = SERVER_URL + "Enterprise_detailOrder";// 订单详情
	public static String BRORROWFILELIST = SERVER_URL + "Enterprise_borrowFileList";// 借阅文件列表

	public static String GETSC = SERVER_URL + "Enterprise_getServiceContent";// 获取服务说明
	public static String GETCP = SERVER_URL + "Enterprise_calculatePrice";// 计算价格
	public static String PAYORDER = SERVER_URL + "Enterprise_payOrder";// 支付订单
	public static String TRACEORDER = SERVER_URL + "Enterprise_traceOrder";
	public static String HISTORYBILL = SERVER_URL + "Enterprise_historyBill";// 历史账单
	public static String STOCKREPORT = SERVER_URL + "Enterprise_stockReport";// 库存报表
	public static String EPSENDEMAIL = SERVER_URL + "Enterprise_sendMail";// 档案发送邮件

	public static String ENTERSEARCH = SERVER_URL + "Enterprise_search";// 搜索

	/**
	 * Used by VipHistoryRunnable, which reads result.count1 and result.count2 as strings.
	 */
	public static String ORDERMIDDLE = SERVER_URL + "Enterprise_orderMiddlePage";// 订单管理中间页
	public static String ARCHIVEMIDDEL = SERVER_URL + "Enterprise_archiveMiddlePage";// 档案管理中间页

	/**
	 * Used by YongLibrayVipRunnable; its replies have the same OnlineAndLonline shape as
	 * XIAOHUI's.
	 */
	public static String LISTFILEDESTORY = SERVER_URL + "Enterprise_listFileDestory";// 销毁档案列表

	public static String PRISE_MAP = SERVER_URL + "Enterprise_map";// 地图接口

	public static String OTHERINDEX = SERVER_URL + "Other_index";
}
