/*
 * Every request goes through post. It puts the route first in an ordered form map, adds the name
 * and value pairs in the order given, calls onStartHttp, and posts the form to index.php under the
 * configured server base. The reply comes back to the same callback tagged with the caller's int
 * code, so one ObserverCallBack can tell which request answered; the code itself is never sent.
 * Methods given an extra object get the three-argument onSuccessHttp, all others get the
 * two-argument form, and failures reach onFailureHttp without the code.
 */
package com.obbero.hanneng.view.http;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.view.bean.KeyBean;

/**
 * 网络接口：每个请求以表单 POST 到 服务器/index.php，r=default/控制器/方法，结果按请求码交回 ObserverCallBack。
 * 服务器地址取系统属性 hanneng.server。
 */
public class HttpMethod {

	/** 发送请求；kv 为参数名、参数值成对排列；extra 不为 null 时结果走带附加数据的 onSuccessHttp */
	private static void post(String route, HttpUtils httpUtils, final ObserverCallBack cb, final int code,
			final Object extra, String... kv) {
		// LinkedHashMap keeps insertion order, so the route is always the first form field and the
		// rest follow the argument order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Every route gets the "default/" prefix; for example, "mall/cartsList" is sent as
		// "default/mall/cartsList".
		params.put(KeyBean.ROUTE, "default/" + route);
		// kv must hold an even number of entries, name then value; a trailing name with no value
		// makes kv[i + 1] throw ArrayIndexOutOfBoundsException. A repeated name keeps only its
		// last value.
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		// Runs on the caller's thread before the request is handed to HttpUtils.
		cb.onStartHttp();
		// The server property is read on every call, so a change takes effect on the next request.
		// Its value must end with a slash, since index.php is appended directly.
		httpUtils.post(System.getProperty("hanneng.server", "http://www.app-host.example/") + "index.php", params,
				new HttpUtils.Callback() {
					@Override
					public void onSuccess(String body) {
						// extra is captured when the request is made, so the reply carries back
						// the same object the caller passed in.
						if (extra == null)
							cb.onSuccessHttp(body, code);
						else
							cb.onSuccessHttp(body, code, extra);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// The request code is not passed on failure, so a callback serving several
						// requests cannot tell from this call alone which one failed.
						cb.onFailureHttp(e, msg);
					}
				});
	}

	// 用户、登录
	public static void getCode(String phone, HttpUtils h, ObserverCallBack cb, int code) {
		// Sends the phone number as the only form field besides the route.
		post("register/getCode", h, cb, code, null, "phone", phone);
	}

	/**
	 * smsCode goes out under the form name "code"; the trailing int code is a separate value that
	 * only tags the reply.
	 */
	public static void registerUser(String phone, String pwd, String smsCode, String gender, String nickname,
			String logo, String lng, String lat, HttpUtils h, ObserverCallBack cb, int code) {
		post("register/registeUser", h, cb, code, null, "phone", phone, "pwd", pwd, "code", smsCode, "gender",
				gender, "nickname", nickname, "logo", logo, "lng", lng, "lat", lat);
	}

	/**
	 * phone and pwd are sent exactly as passed; nothing in this method transforms them.
	 */
	public static void doLogin(String phone, String pwd, HttpUtils h, ObserverCallBack cb, int code) {
		post("register/doLogin", h, cb, code, null, "phone", phone, "pwd", pwd);
	}

	/**
	 * Sends the id and token pair that most later calls also put first.
	 */
	public static void setLogTime(String id, String token, HttpUtils h, ObserverCallBack cb, int code) {
		post("register/setLogTime", h, cb, code, null, "id", id, "token", token);
	}

	/**
	 * Same single phone field as getCode, under a different route.
	 */
	public static void getPwdCode(String phone, HttpUtils h, ObserverCallBack cb, int code) {
		post("register/getPwdCode", h, cb, code, null, "phone", phone);
	}

	/**
	 * smsCode is again sent as "code", followed by new_pwd.
	 */
	public static void getPwd(String phone, String smsCode, String new_pwd, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("register/getPwd", h, cb, code, null, "phone", phone, "code", smsCode, "new_pwd", new_pwd);
	}

