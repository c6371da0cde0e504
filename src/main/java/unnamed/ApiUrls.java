/*
 * Keeps the server endpoint names as static strings and builds request URLs from them. A static
 * initializer fills every path field once, when the class is initialised. getApiUrl maps a numeric
 * request code to one of those names and appends it to an API base chosen by debugMode. getBaseUrl
 * and getDcimPath return the server root and a photo directory. Paths with no code in the switch
 * are reached only by reading the field directly.
 */
package unnamed;

import android.os.Environment;

public class ApiUrls {
	/**
	 * None of the path fields is final or assigned at its declaration. Any class can overwrite
	 * one, and getApiUrl appends whatever value the field holds at call time.
	 */
	public static String addPhoneNumberPath;
	public static String getCircleDetailPath;
	public static String getPhoneNumberPath;
	public static String getTypesetPath;
	public static String getCollectPath;
	public static String getCommunityReviewPath;//获取点评列表
	public static String reviewPath;//发表点评
	public static String addCollectPath;//收藏公司信息
	public static String callPhonePath;//拨打电话
	public static String addCompanyPicturePath;//上传现场图片
	public static String addCircleInfoPath;//发表商圈信息
	public static String getCompanyPicturePath;//获取公司图片
	public static String getCircleFilterPath;//获取小区、商圈
	public static String addCorrectionInfoPath;//提交公司信息更正信息
	public static String modifyPhoneNumberPath;//修改电话
	public static String getUserCommpanyInfoPath;//获取用户信息提交列表
	public static String deleteCompanyPath;//删除公司信息
	public static String deleteCirclePath;//删除商圈
	public static String getNeighborsPath;
	public static String modifyCircleLikesInfoPath;

	// privilege
	public static String isInBlackListPath;
	public static String getMyCircleListPath;

	// test and official domains
	public static boolean debugMode = true;

	// upload image 
	public static String uploadFileUrl = "http://service.example/pmcs/masterController/uploadFile.json";

	// path
	private static String dcimPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";

	
	//物业缴费
	public static String payPalFeePath ;
	public static String obtainInvItemPath ;
	public static String obtainConsultPath ;
	public static String submitConsultPath ;
	public static String wyPayPalPath ;
	public static String obtainComplainTypePath ;
	
	//金融理财
	public static String queryPartnerListPath ;
	public static String obtainPartnersPath ;
	public static String goodssubDataPath ;
	public static String obtainParnertClassifyPath ;
	
	//团购
	public static String tuangoulistPath ;
	public static String obtainTuangouClassifyPath ;
	public static String obtainPartnerClassPath ;
	
	//收藏商品
	public static String collectGoodsPath ;
	public static String obtainCollectGoodsListPath ;
	
	//报修列表
	public static String obtainRepairClassInfPath ;
	
	//抄表
	public static String queryMeterTaskPath ;
	public static String obtainMeterItemPath ;
	public static String obtainMeterUnitPath ;
	public static String obtainMeterDetailPath ;
	public static String commitMeterRecordPath ;
	
	public static String getPaymentConfigPath ;
	
