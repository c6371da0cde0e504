package unnamed;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Requests of the points, gift box and filter fragments.
 */
public class RequestParamBuilder {

    /** Points history page (type 65350); type 1 all, 2 income, 3 spending, 4 expired. */
    public static Request queryEerningIntegralList(String userId, int page, int type) {
        return RequestFactory.createDetailTypeRequest(userId, page, type);
    }

    /** Gift list page (type 2056); giftType "1" exchanges, "2" auctions. */
    public static Request buildGetGiftList(String userId, String giftType, int page) {
        return RequestFactory.createGiftListRequest(userId, giftType, page);
    }

    /** Prizes of the user (type 65349). */
    public static Request buildGetAwardList(String userId) {
        return RequestFactory.createUserIdRequest(userId);
    }

    /** Group-buying categories (type 2024). */
    public static Request buildGetGroupBuyingSort() {
        return RequestFactory.createNoParamRequest2();
    }

    /** Filter items of a neighbours' circle second level (type 1024). */
    public static Request buildGetLinliquanFilter(String userId, String regionId, String secondLevel,
                                                  Context context) {
        return RequestFactory.createSecondLevelRequest(userId, regionId, secondLevel, context);
    }
}