	/**
	 * Sent to the users controller rather than register, and needs the current token as well as
	 * both passwords.
	 */
	public static void resetPwd(String id, String token, String old_pwd, String new_pwd, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("users/resetPwd", h, cb, code, null, "id", id, "token", token, "old_pwd", old_pwd, "new_pwd", new_pwd);
	}

	/**
	 * logo, nickname and gender follow id and token, in that order.
	 */
	public static void editUser(String id, String token, String logo, String nickname, String gender,
			HttpUtils h, ObserverCallBack cb, int code) {
		post("users/editUser", h, cb, code, null, "id", id, "token", token, "logo", logo, "nickname", nickname,
				"gender", gender);
	}

	/**
	 * Only id and token are sent.
	 */
	public static void individualCenter(String id, String token, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/individualCenter", h, cb, code, null, "id", id, "token", token);
	}

	/**
	 * Same two fields as individualCenter; only the route differs.
	 */
	public static void yesOrNoShare(String id, String token, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/yesOrNoShare", h, cb, code, null, "id", id, "token", token);
	}

	/**
	 * The route string is users/updataVersion, which differs from this method's name, so match the
	 * server side by the route.
	 */
	public static void updateVersion(String id, String token, String version, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/updataVersion", h, cb, code, null, "id", id, "token", token, "version", version);
	}

	// 首页
	public static void shuffling(HttpUtils h, ObserverCallBack cb, int code) {
		// kv is empty here, so the form holds only the route.
		post("index/shuffling", h, cb, code, null);
	}

	public static void getNotice(String id, String token, HttpUtils h, ObserverCallBack cb, int code) {
		post("index/getNotice", h, cb, code, null, "id", id, "token", token);
	}

	public static void getIndexGoods(HttpUtils h, ObserverCallBack cb, int code) {
		// Route only, like shuffling.
		post("index/getIndexGoods", h, cb, code, null);
	}

	/**
	 * Device calls send device_id with no id or token pair.
	 */
	public static void sumDayE(String device_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("device/sumDayE", h, cb, code, null, "device_id", device_id);
	}

	// 商城
	public static void recommendedPage(HttpUtils h, ObserverCallBack cb, int code) {
		// Route only, with no paging field.
		post("mall/recommendedPage", h, cb, code, null);
	}

	/**
	 * page travels as a string, so callers format the number themselves.
	 */
	public static void getNewGoods(String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/getNewGoods", h, cb, code, null, "page", page);
	}

	/**
	 * class_id comes before page in the form.
	 */
	public static void getNewGoodsMore(String class_id, String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/getNewGoodsMore", h, cb, code, null, "class_id", class_id, "page", page);
	}

	/**
	 * Same single page field as getMallBusinessPage; only the route differs.
	 */
	public static void getMallHouseholdPage(String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/getMallHouseholdPage", h, cb, code, null, "page", page);
	}

	public static void getMallBusinessPage(String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/getMallBusinessPage", h, cb, code, null, "page", page);
	}

	/**
	 * class_id then page, as in getNewGoodsMore.
	 */
	public static void getSpecificScenes(String class_id, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("mall/getSpecificScenes", h, cb, code, null, "class_id", class_id, "page", page);
	}

	/**
	 * s_id sits between id and token in the form order.
	 */
	public static void sceneContent(String id, String s_id, String token, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("mall/sceneContent", h, cb, code, null, "id", id, "s_id", s_id, "token", token);
	}

	/**
	 * This overload and the next share one route; this one also sends id and token.
	 */
	public static void goodsDetail(String id, String token, String goods_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("mall/goodsDetail", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id);
	}

	/**
	 * Sends goods_id alone, so this form carries no id or token fields.
	 */
	public static void goodsDetail(String goods_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/goodsDetail", h, cb, code, null, "goods_id", goods_id);
	}

	/**
	 * goods_id is the only field.
	 */
	public static void commodityParameterPage(String goods_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/commodityParameterPage", h, cb, code, null, "goods_id", goods_id);
	}

	/**
	 * Paged by page after goods_id; no login fields are sent.
	 */
	public static void commentList(String goods_id, String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/commentList", h, cb, code, null, "goods_id", goods_id, "page", page);
	}

