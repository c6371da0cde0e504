/*
 * Builds every DataDroid Request the app sends. Each static method creates a Request whose
 * constructor argument is its request type, fills it with parameters taken from its arguments, and
 * returns it for the caller to execute. Three payload styles appear. The first is flat named
 * parameters that the processing side reads back by key. The second is a single "json" parameter
 * holding either hand-assembled head/body text or a Gson-serialized HashMap or bean. The third is
 * a "map" parameter holding a MapParams wrapper. The class keeps no state beyond its log tag, so
 * calls are independent and need no order. Some types, such as 2009, 1003, 6 and 5001, are built
 * by more than one method, so the keys that are present tell the handler which variant it
 * received.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory that creates all the requests used by the application
 */
public final class RequestFactory {

	/**
	 * The private constructor blocks instantiation; every member is static and is reached through
	 * the class name.
	 */
	private RequestFactory() {
		
	}
	/**
	 * Log tag used by createOrderListRequest and createReviewRequest. The other log calls in this
	 * class pass the literal "MyRequestFactory" instead.
	 */
	public static final String TAG = RequestFactory.class.getSimpleName();
	/**
	 * Request of type 2070 with no parameters, so its handler must need nothing beyond the type
	 * itself.
	 */
	public static Request createPlaceholderRequest() {
		final Request request = new Request(2070);
		return request;
	}
	/**
	 * The single value goes under the camelCase key "houseId". The handler for type 2071 must read
	 * exactly that key.
	 */
	public static Request createHouseRequest(String houseId) {
		final Request request = new Request(2071);
		request.put("houseId",houseId);
		return request;
	}
	
	/**
	 * Both values are stored as strings under "unitId" and "state". The caller supplies state in
	 * whatever encoding the server expects.
	 */
	public static Request createUnitStateRequest(String unitId,String state) {
		final Request request = new Request(2072);
		request.put("unitId",unitId);
		request.put("state",state);
		return request;
	}
	/**
	 * Uses the same "state" key as createUnitStateRequest, but under type 2076, and adds a "type"
	 * string. The type keeps the two handlers apart despite the shared key.
	 */
	public static Request createProStateRequest(String proId, String state, String type) {
		final Request request = new Request(2076);
		request.put("proId",proId);
		request.put("state",state);
		request.put("type",type);
		return request;
	}
	/**
	 * Unlike its neighbours, this method uses the snake_case key "room_id". A consumer reading
	 * "roomId" would find nothing.
	 */
	public static Request createRoomRequest(String roomId) {
		final Request request = new Request(2073);
		request.put("room_id",roomId);
		return request;
	}
	/**
	 * Stores only "proId" under type 2075. The same key also appears in the 2074 and 2076
	 * requests.
	 */
	public static Request createProRequest(String proId) {
		final Request request = new Request(2075);
		request.put("proId",proId);
		return request;
	}
	
    /**
     * Type 2077 with no parameters, the same shape as createPlaceholderRequest but with a
     * different type.
     */
    public static Request createDefaultRequest() {
        final Request request = new Request(2077);
        return request;
    }
	
	/**
	 * Each Integer argument is unboxed with intValue, so a null in any of the eight Integer
	 * parameters throws NullPointerException before the request is returned. The two strings may
	 * be null. Photo URLs go under url1 and url2, but only when the list holds exactly one or two
	 * entries. An empty list or a list of three or more adds no url keys.
	 */
	public static Request createProStructUpdateRequest(Integer proId,
			Integer structId, Integer position, Integer checkItem,
			Integer description, Integer level,
			Integer builder, Integer duty,
			String state, String remark, List<CharSequence>urls) {
	    final Request request = new Request(2074);
	    // Storing the primitive int means the reader must fetch these eight keys as ints, not as
	    // strings.
	    request.put("proId", proId.intValue());
	    request.put("structId", structId.intValue());
	    request.put("position", position.intValue());
	    request.put("checkItem", checkItem.intValue());
	    request.put("description", description.intValue());
	    request.put("level", level.intValue());
	    request.put("builder", builder.intValue());
	    request.put("duty", duty.intValue());	    
	    request.put("state", state);
	    request.put("remark", remark);
	    // A null list is skipped. For example, a list ["a","b"] sets url1="a" and url2="b", while
	    // ["a","b","c"] falls through both size checks and sets neither.
	    if (urls != null) {
			final int size = urls.size();
			if (size == 1) {
				request.put("url1", urls.get(0));
			}else
			if (size == 2) {
				request.put("url1", urls.get(0));
				request.put("url2", urls.get(1));
			}
		}
	    return request;
	}
	
	/**
	 * Type 0 carries only the user id, under a key prefixed with the home operation's name.
	 */
	public static Request createHomeRequest(String uid) {
		final Request request = new Request(0);
		request.put("home_operation_param_uid",uid);
		return request;
	}
	/**
	 * 服务器断登录接口 
	 * @param userName
	 * @param userPass
	 * @param imei
	 * @param pushFlag
	 * @return
	 */
	public static Request createLoginRequest(String userName, String userPass, String imei, String pushFlag) {
		// The caller's pushFlag is stored under login_operation_type, so the key name does not
		// match the parameter name.
		final Request request = new Request(1);
		request.put("login_operation_username", userName);
		request.put("login_operation_password", userPass);
		request.put("login_operation_imei", imei);
		request.put("login_operation_type", pushFlag);
		return request;
	}
	/**
	 * 反馈调用
	 * @param uid
	 * @param contact
	 * @param content
	 * @return
	 */
	public static Request createFeedbackRequest(String uid, String contact, String content) {
		// Three strings under feedbackoperation_ keys. That prefix has no separating underscore,
		// unlike the login keys.
		final Request request = new Request(25);
		request.put("feedbackoperation_userid", uid);
		request.put("feedbackoperation_contact", contact);
		request.put("feedbackoperation_content", content);
		return request;
	}
	/**
	 * 手机验证码获取接口
	 * @param userPhoneNum
	 * @param dynamicPassType  动态密码类型
	 * @param version
	 * @return
	 */
	public static Request createIdentifyRequest(String userPhoneNum, String dynamicPassType, String version) {
		// The dynamic password type decides which kind of code the server sends. It is passed
		// through unchanged.
		final Request request = new Request(16);
		request.put("identify_operation_telno", userPhoneNum);
		request.put("identify_operation_type", dynamicPassType);
		request.put("identify_operation_version", version);
		return request;
		
	}

	/**
	 * 注册接口
	 * @param userPhoneNum
	 * @param userPassword
	 * @param identify
	 * @param relTel
	 * @return
	 */
	public static Request createRegisterRequest(String userPhoneNum, String userPassword, String identify, String relTel) {
		// Four registration fields under regist_operation_ keys. createRegisterIdentifyRequest
		// reuses three of the same keys.
		final Request request = new Request(2);
		request.put("regist_operation_phone_num", userPhoneNum);
		request.put("regist_operation_password", userPassword);
		request.put("regist_operation_identify", identify);
		request.put("regist_operation_reltel", relTel);
		return request;
		
	}

	/**
	 * 忘记密码 验证码验证
	 * @param userPhoneNum
	 * @param userPassword
	 * @param identify
	 * @return
	 */
	public static Request createRegisterIdentifyRequest(String userPhoneNum, String userPassword, String identify) {
		// Sends the same three keys as createRegisterRequest, minus reltel, but with type 2013.
		// The type, not the key set, selects the password-reset verification path.
		final Request request = new Request(2013);
		request.put("regist_operation_phone_num", userPhoneNum);
		request.put("regist_operation_password", userPassword);
		request.put("regist_operation_identify", identify);
		return request;
		
	}
	/**
	 * 根据城市筛选小区 
	 * @param cityId
	 * @param cityName
	 * @param page
	 * @return
	 */
	public static Request createContactRequest(String cityId, String cityName, String page) {
		// Key names come from public constants on QueryCommunitiesByNameOperation, so writer and
		// reader share one definition. Renaming a constant changes both sides together.
		final Request request = new Request(3);
		request.put(QueryCommunitiesByNameOperation.cityIdKey, cityId);
		request.put(QueryCommunitiesByNameOperation.cityNameKey, cityName);
		request.put(QueryCommunitiesByNameOperation.pageKey, page);
		return request;
		
	}
	/**
	 * 安保人员列表信息获取
	 * @param cellId
	 * @return
	 */
	public static Request createSecurityListRequest(String cellId) {
		// Only the cell id is sent. The server resolves the security staff list from it.
		final Request request = new Request(14);
		request.put("security_list_operation_cellid", cellId);
		return request;
		
	}
	/**
	 * 购物状态更新请求
	 * @param userId 
	 * @param optType
	 * @param useTag
	 * @param partnerselect
	 * @param partnerid
	 * @param selectstatus
	 * @return
	 */
	public static Request createShoppingPartnerUpdateRequest(String userId, String optType,
			String useTag, String partnerselect, String partnerid,String selectstatus) {
		// Always writes userId, optType and useTag. The remaining keys depend on useTag. With "0",
		// partnerselect goes under partnerid and selectstatus goes under partnerselect. With "1",
		// partnerid, publishid and selectstatus are filled from partnerid, partnerselect and
		// selectstatus. Any other value adds nothing more. A null useTag throws
		// NullPointerException at equals.
		final Request request = new Request(2009);
		request.put("shoppingupdate_operation_userId", userId);
		request.put("shoppingupdate_operation_opttype", optType);
		request.put("shoppingupdate_operation_usetag", useTag);
	     // The argument named partnerselect is stored under the partnerid key in this branch. The
	     // keys the server reads differ by branch, not by argument name.
	     if (useTag.equals("0")) { 
	            request.put("shoppingupdate_operation_partnerid", partnerselect); 
	            request.put("shoppingupdate_operation_partnerselect", selectstatus);
	        } else if(useTag.equals("1")) { 
	            request.put("shoppingupdate_operation_partnerid", partnerid); 
	            request.put("shoppingupdate_operation_publishid", partnerselect); 
	            request.put("shoppingupdate_operation_selectstatus", selectstatus); 
	        } 
		return request;
		
	}
	/**
	 * 更新列表数量请求
	 * @param userId
	 * @param optType
	 * @param partnerId
	 * @param publishId
	 * @param newCount
	 * @return
	 */
	public static Request createShoppingPublishCountRequest(String userId, String optType,
			String partnerId, String publishId,String newCount) {
		// Shares type 2009 with createShoppingPartnerUpdateRequest, createShoppingPublishRequest
		// and createShoppingNewCountRequest. The handler tells them apart by optType and by which
		// keys are present. Here newcount is the extra key.
		final Request request = new Request(2009);
		request.put("shoppingupdate_operation_userId", userId);
		request.put("shoppingupdate_operation_opttype", optType);
		request.put("shoppingupdate_operation_partnerid", partnerId);
		request.put("shoppingupdate_operation_publishid", publishId); 
		request.put("shoppingupdate_operation_newcount", newCount); 

		return request;
	}
	
	
	/**
	 * 点击商品列表跳转商品详情请求
	 * @param userId
	 * @param optType
	 * @param partnerId
	 * @param publishId
	 * @return
	 */
	public static Request createShoppingPublishRequest(String userId, String optType,
			String partnerId, String publishId) {
		// The same keys as createShoppingPublishCountRequest without newcount. The absence of that
		// key, plus optType, marks it as a detail lookup.
		final Request request = new Request(2009);
		request.put("shoppingupdate_operation_userId", userId);
		request.put("shoppingupdate_operation_opttype", optType);
		request.put("shoppingupdate_operation_partnerid", partnerId);
		request.put("shoppingupdate_operation_publishid", publishId); 
		return request;
	}
	/**
	 * 订单列表获取
	 * @param userId
	 * @param type
	 * @param cellId
	 * @param pageNum
	 * @param minId
	 * @param repairInner
	 * @param repairState
	 * @return
	 */
	public static Request createOrderListRequest(String userId, String type,
			String cellId, int pageNum,String minId,String repairInner,String repairState) {
		// Logs the page number at verbose level before building the request.
		Log.v(TAG, "pageNum------>" + pageNum);
		final Request request = new Request(4);
		request.put("orderlistoperation_userid", userId);
		request.put("orderlistoperation_type", type);
		request.put("orderlistoperation_cellid", cellId);
		// pageNum is stored as an int while every other key here is a String, so the reader must
		// use the int accessor for this key alone.
		request.put("orderlistoperation_pagenum", pageNum);
		request.put("orderlistoperation_minid", minId);
		request.put("orderlistoperation_repairInner", repairInner);
		request.put("orderlistoperation_repairstate", repairState);
		return request;
	}
	/**
	 * 消息列表获取
	 * @param cellId
	 * @param minId
	 * @param page
	 * @param proType
	 * @return
	 */
	public static Request createMessageListRequest(String cellId, String minId,String page,String proType) {
		// The proType argument is sent under message_operation_versionflag, so the server sees it
		// as a version flag.
		final Request request = new Request(11);
		request.put("message_operation_cellid", cellId);
		request.put("message_operation_minid", minId);
		request.put("message_operation_pagenum", page);
		request.put("message_operation_versionflag", proType);
		return request;
	}
	/**
	 * 获取预约信息列表
	 * @param userId
	 * @param cellId
	 * @param pageNum
	 * @param templetId
	 * @return
	 */
	public static Request createAppointmentListRequest(String userId, String cellId,
			String pageNum, String templetId) {
		// Four strings for the appointment list. The key im_appointment_operation_templetId keeps
		// its mixed-case spelling.
		final Request request = new Request(3100);
		request.put("im_appointment_operation_userid", userId);
		request.put("im_appointment_operation_cellid", cellId);
		request.put("im_appointment_operation_pagenum", pageNum);
		request.put("im_appointment_operation_templetId", templetId);
		return request;
	}
	/**
	 * 服用app预约城市
	 * @param cellId
	 * @param cityId
	 * @return
	 */
	public static Request createAppointmentCityRequest(String cellId,
			String cityId) {
		// Reuses the im_appointment_operation_cellid key from createAppointmentListRequest under
		// type 3101, adding a city id.
		final Request request = new Request(3101);
		request.put("im_appointment_operation_cellid", cellId);
		request.put("im_appointment_operation_cityId", cityId);
		return request;
	}
	/**
	 * Only the cell id goes under miaodou_key_operation_cellid for type 65378.
	 */
	public static Request createMiaodouKeyRequest(String cellId) {
		final Request request = new Request(65378);
		request.put("miaodou_key_operation_cellid", cellId);
		return request;
	}
	/**
	 * Same cellid key as createMiaodouKeyRequest plus the user id, but under type 65376.
	 */
	public static Request createMiaodouBindRequest(String userId, String cellId) {
		final Request request = new Request(65376);
		request.put("miaodou_key_operation_userid", userId);
		request.put("miaodou_key_operation_cellid", cellId);
		return request;
	}
	/**
	 * 开门记录
	 * @param data
	 * @return
	 */
	public static Request createOpenDoorRecordRequest(String data) {
		// The whole record list arrives as one prebuilt string. No parsing or splitting happens
		// here.
		final Request request = new Request(65379);
        request.put("open_door_record_list",data);
		return request;
	}
	/**
	 * 首页第一次显示
	 * @param city
	 * @param cellId
	 * @return
	 */
	public static Request createHomeImageRequest(String city,String cellId) {
		// City and cell id are stored under shouyeimageoperation_ keys for type 24.
		final Request request = new Request(24);
		request.put("shouyeimageoperation_city", city);
		request.put("shouyeimageoperation_cellid", cellId);
		return request;
	}
	
