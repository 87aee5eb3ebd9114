/*
 * Holds the app's endpoint addresses as public static strings, each built once, when the class is
 * first loaded, from one host value. SERVER_ADDRESS2 comes from the system property and is
 * extended into two bases: SERVER_ADDRESS, which ends in "/bmobile/", and SERVER_ADDRESS3, which
 * ends in "/". Every endpoint joins one of these bases to a path. Other classes read the fields
 * directly. No field is final, so any caller can reassign one, but reassigning a base later leaves
 * the strings already built from it unchanged.
 */
package com.app.util;

public class Config {
	/**
	 * Mutable global switches. OPEN_ALL starts false and the six is…Visible flags start true;
	 * nothing in this class reads them.
	 */
	public static boolean OPEN_ALL = false;
	public static boolean isVVisible = true;
	public static boolean isDVisible = true;
	public static boolean isIVisible = true;
	public static boolean isWVisible = true;
	public static boolean isEVisible = true;
	public static boolean isSVisible = true;

	/**
	 * KEY and MainIp are plain values; no other field here is built from them.
	 */
	public static String KEY = "YOUR_KEY";
	public static String MainIp="203.0.113.10";
	// The server's host; the system property "shop.server" points it elsewhere (e.g. the backend stand-in).
	public static String SERVER_ADDRESS2=System.getProperty("shop.server", "http://www.shop.example");
	public static String SERVER_ADDRESS = SERVER_ADDRESS2 + "/bmobile/";
	public static String SERVER_ADDRESS3=SERVER_ADDRESS2 + "/";
	
	/**
	 * These five root-level endpoints are also the entries of the list that
	 * ConstantsHolder.getAjaxUrl builds, so changing them changes that list if it has not been
	 * built yet.
	 */
	public static String cannelurl=SERVER_ADDRESS3+"member/concerned/cannelConcerned";
	public static String xiadan = SERVER_ADDRESS3+"member/order/getOrderInfo";
	public static String fabuxunjia = SERVER_ADDRESS3+"member/enquiry/simpleEnquiry";
	public static String uploadUserInfo=SERVER_ADDRESS3 + "member/saveUserInfo";
	public static String uploadurl =SERVER_ADDRESS3 + "showImage";
	public static String UPLOADIMG = SERVER_ADDRESS3
			+ "systemConfig/uploadNewPro";
	public static String UPLOADMP3 = SERVER_ADDRESS3 + "systemConfig/uploadvoice";

	public static String LOGIN = SERVER_ADDRESS + "IntefaceMe/toLogin";
	public static String getmac = SERVER_ADDRESS + "IntefaceMe/getmac";
	public static String edituserinfo = SERVER_ADDRESS + "usercenter/saveUserInfo";
	public static String getuserjifen = SERVER_ADDRESS + "usercenter/scoreDetails";
	
	public static String PUBLISH = SERVER_ADDRESS + "enquiry/postPurchaseEnquiry";//发布询价
	public static String ADVER = SERVER_ADDRESS + "article/listOfApp";//图片

	public static String OUTLONG = SERVER_ADDRESS + "IntefaceMe/outlogin";//注销
	public static String REGISTER = SERVER_ADDRESS + "IntefaceMe/toRegister";//注册
	public static String GETMESSAGE= SERVER_ADDRESS + "IntefaceMe/getMessage";//注册--获取短信验证码
	public static String FORGETPW= SERVER_ADDRESS + "IntefaceMe/forgetpw";//更改忘记密码

	public static String PRODUCE = SERVER_ADDRESS + "mattention/conProductAndBrand";//搜索产品和品牌
	public static String SUPLIST = SERVER_ADDRESS + "mattention/supList";//选择下游商列表
	public static String NEWPRO = SERVER_ADDRESS + "mattention/indexP";//添加新的关注产品
	public static String NEWGG = SERVER_ADDRESS + "member/addNotice";//添加新的公告
	public static String NEWDZ = SERVER_ADDRESS + "address/add";//添加地址
	public static String NEWSUP = SERVER_ADDRESS + "mattention/indexG";//添加要关注的下游商
	public static String ADDPRO = SERVER_ADDRESS + "mgoods/addProduct";//添加新的产品
	public static String NEWXJ = SERVER_ADDRESS + "mdiscover/addSheet";//添加询价单
	public static String caigou = SERVER_ADDRESS + "mdiscover/poSheet";//采购单
	public static String FINDPRODUCE = SERVER_ADDRESS + "mgoods/goods";//查看产品
	public static String DISCOVER = SERVER_ADDRESS + "mdiscover/discover";//发现
	public static String ME = SERVER_ADDRESS + "member/myself";//我的
	/**
	 * SERVER_ADDRESS3 plus "bmobile/" produces the same prefix as SERVER_ADDRESS, so this URL sits
	 * under the same "/bmobile/" path as the fields above it.
	 */
	public static String updateApp=SERVER_ADDRESS3+"bmobile/IntefaceMe/appUpdate";//版本更新
	public static String historygg=SERVER_ADDRESS+"mattention/hisNotice";//历史公告
	public static String userAgread=SERVER_ADDRESS3+"contents/mobile/app_agreement.html";//用户协议
	/**
	 * A local asset URL that does not depend on the server host or on the system property.
	 */
	public static String swift = "file:///android_asset/index.html";

