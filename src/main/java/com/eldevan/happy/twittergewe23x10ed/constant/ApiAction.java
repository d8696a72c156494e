/*
 * Collects action names as String constants, grouped by feature under comment headings. Each
 * identifier carries a numeric tag, and most values repeat the identifier with that tag dropped.
 * The class has no behaviour, and callers read the fields directly. Every field is a static final
 * String set from a literal, so Java inlines the value into each class that uses it. Changing a
 * value therefore means rebuilding those classes as well.
 */
package com.eldevan.happy.twittergewe23x10ed.constant;

public class ApiAction {
	////////////////////////////////////////////////////////////////////////////
	////全局功能
	public static final String API00_GetNewApi = "GetNewApi";
	/**
	 * Sits under the global heading next to GetNewApi rather than in the video group, and its tag
	 * 00_1 places it between 00 and 01 in the naming scheme.
	 */
	public static final String API00_1_PingVideoTs = "PingVideoTs";
	// 用户權限
	public static final String API01_CreateUser = "CreateUser"; // 注册取得用户编号
	/**
	 * Shares the 01 tag with CreateUser. The status codes 1, 8 and 9 named in its comment are not
	 * defined as constants anywhere in this class.
	 */
	public static final String API01_StartMember = "StartMember"; // 改变状态1启用，8停用，9为删除
	public static final String API02_Login = "Login"; // 用户名或扫码登录
	public static final String API02_1_SMSLogin = "SMSLogin"; // 短信验证码的登录
	/**
	 * Carries the same trailing comment as SMSLogin, so the Valid suffix in the value is the only
	 * thing here that tells the two actions apart.
	 */
	public static final String API02_2_SMSLoginValid = "SMSLoginValid"; // 短信验证码的登录
	// 影片
	public static final String API03_GetFilms = "GetFilms"; // 分类取得影片清单
	/**
	 * Tags are not sequential within a group: this one jumps from 03 to 57. The tag never appears
	 * in the value, so it works only as a label on the identifier.
	 */
	public static final String API57_BuyFilm = "BuyFilm"; //购买影片
	public static final String API58_PlayPreview = "PlayPreview"; //试看
	public static final String API59_GetChatRoomList = "GetChatRoomList"; //即時訊息
	// 收藏
	public static final String API06_SetFavorite = "SetFavorite"; // 我的收藏
	public static final String API07_DelFavorite = "DelFavorite"; // 取消收藏
	// 排行榜
	public static final String API121_GetTopFilms = "GetTopFilms"; // 排行
	// 关注
	public static final String API04_SetFollow = "SetFollow"; // 加到关注
	public static final String API05_DelFollow = "DelFollow"; // 取消关注
	// 关注
	public static final String API26_GetMyFollow = "GetMyFollow"; // 关注清单
	// 喜爱
	public static final String API27_GetMyLike = "GetMyLike"; // 喜爱清单
	// 评论
	public static final String API08_GetComments = "GetComments"; // 取得评论表
	public static final String API09_AddMessage = "AddMessage"; // 发表留言
	public static final String API10_GetReplyComments = "GetReplyComments"; // 取得回复列表
	public static final String API11_AddReplyMessage = "AddReplyMessage"; // 发表回复
	/**
	 * Has tag 28 although it sits in the comments group with tags 08 to 11. The group headings,
	 * not the tags, show which feature an action belongs to.
	 */
	public static final String API28_GetMyComments = "GetMyComments"; // 评论清单
	// 喜爱评论
	public static final String API12_SetMessageLike = "SetMessageLike"; // 发表留言喜爱
	/**
	 * Follows the Set/Del pairing also used for favourites, follows and article likes: the add and
	 * remove actions share one stem and differ only in the leading verb.
	 */
	public static final String API13_DelMessageLike = "DelMessageLike"; // 取消留言喜爱
	// 公告
	public static final String API14_GetSysAD = "GetSysAD"; // 取得广告列(videodata)
	public static final String API15_GetHotspot = "GetHotspot"; // 取得热点页网址
	public static final String API16_GetHotspotList = "GetHotspotList"; // 取得热点页列表
	public static final String API29_GetBulletinUrl = "GetBulletinUrl"; // 取得推播公告网址
	// 圖文文章
	public static final String API61_GetArticles = "GetArticles"; // 取得圖文文章清單
	public static final String API62_GetMyArticle = "GetMyArticle"; // 取得我的圖文
	public static final String API63_SetLikeArticle = "SetLikeArticle"; // 圖文按讚
	public static final String API64_DelLikeArticle = "DelLikeArticle"; // 圖文取消按讚
	public static final String API65_GetArticleComments = "GetArticleComments"; // 圖文評論
	public static final String API66_AddArticleComment = "AddArticleComment"; // 圖文評論加入
	public static final String API67_GetArticleReplyComments = "GetArticleReplyComments"; // 圖文評論回復清單
	public static final String API68_AddArticleReplyComment = "AddArticleReplyComment"; // 圖文評論回復加入
	public static final String API69_SetArticleCommentLike = "SetArticleCommentLike"; // 圖文評論按讚
	public static final String API70_DelArticleCommentLike = "DelArticleCommentLike"; // 圖文評論取消按讚
	/**
	 * The article group runs tags 61 to 71 in line order with no gaps.
	 */
	public static final String API71_GetArticleClassList = "GetArticleClassList"; // 圖文類型清單

