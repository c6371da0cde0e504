/*
 * Picks the operation object that handles a numbered request for an Android background service
 * built on the DataDroid RequestService. The base service asks getOperationForType for an
 * operation when it processes a request. This class answers with a new instance of the class bound
 * to that number, or with null when the number has no case. getMaximumNumberOfThreads caps how
 * many of those operations the base service runs at once. The class has no fields, so any state
 * lives inside the operation objects, and each of those is built for a single lookup.
 */
package com.belnevio.tatacommunity.request.service;

import com.foxykeep.datadroid.service.RequestService;

import unnamed.UpdateOtoAddressOperation;
import unnamed.ObtainCellDynamicOperation;
import unnamed.OrderDetailOperation;
import unnamed.OrderListOperation;
import unnamed.OrderUpdateOperation;
import unnamed.PatrolDetailOperation;
import unnamed.PatrolListOperation;
import unnamed.PreferentialCollectionOperation;
import unnamed.PreferentialDetailOperation;
import unnamed.PreferentialListOperation;
import unnamed.SubmitOrderOperation;
import unnamed.PropertyFeeTypeOperation;
import unnamed.ParamUrlOperation;
import unnamed.InnerAnnouncementOperation;
import unnamed.PayGateOperation;
import unnamed.BankSignateOperation;
import unnamed.PushMessageOperation;
import unnamed.QueryBillOperation;
import unnamed.QueryCommunitiesByCoordinateOperation;
import unnamed.QueryCommunitiesByNameOperation;
import unnamed.ObtainPushTagOperation;
import unnamed.QueryFeeHistoryOperation;
import unnamed.QueryFeeHistoryOperation2;
import unnamed.QueryFeeOperation;
import unnamed.QueryBillByItemOperation;
import unnamed.QueryFeeTypeOperation;
import unnamed.ResultBundleParser;
import unnamed.RegisterEmchartUserOperation;
import unnamed.RegisterOperation;
import unnamed.ResetPasswordOperation;
import unnamed.RentContractDetailOperation;
import unnamed.RentInfoDetailOperation;
import unnamed.RentLookDetailOperation;
import unnamed.RentalListOperation;
import unnamed.FileUploadOperation;
import unnamed.RepairTypeOperation;
import unnamed.JsonDataOperation;
import unnamed.ReportSelectionOperation;
import unnamed.RoleInfoOperation;
import unnamed.UnitFloorOperation;
import unnamed.RoomListOperation;
import unnamed.RoomProblemDetailOperation;
import unnamed.EditRoomProblemOperation;
import unnamed.RoomProblemListOperation;
import unnamed.EditProblemStateOperation;
import unnamed.SaveMoneyOperation;
import unnamed.SaveMoneySortOperation;
import unnamed.SerializableBundleParser;
import unnamed.CharSequenceBundleParser;
import unnamed.SecurityListOperation;
import unnamed.SimpleResultOperation;
import unnamed.ShareDeviceInfoListOperation;
import unnamed.ShareDeviceDataOperation;
import unnamed.ShopInfoOperation;
import unnamed.ShoppingUpdateOperation;
import unnamed.ShoppingListOperation;
import unnamed.ShoppingListCountOperation;
import unnamed.SubmitOrderOperation2;
import unnamed.LoginOperation;
import unnamed.ShoppingUpdateOperation2;
import unnamed.UserInfoOperation;
import unnamed.StartAppOperation;
import unnamed.AuctionOrderOperation;
import unnamed.SubmitIntegralExchangeOperation;
import unnamed.ModifyBookOrderOperation;
import unnamed.SubmitSiteInspectionOperation;
import unnamed.ObtainCommonTelOperation;
import unnamed.UnitInfoOperation;
import unnamed.UpdateOwnerPushTagOperation;
import unnamed.UpdateVersionOperation;
import unnamed.UserDataModifyOperation;
import unnamed.WxPayOperation;
import unnamed.GoodsDetailOperation;
import unnamed.ObtainApproveInfoOperation;
import unnamed.ObtainStrategyOperation;
import unnamed.OrderPayFeeOperation;
import unnamed.PayPalFeeOperation;
import unnamed.ValidatorPayTypeOperation;
import unnamed.SelectionDataOperation;
import unnamed.AddressListOperation;
import unnamed.AdvertisementPageOperation;
import unnamed.PayOperation;
import unnamed.OrderDetailOperation2;
import unnamed.AppointmentServiceOperation;
import unnamed.AreaCodeListOperation;
import unnamed.BaseJsonOperation;
import unnamed.MultipartUploadOperation;
import unnamed.BatchBuildingListOperation;
import unnamed.BoutiqueListOperation;
import unnamed.JsonDataOperation2;
import unnamed.CanUseCouponListOperation;
import unnamed.JsonPostOperation;
import unnamed.GroupBuyCollectOperation;
import unnamed.XqyzCollectOperation;
import unnamed.ObjectDataOperation;
import unnamed.CommitDelegationOperation;
import unnamed.CommonProblemOperation;
import unnamed.PlainPostOperation;
import unnamed.ComplaintListOperation;
import unnamed.ComplaintsOperation;
import unnamed.ComplaintTypeOperation;
import unnamed.ConsultingGetOperation;
import unnamed.ConsultingSubmitOperation;
import unnamed.PayloadRecordBundleParser;
import unnamed.PayloadRecordBundleParserAlt;
import unnamed.PayloadSecondBundleParser;
import unnamed.PayloadThirdBundleParser;
import unnamed.PayloadFourthBundleParser;
import unnamed.LoginOperation2;
import unnamed.CouponListOperation;
import unnamed.CouponCountOperation;
import unnamed.CollectedCouponsOperation;
import unnamed.SelectionDataOperation2;
import unnamed.DelegationApplyOperation;
import unnamed.IntelligentDeviceOperation;
import unnamed.IntelligentDeviceIdOperation;
import unnamed.IntegralDetailOperation;
import unnamed.ExchangeDetailOperation;
import unnamed.FeedbackOperation;
import unnamed.FileUploadOperation2;
import unnamed.SinglePicUploadOperation;
import unnamed.UserScoreOperation;
import unnamed.GiftListOperation;
import unnamed.AwardListOperation;
import unnamed.GoodsClassifyOperation;
import unnamed.GoodsCollectionListOperation;
import unnamed.AddGoodsCollectionOperation;
import unnamed.GoodsSubOperation;
import unnamed.GroupBuyingCollectionOperation;
import unnamed.GroupBuyingDetailOperation;
import unnamed.GroupBuyingListOperation;
import unnamed.GroupBuyingSortOperation;
import unnamed.HomeOperation;
import unnamed.HomePollingFigureOperation;
import unnamed.HomepageTataMenuOperation;
import unnamed.HouseInspectionCacheOperation;
import unnamed.IMAppointmentListOperation;
import unnamed.IMAppointmentTempletsOperation;
import unnamed.IdentifySmsOperation;
import unnamed.IdentityApplyOperation;
import unnamed.IntegralAuctionDetailOperation;
import unnamed.ExchangeListOperation;
import unnamed.SubmitIntegralAuctionOperation;
import unnamed.IntegralExchangeCheckOperation;
import unnamed.CommentListOperation;
import unnamed.SubmitCommentOperation;
import unnamed.FutureMarketOperation;
import unnamed.IntelligentDeviceListOperation;
import unnamed.BindingCountOperation;
import unnamed.SdDeviceStatusOperation;
import unnamed.InvoiceOptionsOperation;
import unnamed.LaunchRepairOperation;
import unnamed.LifeInfoOperation;
import unnamed.ChatListParser;
import unnamed.ChatReleaseParser;
import unnamed.CommonResponseParser;
import unnamed.TextDataParser;
import unnamed.ChatListPayloadParser;
import unnamed.LoginOperation3;
import unnamed.MessageListOperation;
import unnamed.MeterReadCommitOperation;
import unnamed.MeterReadItemDetailOperation;
import unnamed.MeterReadTaskItemOperation;
import unnamed.MeterReadTaskOperation;
import unnamed.MeterReadUnitOperation;
import unnamed.DeleteKeyUpdateOperation;
import unnamed.MainConfigOperation;
import unnamed.KeysListOperation;
import unnamed.UploadOpenDoorRecordOperation;
import unnamed.CancelGoodsOrderOperation;
import unnamed.GoodsOrderDetailOperation;
import unnamed.GoodsOrdersListOperation;
import unnamed.IntelligentDeviceListOperation2;
import unnamed.GsonBundleParser;