	/**
	 * Sent to the users controller although it takes goods_id; page and type follow it.
	 */
	public static void onlineConsultation(String id, String token, String goods_id, String page, String type,
			HttpUtils h, ObserverCallBack cb, int code) {
		post("users/onlineConsultation", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id, "page",
				page, "type", type);
	}

	/**
	 * pic is a form string like every other value; no file is read or uploaded here.
	 */
	public static void sendConsultation(String id, String token, String goods_id, String content, String pic,
			String type, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/sendConsultation", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id,
				"content", content, "pic", pic, "type", type);
	}

	/**
	 * Seven fields in the order id, token, ss_id, phone, name, city_id, content.
	 */
	public static void fillInSingleIntention(String id, String token, String ss_id, String phone, String name,
			String city_id, String content, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/fillInSingleIntention", h, cb, code, null, "id", id, "token", token, "ss_id", ss_id, "phone",
				phone, "name", name, "city_id", city_id, "content", content);
	}

	// 收藏、关注
	public static void colGoods(String id, String token, String goods_id, String type, HttpUtils h,
			ObserverCallBack cb, int code) {
		// colGoods and unColGoods send identical fields; only the route tells them apart.
		post("users/colGoods", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id, "type", type);
	}

	public static void unColGoods(String id, String token, String goods_id, String type, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("users/unColGoods", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id, "type", type);
	}

	/**
	 * page follows id and token.
	 */
	public static void goodCollections(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/goodCollections", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	public static void colNews(String id, String token, String news_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		// colNews and unColNews send the same three fields, with news_id last.
		post("users/colNews", h, cb, code, null, "id", id, "token", token, "news_id", news_id);
	}

	public static void unColNews(String id, String token, String news_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/unColNews", h, cb, code, null, "id", id, "token", token, "news_id", news_id);
	}

	public static void newsCollections(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		// Paged like goodCollections, under a different route.
		post("users/newsCollections", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	/**
	 * user_id is sent as its own field beside id; setAttention and unsetAttention differ only in
	 * route.
	 */
	public static void setAttention(String id, String token, String user_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/setAttention", h, cb, code, null, "id", id, "token", token, "user_id", user_id);
	}

	public static void unsetAttention(String id, String token, String user_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/unsetAttention", h, cb, code, null, "id", id, "token", token, "user_id", user_id);
	}

	/**
	 * attentionListByAnd and beAttentionListByAnd take the same fields.
	 */
	public static void attentionListByAnd(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/attentionListByAnd", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	public static void beAttentionListByAnd(String id, String token, String page, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("users/beAttentionListByAnd", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	// 购物车
	public static void addToCart(String id, String token, String goods_id, String number, String attrs,
			HttpUtils h, ObserverCallBack cb, int code) {
		// attrs is a single string; how the chosen attributes are packed into it is left to the
		// caller.
		post("mall/addToCart", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id, "number", number,
				"attrs", attrs);
	}

	public static void cartsList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		// page follows id and token.
		post("mall/cartsList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	/**
	 * Parameter order matches form order: attrs comes before goods_id and cart_id.
	 */
	public static void editCart(String id, String token, String attrs, String goods_id, String cart_id,
			HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/editCart", h, cb, code, null, "id", id, "token", token, "attrs", attrs, "goods_id", goods_id,
				"cart_id", cart_id);
	}

	public static void deleteCart(String id, String token, String cart_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		// The route is mall/deletetCart as written, which differs from the method name.
		post("mall/deletetCart", h, cb, code, null, "id", id, "token", token, "cart_id", cart_id);
	}

	/**
	 * Sends the delivery contact and address fields but no goods fields.
	 */
	public static void submitOrders(String id, String token, String mname, String mphone, String maddress,
			String mcity, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/submitOrders", h, cb, code, null, "id", id, "token", token, "mname", mname, "mphone", mphone,
				"maddress", maddress, "mcity", mcity);
	}

	/**
	 * Adds goods_id, attrs and number ahead of the same four delivery fields that submitOrders
	 * sends.
	 */
	public static void toBuy(String id, String token, String goods_id, String attrs, String number, String mname,
			String mphone, String maddress, String mcity, HttpUtils h, ObserverCallBack cb, int code) {
		post("mall/toBuy", h, cb, code, null, "id", id, "token", token, "goods_id", goods_id, "attrs", attrs,
				"number", number, "mname", mname, "mphone", mphone, "maddress", maddress, "mcity", mcity);
	}

	// 订单、支付、售后
	public static void noPaymentList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		// The four order lists send identical id, token and page fields; only the route differs.
		post("indent/noPaymentList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	public static void paymentList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/paymentList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	public static void exchangeList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/exchangeList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	public static void logisticsList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/logisticsList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	/**
	 * type is sent after indent_id, alongside the usual id and token.
	 */
	public static void indentDetail(String id, String token, String indent_id, String type, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/indentDetail", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id, "type",
				type);
	}

	/**
	 * Eleven String parameters share one type, so swapping two of them still compiles; keep the
	 * argument order as listed.
	 */
	public static void setDeliveryAddress(String id, String token, String indent_id, String address_id,
			String invoice_type, String invoice_name, String mname, String mphone, String maddress, String mcity,
			String invoice_content, HttpUtils h, ObserverCallBack cb, int code) {
		post("indent/setDeliveryAddress", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id,
				"address_id", address_id, "invoice_type", invoice_type, "invoice_name", invoice_name, "mname",
				mname, "mphone", mphone, "maddress", maddress, "mcity", mcity, "invoice_content", invoice_content);
	}

	/**
	 * status and pay_type are passed through as strings, after indent_number.
	 */
	public static void confirmationPayment(String id, String token, String indent_number, String status,
			String pay_type, HttpUtils h, ObserverCallBack cb, int code) {
		post("indent/confirmationPayment", h, cb, code, null, "id", id, "token", token, "indent_number",
				indent_number, "status", status, "pay_type", pay_type);
	}

	/**
	 * money is sent as a string, exactly as the caller formats it.
	 */
	public static void getUnionPayTN(String id, String token, String indent_number, String money, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/getUnionPayTN", h, cb, code, null, "id", id, "token", token, "indent_number", indent_number,
				"money", money);
	}

	/**
	 * delIndent, againBuy, cancelAndRefund, confirmReceipt and applyList all send id, token and
	 * indent_id; only the route differs.
	 */
	public static void delIndent(String id, String token, String indent_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/delIndent", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	public static void againBuy(String id, String token, String indent_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/againBuy", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	public static void cancelAndRefund(String id, String token, String indent_id, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/cancelAndRefund", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	public static void confirmReceipt(String id, String token, String indent_id, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/confirmReceipt", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	public static void applyList(String id, String token, String indent_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("indent/applyList", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	/**
	 * goods_ids is one string, so several goods must be joined by the caller.
	 */
	public static void applicationReturned(String id, String token, String indent_id, String goods_ids,
			String content, String type, HttpUtils h, ObserverCallBack cb, int code) {
		post("indent/applicationReturned", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id,
				"goods_ids", goods_ids, "content", content, "type", type);
	}

	/**
	 * indent_id is sent last, after the two return fields.
	 */
	public static void quitLogistics(String id, String token, String return_logistics, String return_company,
			String indent_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("indent/quitLogistics", h, cb, code, null, "id", id, "token", token, "return_logistics",
				return_logistics, "return_company", return_company, "indent_id", indent_id);
	}

	/**
	 * Same fields as confirmReceipt, under its own route.
	 */
	public static void huanfirmReceipt(String id, String token, String indent_id, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/huanfirmReceipt", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id);
	}

	/**
	 * goods_evaluation and logistics_evaluation are separate strings, sent before content.
	 */
	public static void addComment(String id, String token, String indent_id, String goods_ids,
			String goods_evaluation, String logistics_evaluation, String content, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("indent/addComment", h, cb, code, null, "id", id, "token", token, "indent_id", indent_id, "goods_ids",
				goods_ids, "goods_evaluation", goods_evaluation, "logistics_evaluation", logistics_evaluation,
				"content", content);
	}

	// 收货地址、城市
	public static void getCityList(HttpUtils h, ObserverCallBack cb, int code) {
		// Route only, with no login fields.
		post("users/getCityList", h, cb, code, null);
	}

	/**
	 * Paged by page, like the other list calls.
	 */
	public static void getAddressList(String id, String token, String page, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/getAddressList", h, cb, code, null, "id", id, "token", token, "page", page);
	}

	/**
	 * city_id comes last, after phone, name and address.
	 */
	public static void addAddress(String id, String token, String phone, String name, String address,
			String city_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/addAddress", h, cb, code, null, "id", id, "token", token, "phone", phone, "name", name,
				"address", address, "city_id", city_id);
	}

	/**
	 * Same fields as addAddress, with address_id added after token.
	 */
	public static void editAddress(String id, String token, String address_id, String phone, String name,
			String address, String city_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/editAddress", h, cb, code, null, "id", id, "token", token, "address_id", address_id, "phone",
				phone, "name", name, "address", address, "city_id", city_id);
	}

	/**
	 * setDefaultAddress and delAddress send the same three fields.
	 */
	public static void setDefaultAddress(String id, String token, String address_id, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("users/setDefaultAddress", h, cb, code, null, "id", id, "token", token, "address_id", address_id);
	}

	public static void delAddress(String id, String token, String address_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("users/delAddress", h, cb, code, null, "id", id, "token", token, "address_id", address_id);
	}

	// 社区
	public static void getShufflings(HttpUtils h, ObserverCallBack cb, int code) {
		// Route only.
		post("community/getShufflings", h, cb, code, null);
	}

	/**
	 * A paged news list sent without id or token.
	 */
	public static void newsList(String page, HttpUtils h, ObserverCallBack cb, int code) {
		post("community/newsList", h, cb, code, null, "page", page);
	}

	/**
	 * news_id follows id and token.
	 */
	public static void newDetail(String id, String token, String news_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("community/newDetail", h, cb, code, null, "id", id, "token", token, "news_id", news_id);
	}

	/**
	 * getDevicesByUser and getDevicesByDevice send the same lng and lat fields; only the route
	 * differs.
	 */
	public static void getDevicesByUser(String id, String token, String lng, String lat, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("community/getDevicesByUser", h, cb, code, null, "id", id, "token", token, "lng", lng, "lat", lat);
	}

	public static void getDevicesByDevice(String id, String token, String lng, String lat, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("community/getDevicesByDevice", h, cb, code, null, "id", id, "token", token, "lng", lng, "lat", lat);
	}

	/**
	 * did is sent after id and token.
	 */
	public static void calTop(String id, String token, String did, HttpUtils h, ObserverCallBack cb, int code) {
		post("community/calTop", h, cb, code, null, "id", id, "token", token, "did", did);
	}

	/**
	 * Only id and token are sent, with no paging.
	 */
	public static void messageList(String id, String token, HttpUtils h, ObserverCallBack cb, int code) {
		post("users/messageList", h, cb, code, null, "id", id, "token", token);
	}

	/**
	 * page comes before friend_id in the form.
	 */
	public static void messageDetail(String id, String token, String page, String friend_id, HttpUtils h,
			ObserverCallBack cb, int code) {
		post("users/messageDetail", h, cb, code, null, "id", id, "token", token, "page", page, "friend_id",
				friend_id);
	}

	/**
	 * The only message call that takes extra; passing null sends the reply to the two-argument
	 * onSuccessHttp instead.
	 */
	public static void sendMessage(String id, String token, String content, String friend_id, String pic,
			HttpUtils h, ObserverCallBack cb, int code, Object extra) {
		post("users/sendMessage", h, cb, code, extra, "id", id, "token", token, "content", content, "friend_id",
				friend_id, "pic", pic);
	}

	// 设备监控
	public static void doLoginSheBei(String account, String pwd, HttpUtils h, ObserverCallBack cb, int code) {
		// Logs in with account and pwd rather than phone, and sends no id or token.
		post("device/doLoginSheBei", h, cb, code, null, "account", account, "pwd", pwd);
	}

	/**
	 * device_id follows the id and token pair.
	 */
	public static void bindDevice(String id, String token, String device_id, HttpUtils h, ObserverCallBack cb,
			int code) {
		post("device/bindDevice", h, cb, code, null, "id", id, "token", token, "device_id", device_id);
	}

	/**
	 * The form holds only the route; extra is the sole input and comes back with the reply.
	 */
	public static void editFacility(HttpUtils h, ObserverCallBack cb, int code, Object extra) {
		post("device/editFacility", h, cb, code, extra);
	}

	/**
	 * linkAbnormal, getCityNum and realTimePage each send device_id alone.
	 */
	public static void linkAbnormal(String device_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("device/linkAbnormal", h, cb, code, null, "device_id", device_id);
	}

	public static void getCityNum(String device_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("device/getCityNum", h, cb, code, null, "device_id", device_id);
	}

	public static void realTimePage(String device_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("device/realTimePage", h, cb, code, null, "device_id", device_id);
	}

	/**
	 * The energy value goes out under the upper-case field name "E".
	 */
	public static void calculationSaveCarbon(String device_id, String E, HttpUtils h, ObserverCallBack cb,
			int code, Object extra) {
		post("device/calculationSaveCarbon", h, cb, code, extra, "device_id", device_id, "E", E);
	}

	/**
	 * The daily, month, year and all calls share the device_id and time fields; a shared callback
	 * can tell them apart by code or by extra.
	 */
	public static void dailyInterface(String device_id, String time, HttpUtils h, ObserverCallBack cb, int code,
			Object extra) {
		post("device/dailyInterface", h, cb, code, extra, "device_id", device_id, "time", time);
	}

	public static void monthInterface(String device_id, String time, HttpUtils h, ObserverCallBack cb, int code,
			Object extra) {
		post("device/monthInterface", h, cb, code, extra, "device_id", device_id, "time", time);
	}

	public static void yearInterface(String device_id, String time, HttpUtils h, ObserverCallBack cb, int code,
			Object extra) {
		post("device/yearInterface", h, cb, code, extra, "device_id", device_id, "time", time);
	}

	public static void allInterfaces(String device_id, String time, HttpUtils h, ObserverCallBack cb, int code,
			Object extra) {
		post("device/allInterfaces", h, cb, code, extra, "device_id", device_id, "time", time);
	}

	/** 天气预报(areaid、type、date、appid 及签名 key，同气象接口的参数) */
	public static void getWeatherInfo(String areaid, String type, String date, String appid, String key,
			HttpUtils h, ObserverCallBack cb, int code) {
		// key is sent as an ordinary form field, the same way as areaid, type, date and appid.
		post("weather/getWeatherInfo", h, cb, code, null, "areaid", areaid, "type", type, "date", date, "appid",
				appid, "key", key);
	}

	// 收益估算
	public static void getHouseholdList(HttpUtils h, ObserverCallBack cb, int code) {
		// Route only.
		post("calculate/getHouseholdList", h, cb, code, null);
	}

	/**
	 * pid is the only field.
	 */
	public static void getAppScene(String pid, HttpUtils h, ObserverCallBack cb, int code) {
		post("calculate/getAppScene", h, cb, code, null, "pid", pid);
	}

	/**
	 * cs_id is the only field.
	 */
	public static void getCommercialEffect(String cs_id, HttpUtils h, ObserverCallBack cb, int code) {
		post("calculate/getCommercialEffect", h, cb, code, null, "cs_id", cs_id);
	}

	/**
	 * Five id fields go out in parameter order: hs_id, al_id, sc_id, p_id, c_id.
	 */
	public static void getHouseholdBenefit(String hs_id, String al_id, String sc_id, String p_id, String c_id,
			HttpUtils h, ObserverCallBack cb, int code) {
		post("calculate/getHouseholdBenefit", h, cb, code, null, "hs_id", hs_id, "al_id", al_id, "sc_id", sc_id,
				"p_id", p_id, "c_id", c_id);
	}

	/**
	 * Six fields in parameter order, ending with i_area.
	 */
	public static void getCommercialBenefit(String as_id, String ss_id, String ed_id, String p_id, String c_id,
			String i_area, HttpUtils h, ObserverCallBack cb, int code) {
		post("calculate/getCommercialBenefit", h, cb, code, null, "as_id", as_id, "ss_id", ss_id, "ed_id", ed_id,
				"p_id", p_id, "c_id", c_id, "i_area", i_area);
	}
}