	public static String memberdinyue =SERVER_ADDRESS + "subscribe/subscribeList";//已订阅商品
	public static String memberweidinyue =SERVER_ADDRESS + "subscribe/unsubscribeList";//未订阅商品
	public static String memberdinyuejilu =SERVER_ADDRESS + "subscribe/subscribeOfProduct";//订阅历史
	public static String membertodinyue =SERVER_ADDRESS + "subscribe/subscribe";//订阅
	public static String memberquxiaodinyue =SERVER_ADDRESS + "subscribe/unsubscribe";//取消订阅
	public static String memberdinyuedetail =SERVER_ADDRESS + "subscribe/subscribeDetails";//订阅详情
	
	public static String membercaigoudindan = SERVER_ADDRESS+"order/purchase";//采购订单
	public static String membercaigouxiangqin= SERVER_ADDRESS+"order/purchasedetail";//采购订单详情
	
	public static String orderxiadan = SERVER_ADDRESS+"order/sendOrder";//立即下单
	
	public static String voiceurl=SERVER_ADDRESS3 + "showMP3?path=";//语音文件前缀
	public static String imageurl=SERVER_ADDRESS3+"systemConfig/banktransfer_upload_app";//图片上传
	
	public static String saleList = SERVER_ADDRESS + "order/sale";//订单列表
	public static String saleListDetail = SERVER_ADDRESS + "order/saledetail";
	public static String jieshoudindan = SERVER_ADDRESS + "order/submitOrder";
	public static String jujuedindan=SERVER_ADDRESS + "order/refuseOrder";
	public static String querenbaojia=SERVER_ADDRESS + "order/submitOffer";
	

	public static String deleteoffer=SERVER_ADDRESS + "order/deleteEnquiryInfo";
	
	/**
	 * From here on, endpoints write "bmobile/" explicitly after SERVER_ADDRESS3 instead of using
	 * SERVER_ADDRESS; both forms give the same result.
	 */
	public static String aboutus = SERVER_ADDRESS3+"bmobile/member/about";//关于我们
	
	public static String aboutyibi = SERVER_ADDRESS3+"bmobile/member/mobileyibi";//关于易币
	
	public static String findxianhuo=SERVER_ADDRESS3+"bmobile/mgoods/goods";
	
	public static String xianhuoxiangqin=SERVER_ADDRESS3 + "bmobile/mgoods/skudetail";
	
	public static String  findcaigou = SERVER_ADDRESS3+"bmobile/mgoods/enquiryList";
	
	public static String caigoubaojia = SERVER_ADDRESS3+"bmobile/mgoods/submitOffer";
	
	public static String temailist=SERVER_ADDRESS3 + "bmobile/active/activelistInter";
	
	public static String temailproducelist=SERVER_ADDRESS3 + "bmobile/active/activeproduceInter";
	
	public static String temailproduceDetaillist=SERVER_ADDRESS3 + "bmobile/active/activeproduceDetailInter";
	
	public static String temailpublic=SERVER_ADDRESS3 + "bmobile/active/qianggou";
	
	/**
	 * The v3 subscription endpoints sit under "appsubscribe", separate from the "subscribe" paths
	 * used by the member… fields above.
	 */
	public static String v3sub=SERVER_ADDRESS3 + "bmobile/appsubscribe/subscribeList";
	public static String v3unsub=SERVER_ADDRESS3 + "bmobile/appsubscribe/unsubscribeList";
	public static String v3addsub=SERVER_ADDRESS3 + "bmobile/appsubscribe/subscribe";
	public static String v3delsub=SERVER_ADDRESS3 + "bmobile/appsubscribe/delete";
	
	//商城版本
	
	public static String mycart=SERVER_ADDRESS3+"bmobile/shop/cart";
	
	public static String delcart=SERVER_ADDRESS3+"bmobile/shop/deleteCart";
	
	public static String cartnumchange=SERVER_ADDRESS3+"bmobile/shop/updateCartNum";
	
	public static String mainxianhou=SERVER_ADDRESS3+"bmobile/shop/getXianHuo";
	
	public static String maintemail=SERVER_ADDRESS3+"bmobile/shop/getTeMai";
	
	/**
	 * Built from SERVER_ADDRESS2 with its own leading slash. It targets the same "/showImage" path
	 * as uploadurl, adding a fixed image path and width and height query values.
	 */
	public static String mainadverimage=SERVER_ADDRESS2 + "/showImage?path=//article/1454144332702.jpg&w=1200&h=70";
	
	public static String xianhuoshop=SERVER_ADDRESS3+"bmobile/shop/index";
	
	public static String xianhuodetail=SERVER_ADDRESS3+"bmobile/shop/product_detail";
	
	public static String xianhuodetailtm=SERVER_ADDRESS3+"bmobile/shop/buy_detail";
	
	public static String shoppinglun=SERVER_ADDRESS3+"bmobile/shop/product_comment_detail";
	
	public static String quaickgoumai=SERVER_ADDRESS3+"bmobile/shop/mainpurchase";
	
	public static String submitComment=SERVER_ADDRESS3+"bmobile/order/submitcomment";
	
	public static String temaillist=SERVER_ADDRESS3+"bmobile/active/temai";
	
	public static String getiii=SERVER_ADDRESS3+"bmobile/order/getiii";//查看订单信息
	
	public static String ordersubmit=SERVER_ADDRESS3+"bmobile/shop/submitorder";//提交订单
	
	public static String quickgou = SERVER_ADDRESS3+"bmobile/shop/batchAddCart";//批量添加到购物车
	
	public static String addcart = SERVER_ADDRESS3+"bmobile/shop/addCart";//添加到购物车
	
	public static String buynow = SERVER_ADDRESS3+"bmobile/shop/buy";//直接购买
	
	/**
	 * Like every field here, this URL is set at class load and stays fixed unless code assigns the
	 * field.
	 */
	public static String delorder = SERVER_ADDRESS3+"bmobile/order/deleteOrder";//删除订单
	
	
}