	/**
	 *  列表获取
	 * @param city
	 * @param page
	 * @param ordertype
	 * @param classifyCodeList 
	 * @return
	 */
	public static Request createGroupListRequest(String city, int page,String ordertype,List<CategoryItem> classifyCodeList,Context mContext){
		// Unlike most methods, this one builds the JSON body text itself and stores it under the
		// single key "json". Category codes become an array of {"categoryCode":"..."} objects.
		// Entries with an empty code are skipped. A null categoryCode throws NullPointerException
		// at equals. A null or empty list yields "list":[].
		final Request request = new Request(2001);
		StringBuffer classifyCode=new StringBuffer();
		if (classifyCodeList!=null && classifyCodeList.size()>0) {
			for (CategoryItem item : classifyCodeList) {
				if(!item.categoryCode.equals("")){
					// Each object is followed by a comma, so the buffer always ends with one
					// separator too many when anything was appended.
					classifyCode.append("{\"categoryCode\":\""+item.categoryCode+"\"},");
				}
			}
			// Removes that trailing comma. For example, codes "a", "" and "b" become
			// {"categoryCode":"a"},{"categoryCode":"b"}. The length check keeps an all-empty list
			// from calling deleteCharAt on an empty buffer.
			if(classifyCode.length()>0){
				classifyCode.deleteCharAt(classifyCode.length()-1);
			}
		}
		// The head carries the fixed action "tuangoulist" with resultCode "0". Page size is fixed
		// at "20" and the page number is written as text. The AppUtils.buildRequestHeader output
		// sits between a comma and the closing braces of body, so it has to be one or more
		// complete "name":value members.
		final String json="{\"head\":{\"action\":\"tuangoulist\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}"
				+ ",\"body\":{\"data\":{\"areaid\":\""+city+"\",\"pagenum\":\""+page+"\",\"pagecount\":\"20\","
				+ "\"noClassFlag\":\""+ordertype+"\" },\"list\":["+classifyCode+"],"+
				AppUtils.buildRequestHeader(mContext)+"}}";
		// Logs the full JSON text before it is attached.
		Log.v("MyRequestFactory", "getGroud json------->"+json);
		request.put("json", json);
		return request;
	}
	/**
	 * 团购下单api
	 * @param businessId
	 * @param dealId
	 * @param userId
	 * @return
	 */
	public static Request createGroupOrderRequest(String businessId, String dealId, String userId){
		// The keys keep the "groud_" spelling. The handler for type 2002 must use the same
		// spelling.
		final Request request = new Request(2002);
		request.put("groud_operation_businessId", businessId);
		request.put("groud_operation_dealId", dealId);
		request.put("groud_operation_userId", userId);
		return request;
	}
	
	
	/**
	 * 团购收藏 
	 * @param businessId商家id必填
	 * @param dealId商家优惠券id必填
	 * @param userId
	 * @param dataFrom数据来源1是列表，2是搜索，3是收藏列表，4是订单列表
	 * @param optType操作类型1是收藏，2是取消收藏
	 * @return
	 */
	public static Request createGroupDataRequest(String businessId, String dealId, String userId, String dataFrom,
			String optType) {
		// Adds dataFrom and optType to the order keys. The javadoc lists the codes the server
		// accepts for them.
		final Request request = new Request(2003);
		request.put("groud_operation_businessId", businessId);
		request.put("groud_operation_dealId", dealId);
		request.put("groud_operation_userId", userId);
		request.put("groud_operation_datafrom", dataFrom);
		request.put("groud_operation_opttype", optType);
		return request;
	}
	
	/**
	 * 优惠列表获取
	 * @param berthCode
	 * @return
	 */
	public static Request createPreferentialListRequest(String berthCode,int page) {
		// The page is stored as an int under preferential_operation_page. The berth code travels
		// as the cell id.
		final Request request = new Request(2004);
		request.put("preferential_operation_cellid", berthCode);
		request.put("preferential_operation_page", page);
		return request;
					
	}
	/**
	 * 团购券码获取 
	 * @param businessId
	 * @param couponId
	 * @param userId
	 * @return
	 */
	public static Request createGroupCouponRequest(String businessId,
			String couponId, String userId) {
		// Same business and user keys as createGroupOrderRequest, with couponId in place of
		// dealId, under type 2005.
		final Request request = new Request(2005);
		request.put("groud_operation_businessId", businessId);
		request.put("groud_operation_couponId", couponId);
		request.put("groud_operation_userId", userId);
		return request;
	}
	/**
	 * 优惠收藏
	 * @param businessId
	 * @param couponId
	 * @param userId
	 * @param dataFrom
	 * @param optType
	 * @return
	 */
	public static Request createPreferentialCouponRequest(String businessId,
			String couponId, String userId, String dataFrom, String optType) {
		// Mirrors createGroupDataRequest but uses preferential_operation_ keys and couponId, so
		// the two favourite flows are kept apart by both key prefix and type.
		final Request request = new Request(2006);
		request.put("preferential_operation_businessId", businessId);
		request.put("preferential_operation_couponId", couponId);
		request.put("preferential_operation_userId", userId);
		request.put("preferential_operation_datafrom", dataFrom);
		request.put("preferential_operation_opttype", optType);
		return request;
	}
	/**
	 * 购物推荐
	 * @param berthCode
	 * @return
	 */
	public static Request createBoutiqueRequest(String berthCode) {
		// The berthCode argument is written under boutique_operation_type.
		final Request request = new Request(2007);
		request.put("boutique_operation_type", berthCode);
		return request;
	}
	/**
	 * 购物车列表 
	 * @param userId
	 * @return
	 */
	public static Request createShoppingListRequest(String userId) {
		// The user id alone drives the cart list for type 2008.
		final Request request = new Request(2008);
		request.put("shopping_operation_userId", userId);
		return request;
	}
	
	/**
	 * 购物更新 
	 * @param userId
	 * @return
	 */
	public static Request createShoppingUpdateUserRequest(String userId) {
		// Type 2010 carries only the userId key. It is the same key that the 2009 cart update
		// variants begin with.
		final Request request = new Request(2010);
		request.put("shoppingupdate_operation_userId", userId);
		return request;
	}
	
	/**
	 * 购物下订单协议
	 * @param userId
	 * @param orderArea
	 * @param orderStreet
	 * @param addressId
	 * @param invoiceCompany
	 * @param invoiceItemCode
	 * @param invoiceType
	 * @param isOpen
	 * @param orderRemark
	 * @param payType
	 * @param couponId
	 * @return
	 */
	public static Request createShoppingOrderRequest(String userId, String orderArea,
			String orderStreet, String addressId, String invoiceCompany,
			String invoiceItemCode, String invoiceType, String isOpen,
			String orderRemark, String payType,String couponId) {
		// Ten shoppingupdate_operation_ keys plus couponId. couponId is the only key here without
		// that prefix, so the reader must use the bare name.
		final Request request = new Request(2011);
		request.put("shoppingupdate_operation_userId", userId);
		request.put("shoppingupdate_operation_orderarea", orderArea);
		request.put("shoppingupdate_operation_orderstreet", orderStreet);
		request.put("shoppingupdate_operation_addrid", addressId);
		request.put("shoppingupdate_operation_invcompany", invoiceCompany);
		request.put("shoppingupdate_operation_invitemcode", invoiceItemCode);
		request.put("shoppingupdate_operation_invtype", invoiceType);
		request.put("shoppingupdate_operation_isopen", isOpen);
		request.put("shoppingupdate_operation_remark", orderRemark);
		request.put("shoppingupdate_operation_paytype", payType);	
		request.put("couponId", couponId);
		return request;
	}
	
	/** 发票选项；InvoiceOptionsOperation (obtainInvItem) 不读请求参数 */
	public static Request createOrderOptionsRequest(String userId, String orderArea,
			String orderStreet, String addressId) {
		return new Request(2015);
	}

	public static Request createPayTypeValidateRequest(String userId, String orderArea,
			String orderStreet, String addressId) {
		// Same four inputs as createOrderOptionsRequest, but here each one is stored under a
		// validatorPayType_operation_ key for type 5011.
		final Request request = new Request(5011);
		request.put("validatorPayType_operation_userId", userId);
		request.put("validatorPayType_operation_orderarea", orderArea);
		request.put("validatorPayType_operation_orderstreet", orderStreet);
		request.put("validatorPayType_operation_addrid", addressId);
		return request;
	}
	
	/**
	 * 投诉建议
	 * @param userName 用户名
	 * @param content 投诉内容
	 * @param complaintType  投诉类型编号
	 * @param complaintTypeName  投诉类型名称
	 * @param picList  图片列表集合
	 * @return
	 */
	public static Request createComplaintRequest(String userName, String content,
			String complaintType, String complaintTypeName, ArrayList<CharSequence> picList) {
		// Joins the picture URLs with a comma after each one, so ["a","b"] becomes "a,b,". A null
		// or empty list leaves the buffer empty. String concatenation turns a null element into
		// "null,".
		StringBuffer picListStr = new StringBuffer();
		if(picList != null && picList.size() > 0){
			for (CharSequence charSequence : picList) {
				picListStr.append(charSequence + ","); 
			}
		}
		final Request request = new Request(2012);
		request.put("shopping_operation_username", userName);
		request.put("shopping_operation_content", content);
		request.put("complaints_type_code", complaintType);
		request.put("complaints_type_name", complaintTypeName);
		// The complaints_pic key is added only when at least one picture was joined, so the reader
		// must allow it to be absent.
		if(picListStr.length() > 0){
			request.put("complaints_pic", picListStr.toString());
		}
		return request;
	}
	
	/**
	 * 获取报修详情
	 * @param repairid
	 * @return
	 */
	public static Request createRepairDetailRequest(int repairid) {
		// The repair id is an int, so the handler reads it with the int accessor.
		final Request request = new Request(8);
		request.put("orderdetailoperation_repairid", repairid);
		return request;
	}
	
	/**
	 * 登录成功之后获得用户绑定的房间 
	 * @param userid
	 * @param cellId
	 * @return
	 */
	public static Request createRoomUserRequest(String userid, String cellId) {
		// User and cell ids are stored under roomoperation_ keys to look up the rooms bound to the
		// user.
		final Request request = new Request(15);
		request.put("roomoperation_userid", userid);
		request.put("roomoperation_cellid", cellId);
		return request;
	}
	
	/**
	 * 物业费项目查询
	 * @param houseId
	 * @return
	 */
	public static Request createFeeTypeRequest(String houseId) {
		// Type 117 takes a house id under queryfeetypeoperation_houseid.
		final Request request = new Request(117);
		request.put("queryfeetypeoperation_houseid", houseId);
		return request;
	}
	
	/**
	 * 缴费历史查询
	 * @param userId
	 * @param pageNum
	 * @return
	 */
	public static Request createFeeHistoryRequest(String userId, String pageNum){
		// pageNum stays a String here, unlike the int pages in the order and patrol lists.
		final Request request = new Request(119);
		request.put("queryfeehistoryoperation_userid", userId);
		request.put("queryfeehistoryoperation_pagenum", pageNum);
		return request;
	}
	
	/**
	 * 查询物业费项目的历史
	 * @param userId
	 * @param itemName
	 * @return
	 */
	public static Request createFeeItemHistoryRequest(String userId, String itemName){
		// Reuses queryfeehistoryoperation_userid from createFeeHistoryRequest and replaces the
		// page with the item name, under type 120.
		final Request request = new Request(120);
		request.put("queryfeehistoryoperation_userid", userId);
		request.put("queryfeehistoryoperation_itemname", itemName);
		return request;
	}
	
