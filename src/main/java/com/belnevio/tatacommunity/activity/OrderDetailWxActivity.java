/*
 * Shows one repair work order and lets the user choose a new processing state and write a repair
 * note. initAllMembers reads the order id from the intent and binds the views. getInitialRequest
 * builds the detail request from that id. onRequestSucess stores the returned RepairDetail in
 * orderDetail, then fills the text views, the status spinner and up to two thumbnails. Later
 * clicks all read that shared orderDetail: the thumbnails open a full-size image dialog, the title
 * button dials the order's phone number, and submit writes the chosen state and note into
 * orderDetail and sends it as an update request. A successful update closes this screen and starts
 * XListViewActivity.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.belnevio.tatacommunity.ui.widget.UITableView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.ImageDisplayHelper;
import unnamed.RepairDetail;
import unnamed.RequestFactory;

public class OrderDetailWxActivity extends RequestActivity {

    /**
     * Holds the activity itself, for the toasts, dialogs and AppUtils lookups below.
     */
    private Context activityContext = this;

    private UITableView repairInfoTable;
    private UITableView detailTable;
    private UITableView feeTable;

    /**
     * Set only in onRequestSucess from a successful detail response and null before that. The dial
     * and submit branches of onClick check for null, and submit changes this same object before
     * sending it.
     */
    private RepairDetail orderDetail;
    private Button submitButton;
    ImageView photoButton1, photoButton2, photoButton3, photoButton4;
    /**
     * Filled from AppUtils.getUserRole and passed as the fourth argument of
     * createOrderUpdateRequest.
     */
    String sessionId;
    LinearLayout photoLayout;

    RelativeLayout containerLayout = null;
    TextView spareText1 = null;
    TextView reporterText = null;
    TextView repairTimeText = null;
    TextView typeText = null;
    TextView phoneText = null;
    TextView reasonText = null;
    TextView addressText = null;
    TextView remarkText = null;
    TextView spareText2 = null;
    EditText remarkInput = null;
    TextView spareText3 = null;
    TextView spareText4 = null;
    ViewItem spareItem = null;
    RatingBar spareRating = null;
    private ImageView statusIcon;
    private TextView maintainerText;
    private TextView distinsText;

    Spinner statusSpinner = null;

    /**
     * Stays 0 when the intent has no "repairid" extra.
     */
    int repairId = 0;
    String repairState = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(" 维修工单详情(提交工单处理状态)");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(" 维修工单详情(提交工单处理状态)");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        // read parameters from intent
        Intent intent = this.getIntent();
        // getInitialRequest reads repairId, so it has to be assigned here before the detail
        // request is built.
        repairId = intent.getIntExtra("repairid", 0);
        repairState = intent.getStringExtra("repairstate");
        sessionId = AppUtils.getUserRole(this);

        ActivityStack.addActivity(this);

        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText("工单详情");

        Button btnTitleRight = (Button) this.findViewById(R.id.btn_title_right);
        btnTitleRight.setVisibility(View.VISIBLE);
        // The title-bar button is made visible and routed to onClick, where it dials the order's
        // phone number.
        btnTitleRight.setOnClickListener(this);

        repairInfoTable = (UITableView) this.findViewById(R.id.tableView);
        detailTable = (UITableView) this.findViewById(R.id.tableView1);
        feeTable = (UITableView) this.findViewById(R.id.tableView2);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // Only the first two photo views get click listeners, matching the two photo cases in
        // onClick. The third and fourth are only looked up.
        photoButton1 = (ImageView) this.findViewById(R.id.imgBtn1);
        photoButton1.setOnClickListener(this);
        photoButton2 = (ImageView) this.findViewById(R.id.imgBtn2);
        photoButton2.setOnClickListener(this);
        photoButton3 = (ImageView) this.findViewById(R.id.imgBtn3);
        photoButton4 = (ImageView) this.findViewById(R.id.imgBtn4);

        photoLayout = (LinearLayout) this.findViewById(R.id.orderPicLayout);

        reporterText = (TextView) this.findViewById(R.id.textView_baoxiuren);
        repairTimeText = (TextView) this.findViewById(R.id.textView_shijian);
        typeText = (TextView) this.findViewById(R.id.textView_leixing);
        phoneText = (TextView) this.findViewById(R.id.textView_dianhua);
        reasonText = (TextView) this.findViewById(R.id.textView_yuanyin);
        addressText = (TextView) this.findViewById(R.id.textView_dizhi);
        remarkText = (TextView) this.findViewById(R.id.textView_shuoming);
        maintainerText = (TextView) this.findViewById(R.id.textView_wxry);
        distinsText = (TextView) this.findViewById(R.id.textView_pdsm);
        remarkInput = (EditText) this.findViewById(R.id.edittext_wxsm);
        statusSpinner = (Spinner) this.findViewById(R.id.spinner1);

        photoLayout = (LinearLayout) this.findViewById(R.id.orderPicLayout);

        // Installs the fixed status entries now, so the spinner already has items when
        // fillOrderFields selects one.
        setupStatusSpinner();
    }

    /**
     * Shows a toast and returns false when the repair note is empty. TextUtils.isEmpty checks
     * length only, so a note of spaces passes.
     */
    private Boolean isFormValid() {
        Boolean isValid = true;
        if (TextUtils.isEmpty(remarkInput.getText().toString())) {
            Toast.makeText(activityContext,
                    "请填写维修说明。",
                    Toast.LENGTH_LONG).show();

            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        // The dialog content and the dialog are built on every click, but they are shown only for
        // the two photo views at the end of this method; other clicks discard them.
        View layout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_photo_entry,null);
        final AlertDialog dialog = new AlertDialog.Builder(activityContext).create();
        ImageView image = (ImageView)layout.findViewById(R.id.large_image);
        switch (v.getId()) {
            case R.id.imgBtn1:
                // The full-size image uses the raw stored path, while the thumbnails in
                // onRequestSucess add a "mini_" prefix. This depends on orderDetail, which is set
                // only after the detail request succeeds.
                ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                        "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" +
                                orderDetail.url1, image, false);
                break;

            case R.id.imgBtn2:
                ImageDisplayHelper.getInstance().displayImage(this.photoLayout,
                        "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" +
                                orderDetail.url2, image, false);
                break;


            case R.id.btn_title_right:
                if (orderDetail != null) {
                    // ACTION_CALL places the call directly instead of opening the dialer; before
                    // the detail has loaded, the click does nothing.
                    startActivity( new Intent(Intent.ACTION_CALL, Uri.parse( "tel:" + orderDetail.repairtel)));
                }
                break;

            case R.id.btn_submit:
                // Because of the short-circuit, isFormValid runs only once orderDetail exists, so
                // a click before loading shows no toast.
                if (orderDetail != null && isFormValid()) {
                    // The selected item is one of the four label strings from setupStatusSpinner,
                    // returned by MyAdapter.getItem; AppUtils turns it back into a state code.
                    orderDetail.repairstate = AppUtils.getRepairStateCode(statusSpinner.getSelectedItem().toString());
                    orderDetail.repairsnote = remarkInput.getText().toString();

                    // orderDetail itself is sent, so the request carries the state and note
                    // written just above.
                    launchRequest(RequestFactory.createOrderUpdateRequest(
                            orderDetail,
                            AppUtils.getUserId(activityContext),
                            AppUtils.getChosenCommunityId(activityContext),
                                    sessionId, 2, "", null));
                }
                break;

            default:
                break;
        }

        // Only photo clicks show the dialog; a tap anywhere on its content cancels it.
        if (v.getId() == R.id.imgBtn1
                || v.getId() == R.id.imgBtn2) {
            dialog.setView(layout);
            dialog.show();
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Copies orderDetail into the views, so orderDetail must be set first, as onRequestSucess
     * does. The note input is prefilled with the stored note, so submit resends that note unless
     * it is edited.
     */
    private void fillOrderFields() {
        reporterText.setText(orderDetail.repairperson);
        repairTimeText.setText(orderDetail.repairdate);
        typeText.setText(AppUtils.getRepairTypeName(orderDetail.repairtype));
        phoneText.setText(orderDetail.repairtel);
        reasonText.setText(orderDetail.repairreason);
        addressText.setText(orderDetail.repairaddress);
        remarkText.setText(orderDetail.remarks);
        remarkInput.setText(orderDetail.repairsnote);
        maintainerText.setText(orderDetail.maintperson);
        distinsText.setText(orderDetail.distins);

        // the spinner's first entry corresponds to repair state 2
        statusSpinner.setSelection(Integer.parseInt(orderDetail.repairstate) - 2);
    }

    /**
     * Builds a new MyAdapter over four fixed labels each time it runs; their order must stay in
     * step with the offset used in fillOrderFields.
     */
    private void setupStatusSpinner() {
        List<String> items = new ArrayList<String>();
        items.add("已派单");
        items.add("挂起");
        items.add("维修中");
        items.add("完工");

        MyAdapter statusAdapter = new MyAdapter(this, items);

        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                        // Looked up again and made visible on each selection; the chosen position
                        // is not used here.
                        statusIcon = (ImageView) findViewById(R.id.imageView2);
                        statusIcon.setVisibility(View.VISIBLE);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });
    }

    /**
     * Spinner adapter over a list of strings; getItem returns the string itself, which onClick
     * reads through getSelectedItem().toString().
     */
    public class MyAdapter extends BaseAdapter {

        private List<String> items;
        private Context context;

        public MyAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Item ids are simply the positions.
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // A new row is inflated on every call rather than reusing convertView. BaseAdapter
            // also uses this method for the drop-down rows, because getDropDownView is not
            // overridden.
            convertView = inflater.inflate(R.layout.spinnerlist1, null);

            if (convertView != null) {
                TextView textView = (TextView) convertView.findViewById(R.id.textView1);
                textView.setText(items.get(index));
            }

            return convertView;
        }
    }

    @Override
    public void initLoader() {
        // Rebuilds the spinner adapter only once a detail has been loaded.
        if (orderDetail != null) {
            setupStatusSpinner();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen with a slide-right transition; the event is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewId() {

        return R.layout.activity_order_detail_wx;
    }

    @Override
    public Request getInitialRequest() {

        return RequestFactory.createRepairDetailRequest(repairId);
    }

    @Override
    public void onLoadingIndicatorShow(final LoadStatus status) {
        // Ignores the given status and always shows the data-loading indicator.
        super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
    }

    /**
     * Downloads and decodes an image synchronously, with a 6000 ms connect timeout and no read
     * timeout set. Any exception is printed, and the returned drawable then wraps a null bitmap.
     * Because it blocks on the network, Android does not allow it on the main thread.
     */
    public static Drawable loadRemoteDrawable(String url) {
        Bitmap otherBitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            otherBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(otherBitmap);
    }

    @Override
    public void onRequestSucess(
            Request request, Bundle data) {
        super.onRequestSucess(request, data);

        // Detail and update responses are told apart by which key the bundle holds. Both blocks
        // are checked, and a value of 0 takes the success path.
        if (data.containsKey("bundle_extra_order_detail")) {
            if (data.getInt("bundle_extra_order_detail") == 0) {
                orderDetail = data.getParcelable("response_orderdetail_data");
                if (orderDetail != null) {
                    fillOrderFields();

                    // A thumbnail is requested only when its URL is non-empty, so an order without
                    // photos leaves both views untouched.
                    if (!TextUtils.isEmpty(orderDetail.url1)) {
                        ImageDisplayHelper.getInstance().displayImage(
                                this.photoLayout, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_" +
                                orderDetail.url1, photoButton1, false);
                    }
                    if (!TextUtils.isEmpty(orderDetail.url2)) {
                        ImageDisplayHelper.getInstance().displayImage(
                                this.photoLayout, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=mini_" +
                                orderDetail.url2, photoButton2, false);
                    }
                }
            } else {
                String errMsg = data.getString("response_error_message");
                Toast.makeText(activityContext,errMsg,Toast.LENGTH_LONG).show();
            }
        }

        if (data.containsKey("bundle_extra_repair_update")) {
            if (data.getInt("bundle_extra_repair_update") == 0) {
                Toast.makeText(activityContext, R.string.update_success, Toast.LENGTH_LONG).show();
                // finish() only schedules this screen's removal, so XListViewActivity is still
                // started, with "type" passed as the string "2".
                finish();
                Intent intent = new Intent(activityContext, XListViewActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            } else {
                String errMsg = data.getString("response_error_message");
                Toast.makeText(activityContext,errMsg,Toast.LENGTH_LONG).show();
            }
        }
    }
}