/**
 * The {@link RequestService} of this app, mapping request types to operations.
 */
public final class MyRequestService extends RequestService {

    /**
     * Looks up requestType in one switch and returns a newly built operation. Nothing is cached,
     * so two requests of the same type never get the same object, and an operation's instance
     * fields last only for the request it was made for. The numbers are sparse. For example, 0 to
     * 18 form an unbroken run, 19 to 21 are skipped, and the run resumes at 22, so
     * getOperationForType(20) reaches the default and yields null. Java rejects duplicate case
     * labels, so a new request type needs a number not already used below.
     */
    @Override
    public Operation getOperationForType(int requestType) {
        // Every branch below, including default, assigns this before the single return at the end
        // of the method.
        Operation operation = null;
        // Each case builds its object in its own block and then breaks, so no case falls through
        // into the next one's constructor. Labels are grouped only where they are stacked directly
        // on one block, as with 1002, 1009, 1012 and 1022.
        switch (requestType) {
            // Types 0 through 18 are the first unbroken run of ids, and each maps to its own
            // operation class.
            case 0: {
                operation = new HomeOperation();
                break;
            }
            // Type 1 selects LoginOperation3, while 65320 selects LoginOperation and 65333 selects
            // LoginOperation2. Three different numbers therefore lead to three different login
            // classes, and the number sent decides which one runs.
            case 1: {
                operation = new LoginOperation3();
                break;
            }
            case 2: {
                operation = new RegisterOperation();
                break;
            }
            case 3: {
                operation = new QueryCommunitiesByNameOperation();
                break;
            }
            case 4: {
                operation = new OrderListOperation();
                break;
            }
            case 5: {
                operation = new LaunchRepairOperation();
                break;
            }
            case 6: {
                operation = new FileUploadOperation2();
                break;
            }
            case 7: {
                operation = new SubmitSiteInspectionOperation();
                break;
            }
            case 8: {
                operation = new OrderDetailOperation();
                break;
            }
            // Type 8 returns OrderDetailOperation, and 65361 further down returns
            // OrderDetailOperation2. These are separate classes even though their names differ
            // only by the suffix.
            case 9: {
                operation = new PatrolListOperation();
                break;
            }
            case 10: {
                operation = new PatrolDetailOperation();
                break;
            }
            case 11: {
                operation = new MessageListOperation();
                break;
            }
            case 12: {
                operation = new UpdateVersionOperation();
                break;
            }
            case 13: {
                operation = new OrderUpdateOperation();
                break;
            }
            case 14: {
                operation = new SecurityListOperation();
                break;
            }
            case 15: {
                operation = new RoomListOperation();
                break;
            }
            case 16: {
                operation = new IdentifySmsOperation();
                break;
            }
            case 17: {
                operation = new RoleInfoOperation();
                break;
            }
            case 18: {
                operation = new UserDataModifyOperation();
                break;
            }
            // 19, 20 and 21 have no case, so they reach the default and return null. The run picks
            // up here at 22 and continues to 28.
            case 22: {
                operation = new UserInfoOperation();
                break;
            }
            case 23: {
                operation = new QueryCommunitiesByCoordinateOperation();
                break;
            }
            case 24: {
                operation = new HomePollingFigureOperation();
                break;
            }
            case 25: {
                operation = new FeedbackOperation();
                break;
            }
            case 26: {
                operation = new UserScoreOperation();
                break;
            }
            case 27: {
                operation = new ObtainPushTagOperation();
                break;
            }
            case 28: {
                operation = new UpdateOwnerPushTagOperation();
                break;
            }
            // 61 stands alone between 28 and 115. Numbers 29 through 60 and 62 through 114 have no
            // operation.
            case 61: {
                operation = new SinglePicUploadOperation();
                break;
            }
            // 115 to 120 are contiguous. 119 and 120 map to two distinct classes,
            // QueryFeeHistoryOperation and QueryFeeHistoryOperation2, so swapping these numbers
            // changes which class handles the request.
            case 115: {
                operation = new QueryFeeOperation();
                break;
            }
            case 116: {
                operation = new QueryBillOperation();
                break;
            }
            case 117: {
                operation = new QueryFeeTypeOperation();
                break;
            }
            case 118: {
                operation = new QueryBillByItemOperation();
                break;
            }
            case 119: {
                operation = new QueryFeeHistoryOperation();
                break;
            }
            case 120: {
                operation = new QueryFeeHistoryOperation2();
                break;
            }
            // 625 is isolated. Its neighbours 624 and 626 fall to the default and return null.
            case 625: {
                operation = new PlainPostOperation();
                break;
            }
            // The 1001 to 1025 block mixes parser-named classes with operation-named ones. Each is
            // still assigned to an Operation variable, so every class named here must implement
            // that type for the assignment to compile.
            case 1001: {
                operation = new PayloadThirdBundleParser();
                break;
            }
            // Four request types share this one block and therefore one class. 1002, 1009, 1012
            // and 1022 all produce a MultipartUploadOperation, and each call still gets its own
            // instance. Because the class chosen is the same, any difference between these four
            // requests has to come from the request's own data.
            case 1002:
            case 1009:
            case 1012:
            case 1022: {
                operation = new MultipartUploadOperation();
                break;
            }
            // SerializableBundleParser is also chosen for 1041 further down, so 1003 and 1041 are
            // handled by the same class through two separate blocks.
            case 1003: {
                operation = new SerializableBundleParser();
                break;
            }
            // 1004 returns JsonDataOperation2, while 1006 below returns JsonDataOperation. The two
            // numbers select different classes.
            case 1004: {
                operation = new JsonDataOperation2();
                break;
            }
            case 1005: {
                operation = new PayloadRecordBundleParser();
                break;
            }
            case 1006: {
                operation = new JsonDataOperation();
                break;
            }
            case 1007: {
                operation = new ObjectDataOperation();
                break;
            }
            case 1008: {
                operation = new ResultBundleParser();
                break;
            }
            case 1010: {
                operation = new PayloadSecondBundleParser();
                break;
            }
            case 1011: {
                operation = new PayloadRecordBundleParserAlt();
                break;
            }
            case 1013: {
                operation = new PayloadFourthBundleParser();
                break;
            }
            // 1014 and 1025 both return BaseJsonOperation, but through separate case blocks rather
            // than stacked labels. Either one can be remapped without touching the other.
            case 1014: {
                operation = new BaseJsonOperation();
                break;
            }
            // 65414 is listed here beside 1021 rather than with the other 654xx numbers near the
            // end, and both get a TextDataParser. Reading only the end of the switch misses this
            // mapping.
            case 1021:
            case 65414: {
                operation = new TextDataParser();
                break;
            }
            case 1023: {
                operation = new ChatListParser();
                break;
            }
            case 1024: {
                operation = new CharSequenceBundleParser();
                break;
            }
            case 1025: {
                operation = new BaseJsonOperation();
                break;
            }
            // 1041 is cut off from the 1001 to 1025 block by 1026 to 1040, which all return null.
            // It shares its class with 1003.
            case 1041: {
                operation = new SerializableBundleParser();
                break;
            }
            case 1042: {
                operation = new ChatListPayloadParser();
                break;
            }
            // 1051 to 1053 are contiguous. 1054 to 1060 have no case, and 1061 below is the last
            // entry in the 1000 range.
            case 1051: {
                operation = new GroupBuyCollectOperation();
                break;
            }
            case 1052: {
                operation = new CollectedCouponsOperation();
                break;
            }
            case 1053: {
                operation = new XqyzCollectOperation();
                break;
            }
            case 1061: {
                operation = new GsonBundleParser();
                break;
            }
            // 2001 to 2028 run without gaps. 2029 is missing, so the next mapped number is 2030.
            case 2001: {
                operation = new GroupBuyingListOperation();
                break;
            }
            case 2002: {
                operation = new GroupBuyingDetailOperation();
                break;
            }
            case 2003: {
                operation = new GroupBuyingCollectionOperation();
                break;
            }
            case 2004: {
                operation = new PreferentialListOperation();
                break;
            }
            case 2005: {
                operation = new PreferentialDetailOperation();
                break;
            }
            case 2006: {
                operation = new PreferentialCollectionOperation();
                break;
            }
            case 2007: {
                operation = new BoutiqueListOperation();
                break;
            }
            // 2008 to 2011 are consecutive, but the suffixes run against the numbers. 2009 maps to
            // ShoppingUpdateOperation2, 2010 to ShoppingUpdateOperation, and 2011 to
            // SubmitOrderOperation2, while the unsuffixed SubmitOrderOperation sits at 65321.
            case 2008: {
                operation = new ShoppingListOperation();
                break;
            }
            case 2009: {
                operation = new ShoppingUpdateOperation2();
                break;
            }
            case 2010: {
                operation = new ShoppingUpdateOperation();
                break;
            }
            case 2011: {
                operation = new SubmitOrderOperation2();
                break;
            }
            case 2012: {
                operation = new ComplaintsOperation();
                break;
            }
            case 2013: {
                operation = new ResetPasswordOperation();
                break;
            }
            case 2014: {
                operation = new StartAppOperation();
                break;
            }
            case 2015: {
                operation = new InvoiceOptionsOperation();
                break;
            }
            case 2016: {
                operation = new IdentityApplyOperation();
                break;
            }
            case 2017: {
                operation = new ObtainApproveInfoOperation();
                break;
            }
            case 2018: {
                operation = new ConsultingGetOperation();
                break;
            }
            case 2019: {
                operation = new ConsultingSubmitOperation();
                break;
            }
            case 2020: {
                operation = new CommonProblemOperation();
                break;
            }
            case 2021: {
                operation = new ComplaintTypeOperation();
                break;
            }
            case 2022: {
                operation = new SaveMoneyOperation();
                break;
            }
            case 2023: {
                operation = new ShopInfoOperation();
                break;
            }
            case 2024: {
                operation = new GroupBuyingSortOperation();
                break;
            }
            case 2025: {
                operation = new SaveMoneySortOperation();
                break;
            }
            case 2026: {
                operation = new AddGoodsCollectionOperation();
                break;
            }
            case 2027: {
                operation = new GoodsCollectionListOperation();
                break;
            }
            case 2028: {
                operation = new RepairTypeOperation();
                break;
            }
            case 2030: {
                operation = new ObtainStrategyOperation();
                break;
            }
            // 2031 to 2049 are unmapped. 2050 starts a second unbroken run that ends at 2077.
            case 2050: {
                operation = new MeterReadTaskOperation();
                break;
            }
            case 2051: {
                operation = new MeterReadTaskItemOperation();
                break;
            }
            case 2052: {
                operation = new MeterReadUnitOperation();
                break;
            }
            case 2053: {
                operation = new MeterReadItemDetailOperation();
                break;
            }
            case 2054: {
                operation = new MeterReadCommitOperation();
                break;
            }
            case 2055: {
                operation = new PropertyFeeTypeOperation();
                break;
            }
            case 2056: {
                operation = new GiftListOperation();
                break;
            }
            case 2057: {
                operation = new ExchangeListOperation();
                break;
            }
            case 2058: {
                operation = new IntegralAuctionDetailOperation();
                break;
            }
            case 2059: {
                operation = new SubmitIntegralAuctionOperation();
                break;
            }
            case 2060: {
                operation = new SubmitCommentOperation();
                break;
            }
            case 2061: {
                operation = new CommentListOperation();
                break;
            }
            case 2062: {
                operation = new AuctionOrderOperation();
                break;
            }
            case 2063: {
                operation = new RegisterEmchartUserOperation();
                break;
            }
            case 2064: {
                operation = new PayOperation();
                break;
            }
            // 2065 returns SelectionDataOperation2, and 2068 below returns SelectionDataOperation.
            // Two numbers three apart thus select different classes with near-identical names.
            case 2065: {
                operation = new SelectionDataOperation2();
                break;
            }
            case 2066: {
                operation = new JsonPostOperation();
                break;
            }
            case 2067: {
                operation = new ReportSelectionOperation();
                break;
            }
            case 2068: {
                operation = new SelectionDataOperation();
                break;
            }
            case 2069: {
                operation = new WxPayOperation();
                break;
            }
            case 2070: {
                operation = new BatchBuildingListOperation();
                break;
            }
            case 2071: {
                operation = new UnitInfoOperation();
                break;
            }
            case 2072: {
                operation = new UnitFloorOperation();
                break;
            }
            case 2073: {
                operation = new RoomProblemListOperation();
                break;
            }
            case 2074: {
                operation = new EditRoomProblemOperation();
                break;
            }
            case 2075: {
                operation = new RoomProblemDetailOperation();
                break;
            }
            case 2076: {
                operation = new EditProblemStateOperation();
                break;
            }
            case 2077: {
                operation = new HouseInspectionCacheOperation();
                break;
            }
            // 3001 to 3008 are contiguous. After them, 3009 to 3099 return null until 3100 and
            // 3101.
            case 3001: {
                operation = new UpdateOtoAddressOperation();
                break;
            }
            case 3002: {
                operation = new AddressListOperation();
                break;
            }
            case 3003: {
                operation = new AreaCodeListOperation();
                break;
            }
            case 3004: {
                operation = new GoodsOrdersListOperation();
                break;
            }
            case 3005: {
                operation = new GoodsOrderDetailOperation();
                break;
            }
            case 3006: {
                operation = new CancelGoodsOrderOperation();
                break;
            }
            case 3007: {
                operation = new LifeInfoOperation();
                break;
            }
            case 3008: {
                operation = new ComplaintListOperation();
                break;
            }
            case 3100: {
                operation = new IMAppointmentListOperation();
                break;
            }
            case 3101: {
                operation = new IMAppointmentTempletsOperation();
                break;
            }
            // Only two numbers in the 5000 range are handled: 5001 here and 5011 below. 5002 to
            // 5010 return null.
            case 5001: {
                operation = new PayPalFeeOperation();
                break;
            }
            case 5011: {
                operation = new ValidatorPayTypeOperation();
                break;
            }
            // 10007 is the only entry between 5011 and 65317, and every number in between falls to
            // the default.
            case 10007: {
                operation = new GoodsDetailOperation();
                break;
            }
            // From here on the ids come in short unbroken groups separated by gaps: 65317 to
            // 65321, 65328 to 65337, 65344 to 65353, 65360 to 65363, and then 65365 alone.
            case 65317: {
                operation = new GoodsSubOperation();
                break;
            }
            case 65318: {
                operation = new GoodsClassifyOperation();
                break;
            }
            case 65319: {
                operation = new ShoppingListCountOperation();
                break;
            }
            case 65320: {
                operation = new LoginOperation();
                break;
            }
            case 65321: {
                operation = new SubmitOrderOperation();
                break;
            }
            // 65322 to 65327 are skipped, so a request typed within that range gets null.
            case 65328: {
                operation = new OrderPayFeeOperation();
                break;
            }
            case 65329: {
                operation = new ObtainCellDynamicOperation();
                break;
            }
            case 65330: {
                operation = new ParamUrlOperation();
                break;
            }
            // 65331 and 65332 are separate coupon classes, and 65334 a third. Each number reaches
            // only its own class, with no shared block among them.
            case 65331: {
                operation = new CouponCountOperation();
                break;
            }
            case 65332: {
                operation = new CouponListOperation();
                break;
            }
            case 65333: {
                operation = new LoginOperation2();
                break;
            }
            case 65334: {
                operation = new CanUseCouponListOperation();
                break;
            }
            case 65335: {
                operation = new InnerAnnouncementOperation();
                break;
            }
            case 65336: {
                operation = new RentalListOperation();
                break;
            }
            case 65337: {
                operation = new RentInfoDetailOperation();
                break;
            }
            case 65344: {
                operation = new RentLookDetailOperation();
                break;
            }
            case 65345: {
                operation = new RentContractDetailOperation();
                break;
            }
            case 65346: {
                operation = new DelegationApplyOperation();
                break;
            }
            // 65347 returns FileUploadOperation, while type 6 near the top returns
            // FileUploadOperation2. Upload requests therefore reach different classes depending on
            // which of the two numbers they carry.
            case 65347: {
                operation = new FileUploadOperation();
                break;
            }
            case 65348: {
                operation = new CommitDelegationOperation();
                break;
            }
            case 65349: {
                operation = new AwardListOperation();
                break;
            }
            case 65350: {
                operation = new IntegralDetailOperation();
                break;
            }
            case 65351: {
                operation = new ExchangeDetailOperation();
                break;
            }
            case 65352: {
                operation = new IntegralExchangeCheckOperation();
                break;
            }
            case 65353: {
                operation = new SubmitIntegralExchangeOperation();
                break;
            }
            case 65360: {
                operation = new AppointmentServiceOperation();
                break;
            }
            case 65361: {
                operation = new OrderDetailOperation2();
                break;
            }
            case 65362: {
                operation = new ModifyBookOrderOperation();
                break;
            }
            case 65363: {
                operation = new BankSignateOperation();
                break;
            }
            // 65364 has no case, so 65365 is reached only by its exact number.
            case 65365: {
                operation = new PayGateOperation();
                break;
            }
            // 65376 to 65379 are contiguous. After a gap from 65380 to 65392, the next group runs
            // from 65393 to 65401.
            case 65376: {
                operation = new KeysListOperation();
                break;
            }
            case 65377: {
                operation = new DeleteKeyUpdateOperation();
                break;
            }
            case 65378: {
                operation = new MainConfigOperation();
                break;
            }
            case 65379: {
                operation = new UploadOpenDoorRecordOperation();
                break;
            }
            case 65393: {
                operation = new AdvertisementPageOperation();
                break;
            }
            case 65394: {
                operation = new ObtainCommonTelOperation();
                break;
            }
            // 65395 and 65398 return two different classes, IntelligentDeviceListOperation2 and
            // IntelligentDeviceListOperation. The number alone decides which of them handles the
            // request.
            case 65395: {
                operation = new IntelligentDeviceListOperation2();
                break;
            }
            case 65396: {
                operation = new IntelligentDeviceOperation();
                break;
            }
            case 65397: {
                operation = new IntelligentDeviceIdOperation();
                break;
            }
            case 65398: {
                operation = new IntelligentDeviceListOperation();
                break;
            }
            case 65399: {
                operation = new FutureMarketOperation();
                break;
            }
            case 65400: {
                operation = new SdDeviceStatusOperation();
                break;
            }
            case 65401: {
                operation = new BindingCountOperation();
                break;
            }
            // 65402 to 65407 are unmapped. 65408 to 65413 are contiguous, and 65414 is handled
            // earlier beside 1021.
            case 65408: {
                operation = new ShareDeviceInfoListOperation();
                break;
            }
            case 65409: {
                operation = new ShareDeviceDataOperation();
                break;
            }
            case 65410: {
                operation = new SimpleResultOperation();
                break;
            }
            case 65411: {
                operation = new CommonResponseParser();
                break;
            }
            case 65412: {
                operation = new ChatReleaseParser();
                break;
            }
            case 65413: {
                operation = new PushMessageOperation();
                break;
            }
            // 65428 is the highest mapped type. 65415 to 65427 and every number above 65428 return
            // null.
            case 65428: {
                operation = new HomepageTataMenuOperation();
                break;
            }
            // Any type not listed lands here, including negative numbers and the gaps between
            // groups. The null is returned as it is, and this method raises no exception for an
            // unknown type.
            default: {
                operation = null;
                break;
            }
        }

        // The single exit returns whatever the chosen branch set. The caller receives either a
        // fresh operation or null and cannot assume the result is non-null.
        return operation;
    }

    /**
     * Overrides the base service's limit on how many operations run concurrently.
     */
    @Override
    protected int getMaximumNumberOfThreads() {
        // Lets the base service run up to five operations at the same time. Raising this number
        // lets more requests overlap, and lowering it to one would make them run one after
        // another.
        return 5;
    }
}