	/**
	 * 查询物业费房间列表
	 * @param houseId
	 * @return
	 */
	public static Request createRoomListRequest(String houseId) {
		// The house id goes under the roomoperation_houseid key, which createRoomItemRequest also
		// uses.
		final Request request = new Request(115);
		request.put("roomoperation_houseid", houseId);
		return request;
	}
	
	/**
	 * 查询房间消费项目类型
	 * @param houseId
	 * @param buildingCode
	 * @return
	 */
	public static Request createRoomItemRequest(String houseId, String buildingCode) {
		// The buildingCode argument is written under roomoperation_itemcode, not under a building
		// key.
		final Request request = new Request(118);
		request.put("roomoperation_houseid", houseId);
		request.put("roomoperation_itemcode", buildingCode);
		return request;
	}
	
	/**
	 * 账单查询
	 * @param date 查询日期yyyy-mm-dd
	 * @param houseId 房间id
	 * @param pageNum
	 * @return
	 */
	public static Request createBillRequest(String date, String houseId, String pageNum){
		// The date is passed through as given. The javadoc expects yyyy-mm-dd, and nothing here
		// checks it.
		final Request request = new Request(116);
		request.put("querybilloperation_date", date);
		request.put("querybilloperation_houseid", houseId);
		request.put("querybilloperation_pagenum", pageNum);
		return request;
	}
	