	static {
		payPalFeePath = "payPalFee";
		obtainInvItemPath = "obtainInvItem" ;
		obtainConsultPath = "obtainConsult" ;
		submitConsultPath = "submitConsult" ;
		wyPayPalPath = "wyPayPal" ;
		obtainComplainTypePath = "obtainComplainType";
		
		queryPartnerListPath = "queryPartnerList" ;
		obtainPartnersPath = "obtainPartners" ;
		goodssubDataPath = "goodssubData" ;
		obtainParnertClassifyPath = "obtainParnertClassify" ;
		
		tuangoulistPath = "tuangoulist" ;
		obtainTuangouClassifyPath = "obtainTuangouClassify" ;
		obtainPartnerClassPath = "obtainPartnerClass";
		
		// The string value is what gets sent to the server, and its case differs from the field
		// name. The same is true of obtainMeterDetailPath below.
		collectGoodsPath = "collectgoods" ;
		obtainCollectGoodsListPath = "obtainCollectGoodsList" ;
		
		obtainRepairClassInfPath = "obtainRepairClassInf";
		
		queryMeterTaskPath = "queryMeterTask" ;
		obtainMeterItemPath = "obtainMeterItem" ;
		obtainMeterUnitPath = "obtainMeterUnit";
		obtainMeterDetailPath = "obtainMeterdetail" ;
		commitMeterRecordPath = "commitMeterRecord";
		getPaymentConfigPath = "getPaymentConfig";
		
		addPhoneNumberPath = "addPhoneNumber";
		getCircleDetailPath = "getCircleDetail";
		getPhoneNumberPath = "getPhoneNumber";
		getTypesetPath = "getTypeset";
		getCollectPath = "getCollect";
		getCommunityReviewPath = "getCommunityReview";
		reviewPath = "review";
		addCollectPath = "addCollect";
		callPhonePath = "callPhone";
		addCompanyPicturePath="addCompanyPicture";
		addCircleInfoPath = "addCircleInfo";
		getCompanyPicturePath = "getCompanyPicture";
		getCircleFilterPath = "getCircleFilter";
		addCorrectionInfoPath = "addCorrectionInfo";
		modifyPhoneNumberPath = "modifyPhoneNumber";
		getUserCommpanyInfoPath = "getUserCommpanyInfo";
		deleteCompanyPath = "deleteCompany";
		deleteCirclePath = "deleteCircle";
		getNeighborsPath = "getNeighbors";
		modifyCircleLikesInfoPath = "modifyCircleLikesInfo";
		
		isInBlackListPath = "isInBlackList";
		getMyCircleListPath = "getMyCircleList";
	}

	// get api
	public static String getApiUrl(int code) {
		// The base ends with a slash and the path names have no leading slash, so plain
		// concatenation yields a valid URL.
		String base = debugMode ? "http://service.example/api/app/" : "http://service.example/api/app/";
		switch (code) {
			case 1001:
				base = base + getTypesetPath;
				break;
			case 1002:
				base = base + addPhoneNumberPath;
				break;
			case 1003:
				base = base + getPhoneNumberPath;
				break;
			case 1004:
				base = base + getCommunityReviewPath;
				break;
			case 1005:
			case 1006:
				base = base + reviewPath;
				break;
			case 1007:
				base = base + addCollectPath;
				break;
			case 1008:
				base = base + callPhonePath;
				break;
			case 1009:
				base = base + addCompanyPicturePath;
				break;
			case 1010:
				base = base + getCompanyPicturePath;
				break;
			case 1011:
				base = base + addCorrectionInfoPath;
				break;
			case 1012:
				base = base + modifyPhoneNumberPath;
				break;
			case 1013:
				base = base + getUserCommpanyInfoPath;
				break;
			case 1014:
				base = base + deleteCompanyPath;
				break;
			case 1021:
			case 1023:
				base = base + getCircleDetailPath;
				break;
			case 1022:
				base = base + addCircleInfoPath;
				break;
			case 1024:
				base = base + getCircleFilterPath;
				break;
			case 1025:
				base = base + deleteCirclePath;
				break;
			case 1041:
			case 1042:
				base = base + getCollectPath;
				break;
			case 1061:
				base = base + getNeighborsPath;
				break;
			case 65411:
				base = base + modifyCircleLikesInfoPath;
				break;
			case 65412:
				base = base + isInBlackListPath;
				break;
			case 65414:
				base = base + getMyCircleListPath;
				break;

		}
		return base;
	}

	/**
	 * Returns the server root without the "api/app/" segment that getApiUrl adds, chosen by the
	 * same debugMode flag.
	 */
	public static String getBaseUrl() {
		String base = debugMode ? "http://service.example/" : "http://service.example/";

		return base;
	}

	/**
	 * dcimPath has no setter, so this value stays fixed for the life of the process.
	 */
	public static String getDcimPath() {
		return dcimPath;
	}
}