	////////////////////////////////////////////////////////////////////////////
	// 作者頻道
	public static final String API19_GetMemberInfo = "GetMemberInfo"; // 取得作者资讯
	public static final String API33_GetMemberInfoList = "GetMemberInfoList"; // 取得作者资讯列表
	public static final String API56_GetMyMemberInfo = "GetMyMemberInfo"; // 我的分享
	public static final String API18_GetTopMemberList = "GetTopMemberList"; // 取得排行作者(memberdata)
	public static final String API20_GetHomeMemberInfoList = "GetHomeMemberInfoList"; // 取得家里印象(memberdata)
	public static final String API32_ServicePhoto = "ServicePhoto"; // 取得客服圖
	public static final String API30_GetServiceMsgList = "GetServiceMsgList"; // 取得聊天清單
	public static final String API31_SetServiceMsg = "SetServiceMsg"; // 安全上传聊天回覆

	////////////////////////////////////////////////////////////////////////////
	// 类别
	public static final String API22_GetClassEz = "GetClassEz"; // 取得简单分类表(classezdata)//首页分类selector
	/**
	 * Differs from GetClassEz only by the List suffix, and both carry the same trailing comment.
	 */
	public static final String API23_GetClassEzList = "GetClassEzList"; // 取得简单分类表(classezdata)//首页分类selector

	////////////////////////////////////////////////////////////////////////////
	// 发片
	public static final String API25_UploadVideo = "UploadVideo"; // 上传视频路径回覆

	////////////////////////////////////////////////////////////////////////////
	// 线上反映
	public static final String API52_GetLineMsgList = "GetLineMsgList"; // 取得客服反映清单
	public static final String API53_GetLineMsg = "GetLineMsg"; // 取得客服反映内容
	public static final String API54_SetLineMsg = "SetLineMsg"; // 传送客服反映


	////////////////////////////////////////////////////////////////////////////
	// 切片功能
	public static final String API24_PlayFilm = "PlayFilm"; // 影片播放加密
	// 个人功能
	public static final String API34_EditMemberName = "EditMemberName"; // 编辑会员名称
	public static final String API35_EditIntroduction = "EditIntroduction"; // 上传影片介绍
	public static final String API36_UploadPhoto = "UploadPhoto"; // 安全上传会员圖片路径
	public static final String API37_GetMenuList = "GetMenuList"; // 取得 九宫菜单列表
	public static final String API38_SMSBinding = "SMSBinding"; // 简讯绑定
	public static final String API39_Binding = "Binding"; // 产生绑定编号
	public static final String API40_SetSCode = "SetSCode"; // 会员设定二次密码
	public static final String API41_ModifySCode = "ModifySCode"; // 修改二次密码
	// 会员权限
	public static final String API42_GetPayPlanList = "GetPayPlanList"; // 取得付费分类表
	// bug提交
	public static final String API43_GetQAUrl = "GetQAUrl"; //取得Question网址
	// 购买金币方案列表
	public static final String API44_GetPurchaseGold = "GetPurchaseGold"; //取得黄金购买方案列表
	public static final String API45_GetPurchaseVip = "GetPurchaseVip"; //取得VIP购买方案列表
	public static final String API46_CreatePaymentByMobile3 = "CreatePaymentByMobile3"; //创建订单
	// 会员推广
	public static final String API47_MyPromote = "MyPromote"; // 推广好友列表
	public static final String API48_SetInviteCode = "SetInviteCode"; // 绑定邀请码
	public static final String API49_PromoteFilms = "PromoteFilms"; // 推广海报
	// 影片市场
	public static final String API50_GetComplex = "GetComplex"; // 影片市场
	public static final String API51_GetMyFocus = "GetMyFocus"; // 关注影片市场
	// 金币交换
	public static final String API54_GoldExchange = "GoldExchange"; // 金币换余额
	public static final String API54_GoldExchangeList = "GoldExchangeList"; // 取得可以兑换的GC金币列表

	////////////////////////////////////////////////////////////////////////////
	// 上传圖片
	public static final String API60_PostConImg = "API60_PostConImg"; // 客服系统上传圖片
	public static final String API60_PostConHd = "API60_PostConHd"; // 发圖文上传圖片

	////////////////////////////////////////////////////////////////////////////
	// 经纪功能
	public static final String API72_TTEdition = "TTEdition"; //检查新版

	// 转区
	public static final String API73_SetArea = "SetArea"; //转区
	// 影院版定制
	public static final String API74_BuySub = "BuySub"; // 版权
	public static final String API75_GetMySubList = "GetMySubList"; // 我的版权
	public static final String API76_GetADinfo = "GetADinfo"; //广告
	public static final String API77_GetVipList = "GetVipList"; //版权List
	// 站点经纪类型影片
	public static final String API78_GetVipListByID = "GetVipListByID"; //指定经纪影片
	public static final String API79_GetVipListSearch = "GetVipListSearch"; // 影片搜寻(直接经纪标题搜寻+标签搜寻)
	public static final String API80_GetFilmContent = "GetFilmContent"; // 影片类型对应影片ID(经纪投稿)
	// 粉丝-签到
	public static final String API81_GetFans = "GetFans";  //签到机制

	/**
	 * Sits after the fans entry without a heading of its own, and its value follows the same
	 * Get…ByID pattern as GetVipListByID.
	 */
	public static final String API82_GetSubInfoByID = "GetSubInfoByID";  //取得订阅影片
}