	/**
	 * 多张图片上传请求，最多取前四个文件
	 * 
	 * @param files
	 * @return
	 */
	public static Request createFileUploadRequest(Map<Integer, File> files) {
		// Walks the map in its keySet iteration order and numbers the entries from 1. The first
		// four files go to file1 through file4 as absolute paths. Map keys are used only for
		// lookup, so a HashMap's order, not the key values, decides the slots, while a TreeMap
		// would fill them in ascending key order. A null File value throws NullPointerException at
		// getAbsolutePath.
		final Request request = new Request(6);
		int count = 1;
		Set<Integer> keys = files.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			Integer key = (Integer)i.next();
			File file = files.get(key);
			// Positions past four match no case, so a fifth and later entries are read but never
			// stored.
			switch (count) {
				case 1:
					request.put("file_upload_operation_file1", file.getAbsolutePath());
					break;
				case 2:
					request.put("file_upload_operation_file2", file.getAbsolutePath());
					break;
				case 3:
					request.put("file_upload_operation_file3", file.getAbsolutePath());
					break;
				case 4:
					request.put("file_upload_operation_file4", file.getAbsolutePath());
					break;
			}
			// The counter advances even after slot four, which is what makes every extra entry
			// fall through the switch.
			count++;
		}
		return request;
	}
	
	/**
	 * 多张图片上传请求，最多取前四个路径
	 * 
	 * @param files
	 * @return
	 */
	public static Request createFileUploadPathRequest(Map<Integer, String> files) {
		// Same slotting as createFileUploadRequest and the same type 6, but the map values are
		// already path strings and are stored as given. Both methods must keep the same file1 to
		// file4 keys for the shared handler.
		final Request request = new Request(6);
		int count = 1;
		Set<Integer> keys = files.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			Integer key = (Integer)i.next();
			switch (count) {
				case 1:
					request.put("file_upload_operation_file1", files.get(key));
					break;
				case 2:
					request.put("file_upload_operation_file2", files.get(key));
					break;
				case 3:
					request.put("file_upload_operation_file3", files.get(key));
					break;
				case 4:
					request.put("file_upload_operation_file4", files.get(key));
					break;
			}
			count++;
		}
		return request;
	}
	
	/**
	 * 单张图片异步上传请求
	 * 
	 * @param filePath 文件路径
	 * @return
	 */
	public static Request createSinglePicUploadRequest(String filePath) {
		// Type 61 carries one path for a single asynchronous picture upload.
		final Request request = new Request(61);
		request.put("fileuploadsinglepicoperation_filepath", filePath);
		return request;
	}
	
	/**
	 * 现场检查特约 
	 * @param address
	 * @param uId
	 * @param cellId
	 * @param picList
	 * @return
	 */
	public static Request createSiteInspectionRequest(String address, String uId,
			String cellId, ArrayList<CharSequence> picList) {
		// Pictures are joined as "a,b," as in createComplaintRequest. The urls key appears only
		// when at least one picture was given.
		StringBuffer picListStr = new StringBuffer();
		if(picList != null && picList.size() > 0){
			for (CharSequence charSequence : picList) {
				picListStr.append(charSequence + ","); 
			}
		}
		final Request request = new Request(7);
		request.put("submitsiteinspectionoperation_address", address);
		request.put("submitsiteinspectionoperation_u_id", uId);
		request.put("submitsiteinspectionoperation_cell_id", cellId);
		if(picListStr.length() > 0){
			request.put("submitsiteinspectionoperation_urls", picListStr.toString());
		}
		return request;
		
	}
	/**
	 * Copies thirteen RepairDetail fields and call arguments into Order_Update_ keys. The flag is
	 * stored as an int under Order_Update_type, and appraisefeeway goes under
	 * Order_Update_estimate. The key Order_Update_rerepairtel keeps its spelling. The picture list
	 * is joined with a comma after each entry.
	 */
	public static Request createOrderUpdateRequest(RepairDetail detail, String userId, String cellId,
													String userRole, int flag, String appraisefeeway, ArrayList<CharSequence> picList) {
		StringBuffer picListStr = new StringBuffer();
		if(picList != null && picList.size() > 0){
			for (CharSequence charSequence : picList) {
				picListStr.append(charSequence + ","); 
			}
		}
		final Request request = new Request(13);
		// Every detail field is dereferenced, so a null detail throws NullPointerException here.
		request.put("Order_Update_repairid", detail.repairid);
		request.put("Order_Update_repairperson", detail.repairperson);
		request.put("Order_Update_rerepairtel", detail.repairtel);
		request.put("Order_Update_repairtype", detail.repairtype);
		request.put("Order_Update_repairaddress", detail.repairaddress);
		request.put("Order_Update_repairreason", detail.repairreason);
		request.put("Order_Update_remark", detail.remarks);
		request.put("Order_Update_userid", userId);
		request.put("Order_Update_cellid", cellId);
		request.put("Order_Update_satisfaction", detail.satisfaction);
		request.put("Order_Update_satisfactionmsg", detail.satisfactionmsg);
		request.put("Order_Update_repairnote", detail.repairsnote);
		request.put("Order_Update_repairstate", detail.repairstate);
		request.put("Order_Update_userrole", userRole);
		request.put("Order_Update_type", flag);
		request.put("Order_Update_estimate", appraisefeeway);
		
		// The picture key is added only when at least one entry was joined.
		if(picListStr.length() > 0){
			request.put("Order_Update_pic", picListStr);
		}
		return request;
	}
	
	/**
	 * 发起维修对应的Request
	 * @param userId
	 * @param repairPerson
	 * @param repairType
	 * @param repairTel
	 * @param repairAddress
	 * @param mark
	 * @param repairReason
	 * @param cellId
	 * @param picList
	 * @param equipmentId
	 * @param repairStatus
	 * @param houseId
	 * @return
	 */
	public static Request createLaunchRepairRequest(String userId, String repairPerson,
			int repairType, String repairTel, String repairAddress,
			String mark, String repairReason, String cellId, ArrayList<CharSequence> picList, String equipmentId, String repairStatus, String houseId) {
		// Eleven Launch_RepairOperation_ keys plus optional urls. repairType is an int and the
		// rest are strings, so the reader must match each type.
		StringBuffer picListStr = new StringBuffer();
		if(picList != null && picList.size() > 0){
			for (CharSequence charSequence : picList) {
				picListStr.append(charSequence + ","); 
			}
		}
		final Request request = new Request(5);
		request.put("Launch_RepairOperation_userid", userId);
		request.put("Launch_RepairOperation_repairperson", repairPerson);
		// Stored as an int, the only numeric value in this request.
		request.put("Launch_RepairOperation_repairtype", repairType);
		request.put("Launch_RepairOperation_rerepairtel", repairTel);
		request.put("Launch_RepairOperation_repairaddress", repairAddress);
		request.put("Launch_RepairOperation_mark", mark);
		request.put("Launch_RepairOperation_repairreason", repairReason);
		request.put("Launch_RepairOperation_cellid", cellId);
		request.put("Launch_RepairOperation_equipmentid", equipmentId);
		request.put("Launch_RepairOperation_repairstatus", repairStatus);
		request.put("Launch_RepairOperation_houseid", houseId);
		// Like the other picture lists, the urls key is omitted when no pictures were supplied.
		if(picListStr.length() > 0){
			request.put("Launch_RepairOperation_urls", picListStr.toString());
		}
		return request;
	}
	
	/**
	 * 工单列表Request
	 * @param userId
	 * @param date
	 * @param cellId
	 * @param minId
	 * @param pageNum
	 * @return
	 */
	public static Request createPatrolListRequest(String userId, String date, String cellId,
			String minId, int pageNum) {
		// The date, cell and min id are strings, and the page is an int under
		// patrol_list_operation_pagenum.
		final Request request = new Request(9);
		request.put("patrol_list_operation_userid", userId);
		request.put("patrol_list_operation_date", date);
		request.put("patrol_list_operation_cellid", cellId);
		request.put("patrol_list_operation_minid", minId);
		request.put("patrol_list_operation_pagenum", pageNum);
		return request;
	}
	
	/**
	 * The int id goes under the mixed-case key PatrolDetailOperation_id.
	 */
	public static Request createPatrolDetailRequest(int id) {
		final Request request = new Request(10);
		request.put("PatrolDetailOperation_id", id);
		return request;
	}
	
	/**
	 * 角色查询
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createRolesRequest(String userId, String cellId) {
		// Roles are looked up per user and cell, under type 17.
		final Request request = new Request(17);
		request.put("roles_operation_userid", userId);
		request.put("roles_operation_cellid", cellId);
		return request;
	}
	
	/**
	 * 小区获取
	 * @param cityId
	 * @param x
	 * @param y
	 * @return
	 */
	public static Request createCommunitiesByCoordinateRequest(String cityId, double x, double y) {
		// x and y are stored as doubles, so the reader must use the double accessor. Despite its
		// name, cityId is written under the "_city" key.
		final Request request = new Request(23);
		request.put("querycommunitiesbycoordinateoperation_city", cityId);
		request.put("querycommunitiesbycoordinateoperation_x", x);
		request.put("querycommunitiesbycoordinateoperation_y", y);
		return request;
	}
	
	/**
	 * A single user id is sent for type 27.
	 */
	public static Request createCommunitiesPushTagRequest(String userId) {
		final Request request = new Request(27);
		request.put("query_communities_push_tag_userId", userId);
		return request;
	}
	
	/**
	 * isOwnerCell stays a String, so the caller passes whatever flag text the server expects.
	 */
	public static Request createUpdateOwnerPushTagRequest(String userId, String cityId, String isOwnerCell) {
		final Request request = new Request(28);
		request.put("update_owner_push_tag_userId", userId);
		request.put("update_owner_push_tag_cityId", cityId);
		request.put("update_owner_push_tag_isOwnerCell", isOwnerCell);
		return request;
	}
	
	/**
	 * 查看个人信息
	 * @param userId
	 * @return
	 */
	public static Request createPersonInfoRequest(String userId) {
		// The user id goes under the operation_showpersoninfo_ key.
		final Request request = new Request(22);
		request.put("operation_showpersoninfo_userid", userId);
		return request;
	}
	/**
	 * 保存个人信息
	 * @param userId
	 * @param userName
	 * @param userSex
	 * @param userJob
	 * @param userTaste
	 * @param userHeaderImgUrl
	 * @return
	 */
	public static Request createUserDataRequest(String userId, String userName, String userSex,
			String userJob, String userTaste, String userHeaderImgUrl, String berthCode, 
			String floorCode, String houseCode, String cellId) {
		// Ten profile fields. userTaste goes under the interest key and berthCode under the
		// defaultcode key, so the keys do not follow the argument names.
		final Request request = new Request(18);
		request.put("userdata_operation_userid", userId);
		request.put("userdata_operation_username", userName);
		request.put("userdata_operation_sex", userSex);
		request.put("userdata_operation_job", userJob);
		request.put("userdata_operation_interest", userTaste);
		request.put("userdata_operation_headimg", userHeaderImgUrl);
		request.put("userdata_operation_defaultcode", berthCode);
		request.put("userdata_operation_floorcode", floorCode);
		request.put("userdata_operation_housecode", houseCode);
		request.put("userdata_operation_cellid", cellId);
		return request;
	}
	
	public static Request createBusinessSubmitRequest(String userId, String businessName, String firstTypeCode,
	                               String secondTypeCode,String businessAddr, double latitude, double longitude,
	                               String businessPhone,String businessTime,String industryTypeCode,
	                               String areaId, String urls,Context mContext){
	  // Fills a raw HashMap with server field names and wraps it in MapParams under "map", not a
	  // JSON string. The handler for type 1002 reads that wrapper.
	  Request request = new Request(1002);
      HashMap map=new HashMap();
      map.put("userId", userId);
      map.put("bName", businessName);
      map.put("firstLevel", firstTypeCode);
      map.put("secondLevel", secondTypeCode);
      map.put("address", businessAddr);
      // Concatenating with "" turns each double into its Java text, for example 31.2 becomes
      // "31.2".
      map.put("latitude", ""+latitude);
      map.put("longitude", ""+longitude);
      map.put("phone", businessPhone);
      map.put("businessHours", businessTime);
      map.put("businessScope", industryTypeCode);
      map.put("cityId", areaId);
      // The single-argument URLEncoder.encode uses the platform default charset. A null urls
      // throws NullPointerException.
      map.put("files", URLEncoder.encode(urls));
      // The app version info rides along in the same map as the business fields.
      map.put("versionInfo", AppUtils.getVersionInfo(mContext));
      MapParams params=new MapParams(map);
      request.put("map", params);
	  return request;
	}

	public static Request createCollectListRequest(String collectType, String userId, String udid,
			int page, String cityId, String communityCode, Context mContext) {
		// Builds a HashMap and serializes it with Gson into "json". Complex-key serialization has
		// no effect on these String keys. With Gson's default settings, entries whose value is
		// null are left out of the output. The page is converted to a string first, so 3 is sent
		// as "3", not 3.
		final Request request = new Request(1041);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("collectType", collectType);
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("page", ""+page);
		map.put("cityId", cityId);
		map.put("communityCode", communityCode);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		request.put("json", gson.toJson(map));
		return request;
	}

	public static Request createCollectListSecondaryRequest(String collectType, String userId, String udid,
			int page, String cityId, String communityCode, Context mContext) {
		// The map body is identical to createCollectListRequest's. Only the type, 1042, differs,
		// so the handler decides which list is returned.
		final Request request = new Request(1042);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("collectType", collectType);
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("page", ""+page);
		map.put("cityId", cityId);
		map.put("communityCode", communityCode);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		request.put("json", gson.toJson(map));
		return request;
	}

	public static Request createGoodsListRequest(
			String userId,
			String udid, String typecode,String keyword, String secondLevelCode,
			int page,
			String city	,Context mContext
			
		){
			// A non-null keyword wins: it is sent as bName and typecode is ignored. Only when
			// keyword is null does a non-null typecode become a nested
			// "typeset":{"secondLevel":...} object. When both are null, neither key appears.
			final Request request = new Request(1003);
			final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
			HashMap map=new HashMap();
			if (null != keyword) {
				map.put("bName", keyword);
			} else if(null != typecode) {
				Map typesetMap=new HashMap();
				typesetMap.put("secondLevel", typecode);
				map.put("typeset", typesetMap);
			}
			map.put("userId", userId);
			// The argument named secondLevelCode is sent as communityCode.
			map.put("communityCode",secondLevelCode);
			map.put("udid",udid);
			// The page is stored as an Integer, so Gson emits a JSON number here, where the
			// collect lists emit a quoted string.
			map.put("page",page);
			map.put("cityId",city);
			map.put("versionInfo", AppUtils.getVersionInfo(mContext));
			
			request.put("json", gson.toJson(map));
			return request;
		}

	public static Request createHotGoodsRequest(String communityCode, String udid, String cityId, Context mContext) {
		// Shares type 1003 with createGoodsListRequest. The integer isQueryHot=1 is what separates
		// a hot-goods query from a keyword or type search.
		final Request request = new Request(1003);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("communityCode", communityCode);
		map.put("udid", udid);
		map.put("isQueryHot", 1);
		map.put("cityId", cityId);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		request.put("json", gson.toJson(map));
		return request;
	}
	
	public static Request createClassifyListRequest(
			String secondLevelCode,String industryLevel1, String industryLevel2,
			String userId,
			String udid,int page,String communityCode,String circleTitle,Context mContext	
		){
			// industryLevel1 and industryLevel2 go out as "type" and "classify". The page is a
			// number in the JSON.
			final Request request = new Request(1021);
			final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
			HashMap map=new HashMap();
			map.put("secondLevel", secondLevelCode);
			map.put("type", industryLevel1);
			map.put("classify", industryLevel2);			
			map.put("page", page);
			map.put("communityCode", communityCode);	
			map.put("userId", userId);
			map.put("udid", udid);
			map.put("circleTitle", circleTitle);

			map.put("versionInfo", AppUtils.getVersionInfo(mContext));

			request.put("json", gson.toJson(map));
			return request;
		}

	public static Request createPublishPostRequest(String userId, String nickname, String secondLevel,
			String type, String classify, String title, String content, String udid,
			List<ChatListResult.ChatItem.PropertyItem> properties, List<String> files, String communityCode, Context mContext) {
		// Unlike the Gson-JSON builders, this one wraps a String-to-String map in MapParams under
		// "map". Nested data therefore has to be flattened to text first.
		Request request = new Request(1022);
		HashMap<String, String> map=new HashMap<String,String>();
		map.put("userId", userId);
		map.put("nickname", nickname);
		map.put("secondLevel", secondLevel);
		map.put("type", type);
		map.put("classify", classify);
		map.put("title", title);
		map.put("content", content);
		map.put("udid", udid);
		map.put("communityCode", communityCode);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		Gson gson = new GsonBuilder().create();
		gson.toJson(properties);
		// The property list is serialized to its own JSON text and stored as a string value, so
		// the server receives JSON inside a field.
		map.put("propertyList", gson.toJson(properties));
		StringBuffer sb=new StringBuffer();
		// A null files list is allowed and yields an empty "files" value. Otherwise each path is
		// URL-encoded and followed by a comma, so ["a b"] becomes "a+b,".
		if (files != null) {
			for (String file : files) {
				sb.append(URLEncoder.encode(file)).append(",");
			}
		}
		map.put("files", sb.toString());
		request.put("map", new MapParams(map));
		return request;
	}

	public static Request createBusinessPageRequest(String userId, String udid, String bId,
			String communityCode, int page, String cityId, Context mContext) {
		// Type 1004 takes the business id and page, with the page as a JSON number.
		final Request request = new Request(1004);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("bId", bId);
		map.put("communityCode", communityCode);
		map.put("page", page);
		map.put("cityId", cityId);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		request.put("json", gson.toJson(map));
		return request;
	}

	public static Request createBusinessFirstPageRequest(String userId, String udid, String bId,
			String communityCode, String cityId, Context mContext) {
		// Fixes the page at 1 and delegates, so the first page and later pages share one request
		// shape.
		return RequestFactory.createBusinessPageRequest(userId, udid, bId, communityCode, 1, cityId, mContext);
	}

	public static Request createReviewPayloadRequest(CommentRequest reviewPayload) {
		// The caller-built bean is serialized as is. Its Gson field names become the JSON keys.
		final Request request = new Request(1005);
		request.put("json", new GsonBuilder().create().toJson(reviewPayload));
		return request;
	}

	public static Request createReviewRequest(String userId, String udid, String bId, String quoteUserId,
			String review, String reviewType, String cityId, Context mContext) {
		// Fills a ReviewInfo, nests it in a CommentRequest with user, city and version data, and
		// serializes the whole object.
		final Request request = new Request(1006);
		CommentRequest payload = new CommentRequest();
		CommentRequest.ReviewInfo reviewItem = new CommentRequest.ReviewInfo();
		reviewItem.setbId(bId);
		reviewItem.setQuoteUserId(quoteUserId);
		reviewItem.setReview(review);
		reviewItem.setReviewType(reviewType);
		// The review time is the moment this request is built, formatted with
		// DateUtils.dateTimeFormat, not the moment it is sent.
		reviewItem.setReviewTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
		payload.setUdid(udid);
		payload.setUserId(userId);
		payload.setReview(reviewItem);
		payload.setCityId(cityId);
		payload.setVersionInfo(AppUtils.getVersionInfo(mContext));
		// A plain GsonBuilder is used. Field names of CommentRequest and ReviewInfo decide the
		// JSON shape.
		String json = new GsonBuilder().create().toJson(payload);
		request.put("json", json);
		// Logs the final JSON at verbose level with the class TAG.
		Log.v(TAG, "json---->" + json);
		return request;
	}
	
	public static Request createCollectToggleRequest(
			String userId,
			String udid,
			String collectId,
			String collectType,
			boolean isAdd,
			Context mContext
		){
		// The collect id and type are nested under "collect". The remaining fields sit at the top
		// level.
		final Request request = new Request(1007);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HashMap map=new HashMap();
		HashMap collectMap=new HashMap();
		collectMap.put("collectId", collectId);
		collectMap.put("collectType", collectType);
		map.put("collect", collectMap);
		// The boolean becomes the string "1" for add or "0" for remove.
		map.put("isAdd", isAdd?"1":"0");
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));

		request.put("json", gson.toJson(map));
		return request;
	}
	
	public static Request createBidRequest(
			String userId,
			String udid,
			String bid,
			String cityId,
			Context mContext
	){
		// Type 1008 takes the business id under the lowercase key "bid", which differs from the
		// "bId" used elsewhere.
		final Request request = new Request(1008);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		
		HashMap map=new HashMap();
		map.put("bid", bid);
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("cityId", cityId);
		map.put("versionInfo", AppUtils
				.getVersionInfo(mContext));
		
		request.put("json", gson.toJson(map));
		
		return request;
	}
	
	public static Request createUploadFilesRequest(
			String userId,
			String udid,
			String bId,
			List<String> files,Context mContext
	){
		// Same MapParams style as createPublishPostRequest. The files list is iterated without a
		// null check, so a null list throws NullPointerException, and each entry is URL-encoded
		// with a trailing comma.
		Request request = new Request(1009);
		HashMap<String, String> map=new HashMap<String,String>();
		map.put("userId", userId);
		map.put("bId", bId);
		map.put("udid", udid);
		map.put("versionInfo", AppUtils
				.getVersionInfo(mContext));
		StringBuffer sb=new StringBuffer();
		for (String file : files) {
			sb.append(URLEncoder.encode(file)).append(",");
		}
		map.put("files", sb.toString());
		request.put("map", new MapParams(map));
		return request;
	}
	
	public static Request createCircleListRequest(
		String userId,
		String udid,
		String circleId,
		int page,
		Context mContext
	) {
		// Sends the circle id and page, with the page as a JSON number, for type 1023.
		Request request = new Request(
				1023);
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HashMap map = new HashMap();
		map.put("circleId", circleId);
		map.put("userId", userId);
		map.put("udid", udid);
		map.put("page", page);
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));

		String json = gson.toJson(map);

		request.put("json", json);
		return request;
	}
	
	public static Request createCircleFirstPageRequest(
		String userId,
		String udid,
		String circleId,
		Context mContext
	) {
		// Delegates with page 1, like createBusinessFirstPageRequest.
		return RequestFactory.createCircleListRequest(userId, udid,
				circleId, 1,mContext);
	}
	public static Request createSecondLevelRequest(
		String userId,
		String udid,
		String secondLevel,
		Context mContext
		) {
			// Type 1024 takes the secondLevel code with the user and device ids.
			Request request = new Request(
					1024);
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
					.create();
			HashMap map = new HashMap();
			map.put("secondLevel", secondLevel);
			map.put("userId", userId);
			map.put("udid", udid);
			map.put("versionInfo", AppUtils.getVersionInfo(mContext));
			String json = gson.toJson(map);

			request.put("json", json);
			return request;
	}
	public static Request createTuangouCollectRequest(String userId, String collectType,
			String pageNum, String pageSize,Context context){
		// Hand-built envelope with action "tuangoucollect", reusing that text as errorMsg. Page
		// number and size are quoted strings, and the header fragment follows the data object
		// inside body.
		Request request = new Request(1051);
		String data="{\"head\":{\"action\":\"tuangoucollect\",\"resultCode\":\"0\",\"errorMsg\":\"tuangoucollect\"}"
				+ ",\"body\":{\"data\":{\"userId\":\""+userId+"\",\"collectType\":\""+collectType+"\","
				+ "\"pagenum\":\""+pageNum+"\",\"pagecount\":\""+pageSize+"\"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", data);
		return request;
		
	}

	public static Request createCircleIdsRequest(String userId,List<String> circleId,Context mContext){
		// circleIdList is first serialized to JSON text and then placed in the map, so the outer
		// JSON holds it as a string, e.g. "circleIdList":"[\"a\",\"b\"]".
		Request request = new Request(
				1025);
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HashMap map = new HashMap();
		map.put("userId", userId);
		map.put("circleIdList", gson.toJson(circleId));
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		String json = gson.toJson(map);

		// The first circle id is also stored on its own. An empty list throws
		// IndexOutOfBoundsException and a null list throws NullPointerException.
		request.put("circleId", circleId.get(0));
		request.put("json", json);
		return request;
	}
	public static Request createUserScoreRequest(String userId) {
		// Type 26 takes only the user id.
		final Request request = new Request(26);
		request.put("user_score_operation_userid", userId);
		return request;
		
	}
	public static Request createCompanyRequest(
			String userId,
			String udid,
			String companyId,
			Context mContext
	){
		// This map uses the lowercase key "userid", while most Gson payloads in this class use
		// "userId".
		final Request request = new Request(1010);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("userid", userId);
		map.put("companyId", companyId);
		map.put("udid", udid);
		map.put("versionInfo", AppUtils
				.getVersionInfo(mContext));
		
		request.put("json", gson.toJson(map));
		return request;
	}
	
	public static Request createCouponsCollectRequest(String userId, String collectType,
			String pageNum, String pageSize,Context context){
		// Same envelope as createTuangouCollectRequest, with action and errorMsg set to
		// "couponscollect" and type 1052.
		Request request = new Request(1052);
		String data="{\"head\":{\"action\":\"couponscollect\",\"resultCode\":\"0\",\"errorMsg\":\"couponscollect\"}"
				+ ",\"body\":{\"data\":{\"userId\":\""+userId+"\",\"collectType\":\""+collectType+"\","
				+ "\"pagenum\":\""+pageNum+"\",\"pagecount\":\""+pageSize+"\"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", data);
		return request;
	}

	public static Request createStationCollectRequest(String cellId, String userId,
			String collectType, String pageNum,Context context){
		// The body carries only the data object. No buildRequestHeader fragment is appended,
		// unlike the two collect requests above.
		Request request = new Request(1053);
		String data="{\"head\":{\"action\":\"stationCollectList\",\"resultCode\":\"0\",\"errorMsg\":\"couponscollect\"}"
				+ ",\"body\":{\"data\":{\"cellId\":\""+cellId+"\",\"userId\":\""+userId+"\",\"collectType\":\""+collectType+"\","
				+ "\"pageNum\":\""+pageNum+"\"}}}";
		request.put("json", data);
		return request;
	}

	public static Request createUploadPayloadRequest(
			CorrectionInfo uploadPayload
	){
	    // The CorrectionInfo bean is serialized directly. Its fields define the JSON.
	    final Request request = new Request(1011);
        Gson gson=new GsonBuilder().create();
        String s=gson.toJson(uploadPayload);
        request.put("json", s);
        return request;
	}
	public static Request createMapParamsRequest(MapParams params){
		// Passes a caller-built MapParams through unchanged under "map" for type 1012.
		final Request request = new Request(1012);
		request.put("map", params);
		return request;
	}
	
	public static Request createUserPageRequest(
			String userId,
			int page,
			Context mContext
	){
	    // The page is converted to a string before serialization, so it is quoted in the JSON.
	    final Request request = new Request(1013);
	    final Gson gson=new GsonBuilder().enableComplexMapKeySerialization().create();
	    HashMap map=new HashMap();
	    map.put("userId",userId);
	    map.put("page", ""+page);
		map.put("versionInfo", AppUtils
				.getVersionInfo(mContext));
	    request.put("json", gson.toJson(map));

	    return request;
	}
	
	public static Request createCompanyIdsRequest(String userId,List<String> companyId,Context mContext){
		// Same double encoding as createCircleIdsRequest. The first company id is also stored
		// under "bid", so an empty or null list fails the same way.
		Request request = new Request(
				1014);
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HashMap map = new HashMap();
		map.put("userId", userId);
		map.put("companyIdList", gson.toJson(companyId));
		map.put("versionInfo", AppUtils.getVersionInfo(mContext));
		String json = gson.toJson(map);

		request.put("bid", companyId.get(0));
		request.put("json", json);
		return request;
	}
	/**
	 * 添加新地址
	 * @param opt_type
	 * @param addr_id
	 * @param userId
	 * @param userName
	 * @param provinceCode
	 * @param cityCode
	 * @param regionCode
	 * @param receiverStreet
	 * @param phoneNum
	 * @param isDefault
	 * @return
	 */
	public static Request createNewAddressRequest(String opt_type, String addr_id, String userId,
			String userName, String provinceCode, String cityCode, String regionCode,
			String receiverStreet, String phoneNum, String isDefault) {
		// opt_type and addr_id come first, so one type serves both add and edit. isDefault is
		// written under new_addr_isUsed.
		final Request request = new Request(3001);
		request.put("new_addr_optType", opt_type);
		request.put("new_addr_id", addr_id);
		request.put("new_addr_userId", userId);
		request.put("new_addr_receiverName", userName);
		request.put("new_addr_provinceCode", provinceCode);
		request.put("new_addr_cityCode", cityCode);
		request.put("new_addr_regionCode", regionCode);
		request.put("new_addr_receiverStreet", receiverStreet);
		request.put("new_addr_receiverPhone", phoneNum);
		request.put("new_addr_isUsed", isDefault);
		return request;
		
	}
	/**
	 * 地址列表请求
	 * @param userId
	 * @return
	 */
	public static Request createAddressListRequest(String userId) {
		// A single user id under addresslistoperation_userid.
		final Request request = new Request(3002);
		request.put("addresslistoperation_userid", userId);
		return request;
		
	}
	/**
	 * 我的订单列表
	 * @param userId
	 * @param dealstate
	 * @param pagenum
	 * @return
	 */
	public static Request createMyOrdersRequest(String userId, String dealstate,
			String pagenum) {
		// Type 3004 takes the order state filter and page number as strings.
		final Request request = new Request(3004);
		request.put("myorderslist_userid", userId);
		request.put("myorderslist_dealstate", dealstate);
		request.put("myorderslist_pagenum", pagenum);
		return request;
		
	}
	
	public static Request createEmptyOrderRequest(){
		// Type 3007 with no parameters.
		Request request = new Request(3007);
		return request;
	}
	
	/**
	 * 我的订单详情
	 * 
	 * @param userId
	 * @param dealstate
	 * @return
	 */
	public static Request createMyGoodsOrderRequest(String userId, String dealstate) {
		// Uses the mygoodsorderdetail_ prefix, which createGoodsOrderDetailRequest shares. The
		// type keeps them apart.
		final Request request = new Request(3005);
		request.put("mygoodsorderdetail_userid", userId);
		request.put("mygoodsorderdetail_dealstate", dealstate);
		return request;

	}

	/**
	 * 订单详情
	 * @param userId
	 * @param orderId
	 * @return
	 */
	public static Request createGoodsOrderDetailRequest(String userId, String orderId) {
		// Reuses mygoodsorderdetail_userid and adds orderid, under type 3006.
		final Request request = new Request(3006);
		request.put("mygoodsorderdetail_userid", userId);
		request.put("mygoodsorderdetail_orderid", orderId);
		return request;
	}

	/**
	 * 地址码表列表查询
	 * @param areaName
	 * @param areaType
	 * @return
	 */
	public static Request createAreaCodeListRequest(String areaName, String areaType) {
		// The area name and area type select which code table entries are returned.
		final Request request = new Request(3003);
		request.put("areacodelistoperation_areaname", areaName);
		request.put("areacodelistoperation_areatype", areaType);
		return request;
		
	}
	/**
	 * 商家商品列表手义接口
	 * @param partnerId
	 * @param cellId
	 * @param goodsTitle
	 * @param secondClassify
	 * @param softType
	 * @param flagId 作为pageNum传给服务器
	 * @param context
	 * @return
	 */
	public static Request createGoodsSubmitRequest(String partnerId,
			String cellId, String goodsTitle, String secondClassify,
			String softType, String flagId, Context context) {
		// Hand-built JSON with action "goodssubData". All six filters are quoted strings inside
		// data, and the header fragment is spliced after data within body.
		final Request request = new Request(65317);
		String json = "{\"head\":{\"action\":\"goodssubData\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"partnerId\":\""+partnerId+"\",\"cellId\":\""+cellId+"\",\"goodsTitle\":\""+goodsTitle+"\","
				+ "\"secondClassify\":\""+secondClassify+"\",\"softType\":\""+softType+"\","
				+ "\"pageNum\":\""+flagId+"\"},"
				+ AppUtils.buildRequestHeader(context) + "}}";

		request.put("json", json);
		return request;

	}
	/**
	 * 获取商家分类
	 * @param context
	 * @param partnerId
	 * @return
	 */
	public static Request createPartnerClassifyRequest(Context context, String partnerId) {
		// Only partnerId is sent in the data object. It is followed by the header fragment.
		final Request request = new Request(65318);
		String json = "{\"head\":{\"action\":\"obtainParnertClassify\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"partnerId\":\""+partnerId+"\"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 获取购物车数量
	 * @param userId
	 * @param context
	 * @return
	 */
	public static Request createShoppingCountRequest(String userId, Context context) {
		// The body holds only the data object with userId. No header fragment is added here.
		final Request request = new Request(65319);
		String json = "{\"head\":{\"action\":\"shoppingListcount\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"userId\":\""+userId+"\"}}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 购物车数量更新
	 * @param userId
	 * @param operationType
	 * @param partnerId
	 * @param publishId
	 * @param number
	 * @return
	 */
	public static Request createShoppingNewCountRequest(String userId, String operationType,
			String partnerId, String publishId, String number) {
		// Sets exactly the same type and five keys as createShoppingPublishCountRequest, so both
		// produce equivalent requests for the same arguments.
		final Request request = new Request(2009);
		request.put("shoppingupdate_operation_userId", userId);
		request.put("shoppingupdate_operation_opttype", operationType);
		request.put("shoppingupdate_operation_partnerid", partnerId);
		request.put("shoppingupdate_operation_publishid", publishId);
		request.put("shoppingupdate_operation_newcount", number);
		return request;
	}
	
	/**
	 * 商品详情
	 * @param publishId
	 * @param userId
	 * @return
	 */
	public static Request createGoodsDetailRequest(String publishId, String userId) {
		// The publishId argument is sent as goodsdetailOperation_goodsId.
		final Request request = new Request(10007);
		request.put("goodsdetailOperation_goodsId", publishId);
		request.put("goodsdetailOperation_userId", userId);
		return request;
	}
	
	
	/**
	 * 线上支付下单
	 * @param orderId
	 * @param payMoney
	 * @param payTime
	 * @param payPersion
	 * @param otherRemark
	 * @param otherTradeId
	 * @param otherReturnTime
	 * @param payType
	 * @param payRemark
	 * @param orderType
	 * @param context
	 * @return
	 */
	public static Request createOtoPayOrderRequest(String orderId, String payMoney,
			String payTime, String payPersion, String otherRemark, String otherTradeId,
			String otherReturnTime, String payType, String payRemark, String orderType, Context context) {
		// Ten payment fields go into data. payPersion is emitted as "payPerson" and otherTradeId
		// as "otherTradeid", so the JSON names are set here, not by the arguments.
		final Request request = new Request(65320);
		String json = "{\"head\":{\"action\":\"otopayorders\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"orderId\":\""+orderId+"\",\"payMoney\":\""+payMoney+"\","
				+ "\"payTime\":\""+payTime+"\",\"payPerson\":\""+payPersion+"\",\"otherRemark\":\""+otherRemark+"\","
				+ "\"otherTradeid\":\""+otherTradeId+"\",\"otherReturnTime\":\""+otherReturnTime+"\",\"payType\":\""+payType+"\","
				+ "\"orderType\":\""+orderType+"\",\"payRemark\":\""+payRemark+"\"},list:[],"
				+ ""+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	/**
	 * telNo(电话号码) pageNum(页码)  cellId(小区码)
	 * @param telNo
	 * @return
	 */
	public static Request createOrderListByTelRequest(String telNo,String pageNum,String cellId) {
		// Looks up repair orders by phone number, using the same orderlistoperation_ prefix as
		// createOrderListRequest, with a string page.
		final Request request = new Request(3008);
		request.put("orderlistoperation_telno", telNo);
		request.put("orderlistoperation_pagenum", pageNum);
		request.put("orderlistoperation_cellid", cellId);
		return request;
	}
	/**
	 * 投诉实时回访接口
	 * @param id
	 * @param visitScore
	 * @param visitConent
	 * @param context
	 * @return
	 */
	public static Request createComplaintRealRequest(String id, String visitScore,
			String visitConent, Context context) {
		// Only visitContent goes through Gson.toJson, which adds its own quotes and escapes, so
		// free text with quotes stays valid. A null content becomes the bare literal null. id and
		// visitScore are placed between quotes as is.
		final Request request = new Request(625);
		String json = "{\"head\":{\"action\":\"complaintReal\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"id\":\""+id+"\",\"visitScore\":\""+visitScore+"\",\"visitContent\":"+new Gson().toJson(visitConent)+"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 服务号应用支付获得用户支付手续费
	 */
	public static Request createPayPalFeeRequest(String orderId, String orderAmount,
			String tradeType, String orderType) {
		// payType is fixed to "sp" here. createBankPayFeeRequest uses the same type 5001 and
		// differs in these payType and description keys.
		final Request request = new Request(5001);
		request.put("payPalFee_orderId", orderId);
		request.put("payPalFee_orderAmount", orderAmount);
		request.put("payPalFee_tradeType", tradeType);
		request.put("payPalFee_orderType ", orderType);
		request.put("payPalFee_payType", "sp");
		return request;
	}
	
	/**
	 * 网银支付 获得支付手续费
	 */
	public static Request createBankPayFeeRequest(String orderId, String orderAmount,
			String tradeType, String payRemark) {
		// Shares type 5001 and three keys with createPayPalFeeRequest.
		final Request request = new Request(5001);
		request.put("payPalFee_orderId", orderId);
		request.put("payPalFee_orderAmount", orderAmount);
		request.put("payPalFee_tradeType", tradeType);
		// 网银支付中payType固定为wy， orderType改名为orderDescription
		request.put("payPalFee_payType", "wy");
		request.put("payPalFee_orderDescription", payRemark);
		return request;
	}
	
	/**
	 * 提交订单
	 * @param context
	 * @param items    所购买的物品
	 * @param totalFee 总费用
	 * @param userId   用户名
	 * @param cellId   小区id	
	 * @param houseId
	 * @return
	 */
	public static Request createSubmitOrderRequest(Context context, String items, String totalFee, String userId, String cellId, String houseId) {
		// The items string is placed raw after list:, so the caller must pass JSON array text such
		// as [{...}]. It is not quoted or escaped here.
		final Request request = new Request(65321);
		String json = "{\"head\":{\"action\":\"submitOrder\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"totalFee\":\""+totalFee+"\",\"userId\":\""+userId+"\","
				+ "\"cellId\":\""+cellId+"\",\"houseId\":\""+houseId+"\"},list:"+items+","
				+ AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 订单支付
	 * @param context
	 * @param orderId
	 * @param totalFee 总费用
	 * @param userId   用户名
	 * @param cellId   小区id	
	 * @param houseId
	 * @param payType  支付方式
	 * @return
	 */
	public static Request createOrderPayFeeRequest(Context context, String orderId, String totalFee, String userId, 
			String cellId, String houseId, String payType) {
		// Six payment fields go into data, with an empty list and the header fragment appended.
		final Request request = new Request(65328);
		String json = "{\"head\":{\"action\":\"orderPayFee\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"orderId\":\""+orderId+"\",\"userId\":\""+userId+"\",\"cellId\":\""+cellId+"\",\"totalFee\":\""+totalFee+"\","
				+ "\"payType\":\""+payType+"\",\"houseId\":\""+houseId+"\"},\"list\":[],"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 在线咨询列表查询
	 * @param indbTime
	 * @param pageNum
	 * @return
	 */
	public static Request createConsultingListRequest(String indbTime,String pageNum) {
		// The indbTime value travels as a string, alongside the page number, for type 2018.
		final Request request = new Request(2018);
		request.put("consulting_indbtime", indbTime);
		request.put("consulting_pagenum", pageNum);
		return request;
	}
	
	/**
	 * 回复状态增加
	 * @param id
	 * @return
	 */
	public static Request createConsultingContentRequest(String id) {
		// The id argument is stored under consulting_content.
		final Request request = new Request(2019);
		request.put("consulting_content", id);
		return request;
	}
	
	/**
	 * 集中物业常见问题查询
	 * @param pageNum
	 * @param title
	 * @return
	 */
	public static Request createCommonProblemRequest(String pageNum,String title) {
		// Page and title are the only filters for the common-problem query.
		final Request request = new Request(2020);
		request.put("commonproblem_pagenum", pageNum);
		request.put("commonproblem_title", title);
		return request;
	}
	
	/**
	 * 
	 * @param userId--用户身份
	 * @param cellId--小区码
	 * @param person--人数
	 * @param address--地址
	 * @param picList--图片地址
	 * @return
	 */
	public static Request createIdentityApplyRequest(String userId, String cellId,
			String person, String address, ArrayList<CharSequence> picList) {
		// The picture list is joined with trailing commas, and identityapply_operation_urls is
		// omitted when no pictures exist.
		StringBuffer picListStr = new StringBuffer();
		if(picList != null && picList.size() > 0){
			for (CharSequence charSequence : picList) {
				picListStr.append(charSequence + ","); 
			}
		}
		final Request request = new Request(2016);
		request.put("identityapply_operation_userid", userId);
		request.put("identityapply_operation_cellId", cellId);
		request.put("identityapply_operation_person", person);
		request.put("identityapply_operation_address", address);
		if(picListStr.length() > 0){
			request.put("identityapply_operation_urls", picListStr.toString());
		}
		return request;
	}
	
	/**
	 * 获取攻略信息
	 * @param city
	 * @param cellId
	 * @return
	 */
	public static Request createStrategyRequest(String city, String cellId) {
		// City and cell id go under obtainStrategyOperation_ keys.
		final Request request = new Request(2030);
		request.put("obtainStrategyOperation_city", city);
		request.put("obtainStrategyOperation_cellId", cellId);
		return request;
		
	}
	
	/**
	 * 获取审批信息
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createApproveInfoRequest(String userId, String cellId){
		// User and cell id go under the obtainApproveInfoOperation_ prefix.
		final Request request = new Request(2017);
		request.put("obtainApproveInfoOperation_userid",userId);
		request.put("obtainApproveInfoOperation_cellid",cellId);
		return request;
	}
	
	
	/**
	 * 获取免费使用信息
	 * @return
	 */
	public static Request createNoParamRequest() {
		// Type 2021 with no parameters.
		final Request request = new Request(2021);
		return request;
		
	}
	
	/**
	 * 获取省钱列表
	 * @param classifyCodeList
	 * @param city
	 * @param cellId
	 * @param noClassFlag
	 * @param page
	 * @param context
	 * @return
	 */
	public static Request createSaveMoneyInfoRequest(
			List<Category> classifyCodeList, String city, String cellId,
			String noClassFlag, String page, Context context) {
		// Builds the categoryCode array exactly as createGroupListRequest does. Empty codes are
		// skipped, the trailing comma is removed, and a null code throws NullPointerException.
		final Request request = new Request(2022);
		StringBuffer sb = new StringBuffer();
		if (classifyCodeList != null && classifyCodeList.size() > 0) {
			for (Category category : classifyCodeList) {
				if(!category.categoryCode.equals("")){
					sb.append("{\"categoryCode\":\"" + category.categoryCode + "\"},");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		
		Log.v("MyRequestFactory", "getSaveMoneyInfos categoryCode----->" + sb.toString());

		// The head action comes from ApiUrls.queryPartnerListPath, so changing that constant
		// changes the action sent. The page goes out as pageNum, and noClassFlag is passed
		// through.
		String json = "{\"head\":{\"action\":\""+ApiUrls.queryPartnerListPath+"\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{\"data\":{\"city\":\"" + city + "\",\"cellId\":\"" + cellId + "\",\"noClassFlag\":\""
				+ noClassFlag + "\",\"pageNum\":\"" + page + "\"}," 
				+ "\"list\":["+ sb + "],"+AppUtils.buildRequestHeader(context)+"}}";
		
		Log.v("MyRequestFactory", "json--------->" + json);

		request.put("json", json);
		return request;

	}
	
	/**
	 * 点击省钱卡片，进入店铺信息
	 * @param city
	 * @param cellId
	 * @param partnerId
	 * @return
	 */
	public static Request createShopInfoRequest(String city, String cellId, String partnerId) {

		// City, cell id and partner id are stored under shopinfo_ keys.
		final Request request = new Request(2023);
		
		request.put("shopinfo_city", city);
		request.put("shopinfo_cellid", cellId);
		request.put("shopinfo_partnerid", partnerId);
		
		return request;
	}
	
	public static Request createNoParamRequest2() {
		// Type 2024 with no parameters.
		final Request request = new Request(2024);
		return request;
		
	}
	
	public static Request createNoParamRequest3() {
		// Type 2025 with no parameters.
		final Request request = new Request(2025);
		return request;
		
	}
	
	/**
	 * 添加商品收藏
	 * @param userId
	 * @param goodsId
	 * @param collectionFlag
	 * @param publishId
	 * @return
	 */
	public static Request createGoodsCollectionRequest(String userId,
			String goodsId, boolean collectionFlag, String publishId) {

		// The boolean is turned into "1" when true and "0" when false. The initial "0" is
		// overwritten in both branches.
		final Request request = new Request(2026);
		request.put("goods_collection_userid", userId);
		request.put("goods_collection_goodsid", goodsId);
		String collectFlag = "0";

		if (collectionFlag == true) {
			collectFlag = "1";
		} else {
			collectFlag = "0";
		}

		Log.v("MyRequestFactory",
				"addGoodsCollection collectionFlag----->" + collectionFlag
						+ "-------collectFlag" + collectFlag);
		request.put("goods_collection_collection_flag", collectFlag);
		request.put("goods_collection_publishId", publishId);
		return request;

	}
	
	/**
	 * 获取商品收藏列表
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static Request createGoodsCollectListRequest(String userId,
			String pageNum, String pageSize) {

		// pageSize is sent under goods_collect_pagecount.
		final Request request = new Request(2027);
		request.put("goods_collect_userid", userId);
		request.put("goods_collect_pagenum", pageNum);
		request.put("goods_collect_pagecount", pageSize);
		return request;

	}
	
	public static Request createRepairTypeRequest(String companyCode, String cellId) {
		// Type 2028 takes a company code and cell id to list repair types.
		final Request request = new Request(2028);
		request.put("repairtype_companycode", companyCode);
		request.put("repairtype_cellid", cellId);
		return request;
	}
	
	/**
	 * 报修返回房间的动态
	 * @param context
	 * @param cellId
	 * @return
	 */
	public static Request createCellDynamicRequest(Context context, String cellId) {
		// Hand-built envelope with action obtainCellDynamic. Only cellId goes in data, followed by
		// an empty list and the header fragment.
		final Request request = new Request(65329);
		String json = "{\"head\":{\"action\":\"obtainCellDynamic\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"cellId\":\""+cellId+"\"},\"list\":[],"
				+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 获取物业图片接口
	 * @param context
	 * @param cellId
	 * @param cityId
	 * @return
	 */
	public static Request createPropertyPictureRequest(Context context, String cellId, String cityId) {
		// The cityId argument is written as "city" in the JSON data.
		final Request request = new Request(65330);
		String json = "{\"head\":{\"action\":\"propertyManagerPicture\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"city\":\""+cityId+"\",\"cellId\":\""+cellId+"\"},\"list\":[],"
				+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 抄表任务
	 * @param cellId
	 * @param userId
	 * @return
	 */
	public static Request createMeterReadTaskRequest(String cellId, String userId) {
		// Cell and user ids under meterreadtask_ keys for type 2050.
		final Request request = new Request(2050);
		request.put("meterreadtask_cellId", cellId);
		request.put("meterreadtask_userId", userId);
		return request;
	}
	
	/**
	 * 抄表任务项
	 * @param taskId
	 * @param taskStatus
	 * @return
	 */
	public static Request createMeterTaskItemRequest(String taskId, String taskStatus) {
		// The task id and status filter go under meterreadtask_item_ keys.
		final Request request = new Request(2051);
		request.put("meterreadtask_item_taskId", taskId);
		request.put("meterreadtask_item_taskStatus", taskStatus);
		return request;
	}
	
	/**
	 * 抄表项
	 * @param taskId
	 * @param buildingcode
	 * @return
	 */
	public static Request createMeterReadItemRequest(String taskId, String buildingcode) {
		// Task id and building code select one building's meter items.
		final Request request = new Request(2052);
		request.put("meterread_item_taskId", taskId);
		request.put("meterread_item_buildingcode", buildingcode);
		return request;
	}
	
	/**
	 * 抄表项详情
	 * @param taskId
	 * @param buildingcode
	 * @param unitcode
	 * @return
	 */
	public static Request createMeterReadDetailRequest(String taskId, String buildingcode, String unitcode) {
		// The keys are written in the order task, unit, building, which differs from the argument
		// order. Each value still goes to its own key.
		final Request request = new Request(2053);
		request.put("meterread_item_detail_taskId", taskId);
		request.put("meterread_item_detail_unitcode", unitcode);
		request.put("meterread_item_detail_buildingcode", buildingcode);
		return request;
	}
	
	public static Request createMeterCommitRequest(String taskId, String meterid, String currentrecorddata, String optioncode){
		// Four strings submit one meter reading, including its option code.
		final Request request = new Request(2054);
		request.put("meterread_commit_taskId", taskId);
		request.put("meterread_commit_meterid", meterid);
		request.put("meterread_commit_currentrecorddata", currentrecorddata);
		request.put("meterread_commit_optioncode", optioncode);
		return request;
	}
	
	/**
	 * 服务号查询优惠券个数
	 * @param context
	 * @param userId
	 * @return
	 */
	public static Request createCouponCountRequest(Context context, String userId) {
		// The data object holds only userId.
		final Request request = new Request(65331);
		String json = "{\"head\":{\"action\":\"obtainCouponNumber\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
					+ "\"body\":{\"data\":{\"userId\":\""+userId+"\"},\"list\":[],"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 服务号获取优惠券列表
	 * @param context
	 * @param userId
	 * @param stateCode
	 * @param pageNum
	 * @return
	 */
	public static Request createCouponListRequest(Context context, String userId, String stateCode, String pageNum) {
		// Prints stateCode to standard output before building the JSON.
		final Request request = new Request(65332);
		System.out.println("========stateCode=========\n"+stateCode);
		String json = "{\"head\":{\"action\":\"queryCouponList\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"+
				"\"body\":{\"data\":{\"userId\":\""+userId+"\",\"stateCode\":\""+stateCode+"\",\"pageNum\":\""+pageNum+"\"},\"list\":[],"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 激活优惠券
	 * @param context
	 * @param userId
	 * @param activeCode
	 * @return
	 */
	public static Request createActivateCouponRequest(Context context, String userId, String activeCode) {
		// The activation code goes into data beside userId.
		final Request request = new Request(65333);
		String json = "{\"head\":{\"action\":\"activeCoupon\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
					+ "\"body\":{\"data\":{\"userId\":\""+userId+"\",\"activeCode\":\""+activeCode+"\"},\"list\":[],"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 根据用户与送货地址判断优惠券可用性
	 * @param userId  用户id
	 * @param addrId  地址id
	 * @return
	 */
	public static Request createCanUseCouponRequest(String userId, String addrId) {
		// The user and address ids decide which coupons are usable.
		final Request request = new Request(65334);
		request.put("canusecouponlist_operation_userid", userId);
		request.put("canusecouponlist_operation_addrId", addrId);
		return request;
	}
	
	/**
	 * user_cell表插入数据,更新创建时间
	 * @param userId
	 * @param cellId
	 * @param createTime
	 * @return
	 */
	public static Request createUserCellTimeRequest(String userId, String cellId, String createTime) {
		// Plain keys without a prefix. createUserCellRequest sends the same two keys without
		// createTime under a different type.
		final Request request = new Request(65335);
		request.put("userId", userId);
		request.put("cellId", cellId);
		request.put("createTime", createTime);
		return request;
	}
	
	/**
	 * user_cell表插入数
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createUserCellRequest(String userId, String cellId) {
		// The same userId and cellId keys as createUserCellTimeRequest and
		// createUserCellQueryRequest. Only the type differs.
		final Request request = new Request(65336);
		request.put("userId", userId);
		request.put("cellId", cellId);
		return request;
	}
	
	/**
	 * 上下架
	 * @param listedId 委托ID
	 * @param rentType
	 * @param houseRentId
	 * @return
	 */
	public static Request createHouseRentRequest(String listedId, String rentType, String houseRentId) {
		// createHouseRentDeleteRequest sends these same three keys. Type 65337 versus 65344
		// decides the action.
		final Request request = new Request(65337);
		request.put("listedId", listedId);
		request.put("rentType", rentType);
		request.put("houseRentId", houseRentId);
		return request;
	}
	
	/**
	 * 删除委托
	 * @param listedId
	 * @param rentType
	 * @param houseRentId
	 * @return
	 */
	public static Request createHouseRentDeleteRequest(String listedId, String rentType, String houseRentId) {
		// Identical keys to createHouseRentRequest, with only the type changed.
		final Request request = new Request(65344);
		request.put("listedId", listedId);
		request.put("rentType", rentType);
		request.put("houseRentId", houseRentId);
		return request;
	}
	
	/**
	 * 根据id信息获取委托信息
	 * @param listedId 值是委托id
	 * @return
	 */
	public static Request createListedRequest(String listedId) {
		// A single listedId key for type 65345.
		final Request request = new Request(65345);
		request.put("listedId", listedId);
		return request;
	}
	
	/**
	 * 查询上下架
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createUserCellQueryRequest(String userId, String cellId) {
		// Same two keys as createUserCellRequest, under type 65346.
		final Request request = new Request(65346);
		request.put("userId", userId);
		request.put("cellId", cellId);
		return request;
	}
	
	/**
	 * 上传预览或者提交多张图片
	 * @param list 图片地址
	 * @return
	 */
	public static Request createUrlListRequest(List<String> list) {
		// The list is wrapped in ImageUriList and stored under "url".
		ImageUriList uris=new ImageUriList(list);
		final Request request = new Request(65347);
		request.put("url", uris);
		return request;
	}
	
	/**
	 * 保存委托出租房屋信息
	 * @param context
	 * @param userId        用户id
	 * @param houseId       小区号
	 * @param houseType     户型
	 * @param houseArea     面积
	 * @param houseDirection   房屋朝向
	 * @param houseDecorate    装修
	 * @param rentType         租赁类型
	 * @param contactPerson    联系人
	 * @param contactTel       联系电话
	 * @param contactSex       联系人性别
	 * @param items         房屋信息
	 * @return
	 */
	public static Request createDelegationRequest(Context context, 
			String userId, String houseId, String houseType, String houseArea,
			String houseDirection, String houseDecorate, String rentType,
			String contactPerson, String contactTel, String contactSex, String items) {
		// Ten house fields go into data as quoted strings. The items text is placed raw after
		// list:, so it must already be JSON. The full JSON is printed to standard output.
		final Request request = new Request(65348);
		String json = "{\"head\":{\"action\":\"commitDelegation\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"}"
					+ ",\"body\":{\"data\":{\"userId\":\""+userId+"\",\"houseId\":\""+houseId+"\",\"houseType\":\""+houseType+"\",\"houseArea\":\""+houseArea+"\","
					+ "\"houseDirection\":\""+houseDirection+"\",\"houseDecorate\":\""+houseDecorate+"\",\"rentType\":\""+rentType+"\",\"contactPerson\":\""+contactPerson+"\","
					+ "\"contactTel\":\""+contactTel+"\",\"contactSex\":\""+contactSex+"\"},list:"+items+","+AppUtils.buildRequestHeader(context)+"}}";
		System.out.println("-----------commitDelegation-----------\n"+json);
		request.put("json", json);
		return request;
	}
	
	/**
	 * 根据用户id获取委托信息
	 * @param userId 值是用户id
	 * @return
	 */
	public static Request createUserIdRequest(String userId) {
		// Reuses the plain "userId" key for type 65349.
		final Request request = new Request(65349);
		request.put("userId", userId);
		return request;
	}
	
	/**
	 * 请求礼品列表
	 * @param userId          用户id
	 * @param giftType        礼品类型
	 * @param pageNum         获取第几页数据
	 * @return
	 */
	public static Request createGiftListRequest(String userId, String giftType,
			int pageNum) {
		// pageNum stays an int while the two ids are strings.
		final Request request = new Request(2056);
		request.put("userId", userId);
		request.put("gift_type", giftType);
		request.put("pageNum", pageNum);
		return request;

	}
	
	/**
	 * Both ints are turned into strings by concatenation, for example 2 becomes "2". The reader
	 * therefore gets strings, unlike createGiftListRequest's int page.
	 */
	public static Request createDetailTypeRequest(String userId, int pageNum, int detailType) {
		final Request request = new Request(65350);
		request.put("userId", userId);
		request.put("pageNum", "" + pageNum);
		request.put("detailType", "" + detailType);
		return request;
	}
	
	
	/**
	 * 积分明细列表查询
	 * @param userId
	 * @param cellId
	 * @param pageNum
	 * @param flag
	 * @return
	 */
	public static Request createIntegralListRequest(String userId, String cellId,
			String pageNum, String flag) {
		// The flag argument is written under integral_type.
		final Request request = new Request(2057);
		request.put("userId", userId);
		request.put("cellId", cellId);
		request.put("pageNum", pageNum);
		request.put("integral_type", flag);
		return request;
	}
	
	/**
	 * 兑换礼品
	 * @param activityId 活动id
	 * @param giftId 礼品id
	 * @return
	 */
	public static Request createGiftExchangeRequest(String activityId,
			String giftId) {
		// Activity and gift ids go under plain keys for type 2058.
		final Request request = new Request(2058);
		request.put("activityId", activityId);
		request.put("giftId", giftId);
		return request;
	}
	
	/**
	 * 扣除积分
	 * @param activityId 活动id
	 * @param userId
	 * @param integralFlag 积分值
	 * @return
	 */
	public static Request createIntegralCallRequest(String activityId,
			String userId, String integralFlag) {
		// integralFlag is sent under callIntegral.
		final Request request = new Request(2059);
		request.put("activityId", activityId);
		request.put("userId", userId);
		request.put("callIntegral", integralFlag);
		return request;
	}
	
	/**
	 * 活动评论
	 * @param activityId
	 * @param userId
	 * @param commentType
	 * @param reviewPersonId
	 * @param commentContent
	 * @return
	 */
	public static Request createActivityCommentRequest(String activityId,
			String userId, String commentType, String reviewPersonId,String commentContent) {
		// Five plain keys for type 2060. Key insertion order does not affect lookup.
		final Request request = new Request(2060);
		request.put("activityId", activityId);
		request.put("userId", userId);
		request.put("reviewPersonId", reviewPersonId);
		request.put("commentContent", commentContent);
		request.put("commentType", commentType);
		return request;

	}
	
	
	/**
	 * 评论类型切换
	 * @param activityId 活动id
	 * @param commentType 评论类型(1，点赞,2.评论)
	 * @return
	 */
	public static Request createCommentTypeRequest(String activityId,
			String commentType) {
		// Uses the lowercase key "commenttype", whereas createActivityCommentRequest uses
		// "commentType".
		final Request request = new Request(2061);
		request.put("activityId", activityId);
		request.put("commenttype", commentType);
		return request;

	}

	/**
	 * 礼品详情
	 * @param activityId 活动id
	 * @param giftId 礼品id
	 * @return
	 */
	public static Request createActivityGiftRequest(String activityId, String giftId) {
		// Same activityId and giftId keys as createGiftExchangeRequest, under type 65351.
		final Request request = new Request(65351);
		request.put("activityId", activityId);
		request.put("giftId", giftId);
		return request;

	}
	
	/**
	 * 实物礼品类请求
	 * @param activityId 活动id
	 * @param userId
	 * @param giftId 礼品id
	 * @param addrId 地址id
	 * @param orderType
	 * @return
	 */
	public static Request createGroupFieldsRequest(
			String activityId, String userId, String giftId,String addrId, String orderType) {
		// Key names are taken from IntegralExchangeCheckOperation constants, keeping writer and
		// reader in step.
		final Request request = new Request(65352);
		request.put(IntegralExchangeCheckOperation.activityIdKey, activityId);
		request.put(IntegralExchangeCheckOperation.userIdKey, userId);
		request.put(IntegralExchangeCheckOperation.giftIdKey, giftId);
		request.put(IntegralExchangeCheckOperation.orderTypeKey, orderType);
		request.put(IntegralExchangeCheckOperation.addrIdKey, addrId);
		return request;
	}
	
	/**
	 * 虚拟礼品
	 * @param activityId 活动id
	 * @param userId
	 * @param giftId 礼品id
	 * @param phoneNum 电话
	 * @return
	 */
	public static Request createVirtualGiftExchangeRequest(String activityId,
			String userId, String giftId, String phoneNum) {
		// The phoneNum argument is stored under SubmitIntegralExchangeOperation.orderIdKey.
		final Request request = new Request(65353);
		request.put(SubmitIntegralExchangeOperation.activityIdKey, activityId);
		request.put(SubmitIntegralExchangeOperation.userIdKey, userId);
		request.put(SubmitIntegralExchangeOperation.giftIdKey, giftId);
		request.put(SubmitIntegralExchangeOperation.orderIdKey, phoneNum);
		return request;
	}
	
	/**
	 * 服务类
	 * @param userId
	 * @param activityId
	 * @param addrId
	 * @return
	 */
	public static Request createServiceGiftOrderRequest(String userId,
			String activityId, String addrId) {
		// Keys are taken from AuctionOrderOperation constants.
		final Request request = new Request(2062);
		request.put(AuctionOrderOperation.userIdKey, userId);
		request.put(AuctionOrderOperation.addrIdKey, addrId);
		request.put(AuctionOrderOperation.activityIdKey, activityId);
		return request;
	}
	
	/**
	 * 查询cityCell表
	 * @param cityId
	 * @param cellId
	 * @return
	 */
	public static Request createCityCellRequest(String cityId, String cellId) {
		// City and cell id under plain keys for type 65360.
		final Request request = new Request(65360);
		request.put("cityId", cityId);
		request.put("cellId", cellId);
		return request;
	}
	
	/**
	 * 查询服务评论
	 * @param orderId 订单号
	 * @return
	 */
	public static Request createOrderIdRequest(String orderId) {
		// Only orderId for type 65361.
		final Request request = new Request(65361);
		request.put("orderId", orderId);
		return request;
	}
	
	/**
	 * 服务评论
	 * @param modifyType 
	 * @param orderId
	 * @param serviceId
	 * @param orderStatus
	 * @param orderType
	 * @param commentContent
	 * @param  userId
	 * @param serviceQuailty
	 * @param serviceEffect
	 * @return
	 */
	public static Request createServiceCommentRequest(String modifyType, String orderId, String serviceId,
			String orderStatus, String orderType, String commentContent,
			String userId, String serviceQuailty, String serviceEffect) {
		// Nine plain string keys. serviceQuailty keeps its spelling as the key name.
		final Request request = new Request(65362);
		request.put("modifyType", modifyType);
		request.put("orderId", orderId);
		request.put("orderStatus", orderStatus);
		request.put("orderType", orderType);
		request.put("commentContent", commentContent);
		request.put("userId", userId);
		request.put("serviceQuailty", serviceQuailty);
		request.put("serviceEffect", serviceEffect);
		request.put("serviceId", serviceId);
		return request;
	}
	
	/**
	 * 礼品兑取分类标题
	 * @return
	 */
	public static Request createNoParamRequest4() {
		// Type 2063 with no parameters.
		final Request request = new Request(2063);
		return request;
		
	}
	
	//第三方获取交易流水
	public static Request createPaymentRecordRequest(String cellId, String orderno,
			String ordertime, String amount) {
		// Cell id, order number, order time and amount, all strings under plain keys.
		final Request request = new Request(65363);
		request.put("cellId", cellId);
		request.put("orderno", orderno);
		request.put("ordertime", ordertime);
		request.put("amount", amount);
		return request;
	}
	
	/**
	 * 团购点餐评价查询
	 * @param content
	 * @return
	 */
	public static Request createContentRequest(String content){
		// The content string alone goes under "content".
		final Request request=new Request(65365);
		request.put("content", content);
		return request;
	}
	
	/**
	 * 提交订单进行物业缴费
	 * @param orderId
	 * @param subject
	 * @param type
	 * @param orderType
	 * @return
	 */
	public static Request createOrderPayRequest(String orderId, String subject, String type, String orderType) {
		// createOrderPayAltRequest writes the same four keys. Types 2064 and 2069 separate the
		// two.
		final Request request=new Request(2064);
		request.put("orderid", orderId);
		request.put("subject", subject);
		request.put("orderType", orderType);
		request.put("type", type);
		return request;
	}

	/**
	 * 获取商铺活动等列表
	 * @param cellid 小区码
	 * @param cityid 城市码
	 * @param typeFlag 1－物业、2－活动、3－商铺、4－餐厅
	 * @param pageNum
	 * @return
	 */
	public static Request createStationListRequest(String cellid, String cityid,
	                                               String typeFlag, String pageNum, Context mContext) {
		// userId comes from AppUtils.getUserIdOrEmpty instead of an argument. typeFlag is written
		// both inside the JSON as paramType and as the separate key param_type, so the handler can
		// branch on it without parsing the JSON.
		final Request request = new Request(2065);
		String json = "{\"head\":{\"action\":\"obtainStationList\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"cellId\":\""+cellid+"\",\"cityId\":\""+cityid+"\",\"paramType\":\""+typeFlag+"\",\"userId\":\""+AppUtils.getUserIdOrEmpty(mContext)+"\",\"pageNum\":\""+pageNum+"\"}," +
				AppUtils.buildRequestHeader(mContext) + "}}";
		request.put("json", json);
		request.put("param_type", typeFlag);
		return request;
	}
	//详情
	public static Request createStationQueryRequest(String cellid, String cityid,
	                                                String typeFlag, String pageNum, Context mContext) {
		// The JSON and param_type match createStationListRequest, including action
		// obtainStationList. Only the type 2068 differs.
		final Request request = new Request(2068);
		String json = "{\"head\":{\"action\":\"obtainStationList\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"cellId\":\""+cellid+"\",\"cityId\":\""+cityid+"\",\"paramType\":\""+typeFlag+"\",\"userId\":\""+AppUtils.getUserIdOrEmpty(mContext)+"\",\"pageNum\":\""+pageNum+"\"}," +
				AppUtils.buildRequestHeader(mContext) + "}}";
		request.put("json", json);
		request.put("param_type", typeFlag);
		return request;
	}
	
	/**
	 * 
	 * @param cellId 小区码
	 * @param userId 用户id
	 * @param collectType 类型（2.活动，3.受托）
	 * @param contentId
	 * @param collectFlag true：关注 false:取消关注
	 * @return
	 */
	public static Request createDailyCollectRequest(String cellId, String userId,
	                                                String collectType, String contentId, String collectFlag, Context mContext) {
		// collectFlag is a String here and is written inside quotes as given.
		final Request request = new Request(2066);
		String json = "{\"head\":{\"action\":\"dailyGreatestCollect\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"cellId\":\""+cellId+"\",\"userId\":\""+userId+"\",\"collectType\":\""+collectType+"\",\"collectFlag\":\""+collectFlag+"\","
				+"\"contentId\":\""+contentId+"\"}," +
				AppUtils.buildRequestHeader(mContext) + "}}";
		request.put("json", json);
		return request;
	}
	
	/**
	 * 
	 * @param cellId 小区码
	 * @param userId 用户id
	 * @param complaintContent
	 * @param contentId
	 * @return
	 */
	public static Request createDailyComplaintRequest(String cellId, String userId,
		String complaintContent, String contentId, Context mContext) {
		// Complaint text is written inside quotes as given, next to the content id.
		final Request request = new Request(2067);
		String json = "{\"head\":{\"action\":\"dailyGreatestComplaint\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"cellId\":\""+cellId+"\",\"userId\":\""+userId+"\",\"complaintContent\":\""+complaintContent+"\",\"contentId\":\""+contentId+"\"},"
				+AppUtils.buildRequestHeader(mContext) + "}}";
		request.put("json", json);
		return request;
	}
	
	
	/**
	 * 
	 * @param orderId
	 * @param subject
	 * @param type
	 * @param orderType
	 * @return
	 */	
	public static Request createOrderPayAltRequest(String orderId, String subject, String type, String orderType) {
		// Same four keys as createOrderPayRequest, under type 2069.
		final Request request=new Request(2069);
		request.put("orderid", orderId);
		request.put("subject", subject);
		request.put("orderType", orderType);
		request.put("type", type);
		return request;
	}
	
	/**
	 * 首次进入apk的查询
	 * @param cellId
	 * @param cityId
	 * @param adTime
	 * @return
	 */
	public static Request createCityDdnsPlaceholderRequest(String cellId, String cityId, String adTime) {
		// Cell, city and ad time go under plain keys for type 65393.
		final Request request = new Request(65393);
		request.put("cellId", cellId);
		request.put("cityId", cityId);
		request.put("adTime", adTime);
		return request;
	}
	
	/**
	 * 根据用户ID及小区码，查询用户对应小区的广告图
	 * @param cellId 小区码
	 * @param cityId 城市id
	 * @param userId 用户id
	 * @return
	 */
	public static Request createAdUserRequest(String cellId, String cityId, String userId){
		// Same cellId and cityId keys plus userId, under type 65394.
		final Request request = new Request(65394);
		request.put("cellId", cellId);
		request.put("cityId", cityId);
		request.put("userId", userId);
		return request;
	}

	/**
	 * 获取物联网设备
	 * @param userId
	 * @param cellId
	 */
	public static Request createIdvDeviceRequest(Context context, String userId, String cellId) {
		// The signature is whatever AppUtils.signParams returns for a map holding the same userid
		// and cellId values as the JSON data. A field added to data but not to this map is not
		// covered by the signature.
		Map mapParams = new HashMap();
		mapParams.put("userid", userId);
		mapParams.put("cellId", cellId);
		final Request request = new Request(65395);
		String json = "{\"head\":{\"action\":\"getIdvDevice\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"userid\":\"" + userId + "\",\"cellId\":\"" + cellId + "\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"}" + "," +
				AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 删除物联网设备
	 * @param id
	 * @param context
	 * @return
	 */
	public static Request createDeleteDeviceRequest(Context context, String id) {
		// Only the id is signed, and it is the only data field besides the signature.
		Map mapParams = new HashMap();
		mapParams.put("id", id);

		final Request request = new Request(65396);
		String json = "{\"head\":{\"action\":\"deleteIdvDevice\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"id\":\""+id+"\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"}" + ","+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 编辑设备信息
	 * @param context
	 * @param id
	 * @param deviceName
	 * @param deviceType
	 * @param userId
	 * @param deviceUid
	 * @param deviceDdns
	 * @param remark
	 * @return
	 */
	public static Request createEditDeviceRequest(Context context, String id, String deviceName,
	                                              String deviceType, String userId, String deviceUid,
	                                              String deviceDdns, String remark) {
		// All seven data fields are placed in the signed map under the same names they use in the
		// JSON, so the two lists have to change together.
		Map mapParams = new HashMap();
		mapParams.put("id", id);
		mapParams.put("deviceName", deviceName);
		mapParams.put("deviceType", deviceType);
		mapParams.put("userid", userId);
		mapParams.put("deviceUid", deviceUid);
		mapParams.put("deviceDdns", deviceDdns);
		mapParams.put("remark", remark);

		final Request request = new Request(65397);
		String json = "{\"head\":{\"action\":\"editIdvDevice\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"}"
				+ ",\"body\":{\"data\":{\"id\":\""+id+"\",\"userid\":\""+userId+"\",\"deviceName\":\""+deviceName+"\","
				+ "\"deviceType\":\""+deviceType+"\",\"deviceUid\":\""+deviceUid+"\",\"deviceDdns\":\""+deviceDdns+"\",\"remark\":\""+remark+"\","
				+ "\"signature\":\""+AppUtils.signParams(mapParams)+"\"},"
				+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 获取物联网设备类型
	 * @param context
	 * @return
	 */
	public static Request createDeviceTypeRequest(Context context) {
		// The signature is AppUtils.md5 of a constant string, not signParams over request fields,
		// so it is the same on every call.
		final Request request = new Request(65398);
		String json = "{\"head\":{\"action\":\"getIdvDeviceType\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"signature\":\""+AppUtils.md5("YOUR_SIGNATURE_KEY")+"\"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}
	/**
	 * 设备DDNS地址
	 * @param deviceIndex
	 * @param ddns
	 * @param serialNumber
	 * @return
	 */
	public static Request createDeviceDdnsRequest(String deviceIndex, String ddns, String serialNumber) {
		// Plain sd_device_ keys. The argument order differs from the order the keys are written
		// in.
		final Request request = new Request(65400);
		request.put("sd_device_ddns", ddns);
		request.put("sd_device_serial_number", serialNumber);
		request.put("sd_device_index", deviceIndex);
		return request;
	}

	/**
	 * 获取设备绑定数机账户绑定数
	 * @param mContext
	 * @param userId
	 * @param cellId
	 * @param deviceUid
	 * @return
	 */
	public static Request createDeviceBindingCountRequest(Context mContext, String userId, String cellId, String deviceUid) {
		// userId, cellId and deviceUid are both signed and sent, under identical names in the map
		// and the JSON.
		Map mapParams = new HashMap();
		mapParams.put("userId", userId);
		mapParams.put("cellId", cellId);
		mapParams.put("deviceUid", deviceUid);

		final Request request = new Request(65401);
		String json = "{\"head\":{\"action\":\"getDeviceBindingCount\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"userId\":\""+userId+"\",\"cellId\":\""+cellId+"\",\"deviceUid\":\""+deviceUid+"\","
				+ "\"signature\":\""+AppUtils.signParams(mapParams)+"\"},"+AppUtils.buildRequestHeader(mContext)+"}}";
		request.put("json", json);
		return request;
	}
	/**
	 * 获取小区智能家居
	 * @param context
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createFutureMarketConfigRequest(Context context, String userId, String cellId) {
		// Uses the snake_case names user_id and cell_id in both the signed map and the JSON.
		Map mapParams = new HashMap();
		mapParams.put("user_id", userId);
		mapParams.put("cell_id", cellId);

		final Request request = new Request(65399);
		String json = "{\"head\":{\"action\":\"getFutureMarketConfig\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"user_id\":\""+userId+"\",\"cell_id\":\""+cellId+"\","
				+ "\"signature\":\""+AppUtils.signParams(mapParams)+"\"},"+AppUtils.buildRequestHeader(context)+"}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 获取共享设备信息
	 * @param context
	 * @param id
	 * @return
	 */
	public static Request createShareDeviceInfoRequest(Context context, String id) {
		// Only the id is signed and sent.
		Map mapParams = new HashMap();
		mapParams.put("id", id);

		final Request request = new Request(65408);
		String json = "{\"head\":{\"action\":\"getShareDeviceInfo\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"id\":\""+id+"\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"},"+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 取消共享
	 * @param context
	 * @param id
	 * @param telNo
	 * @return
	 */
	public static Request createCancelShareRequest(Context context, String id, String telNo) {
		// id and telNo are signed and sent. The action string is written as "cancleShareDevice".
		Map mapParams = new HashMap();
		mapParams.put("id", id);
		mapParams.put("telNo", telNo);

		final Request request = new Request(65410);
		String json = "{\"head\":{\"action\":\"cancleShareDevice\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"id\":\""+id+"\",\"telNo\":\""+telNo+"\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"},"+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 共享新用户
	 * @param context
	 * @param id
	 * @param type
	 * @param telNo
	 * @param remark
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createShareDeviceRequest(Context context, String id, String type,
	                                               String telNo, String remark, String userId, String cellId) {
		// All six data fields are signed under the same names they carry in the JSON.
		Map mapParams = new HashMap();
		mapParams.put("id", id);
		mapParams.put("type", type);
		mapParams.put("telNo", telNo);
		mapParams.put("remark", remark);
		mapParams.put("userId", userId);
		mapParams.put("cellId", cellId);

		final Request request = new Request(65409);
		String json = "{\"head\":{\"action\":\"shareDevice\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"id\":\""+id+"\",\"type\":\""+type+"\",\"telNo\":\""+telNo+"\","
				+ "\"remark\":\""+remark+"\",\"userId\":\""+userId+"\",\"cellId\":\""+cellId+"\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"},"+ AppUtils.buildRequestHeader(context) + "}}";
		request.put("json", json);
		return request;
	}

	/**
	 * 获取推送消息
	 * @param mContext
	 * @param page
	 * @return
	 */
	public static Request createPushMessageRequest(Context mContext, int page) {
		// The user and community ids are read from AppUtils, not from arguments. Only those two
		// are signed, so the page number is sent but not covered by the signature.
		String userId = AppUtils.getUserIdOrEmpty(mContext);
		String cellId = AppUtils.getChosenCommunityId(mContext);
		Map mapParams = new HashMap();
		mapParams.put("userId", userId);
		mapParams.put("cellId", cellId);

		final Request request = new Request(65413);
		String json = "{\"head\":{\"action\":\"selectPushMeg\",\"resultCode\":\"0\",\"errorMsg\":\"ok!\"},"
				+ "\"body\":{\"data\":{\"userId\":\""+userId+"\",\"cellId\":\""+cellId+"\",\"page\":\""+page+"\",\"signature\":\"" + AppUtils.signParams(mapParams) + "\"},"+ AppUtils.buildRequestHeader(mContext) + "}}";

		request.put("json", json);

		return request;
	}

	/**
	 * 更新圈子关注数据
	 * @param context
	 * @param userId
	 * @param circleId
	 * @param flag
	 * @return
	 */
	public static Request createCircleFlagRequest(
			Context context,
			String userId,
			String circleId,
			String flag
	){
		// The flag string passes through unchanged alongside the user and circle ids.
		final Request request = new Request(65411);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("userId", userId);
		map.put("circleId", circleId);
		map.put("flag", flag);
		map.put("versionInfo", AppUtils
				.getVersionInfo(context));

		request.put("json", gson.toJson(map));
		return request;
	}

	/**
	 * 用户自动加入到当前小区
	 * @param context
	 * @param userId
	 * @param cellId
	 * @return
	 */
	public static Request createCellUserRequest(
			Context context,
			String userId,
			String cellId
	){
		// User and cell ids plus version info are serialized with Gson for type 65412.
		final Request request = new Request(65412);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("userId", userId);
		map.put("cellId", cellId);
		map.put("versionInfo", AppUtils.getVersionInfo(context));
		request.put("json", gson.toJson(map));
		return request;
	}

	public static Request createUserPageListRequest(
			Context context,
			String userId,
			String page
	){
		// The page is a String here, so Gson writes whatever text the caller passed.
		final Request request = new Request(65414);
		final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		HashMap map=new HashMap();
		map.put("userId", userId);
		map.put("page", page);
		map.put("versionInfo", AppUtils.getVersionInfo(context));

		request.put("json", gson.toJson(map));

		return request;
	}

	public static Request createCellRequest(String cellId) {
		// The cellId alone is stored under a plain key for type 65428.
		final Request request = new Request(65428);
		request.put("cellId", cellId);
		return request;

	}
}
