/*
 * Shows a bottom-anchored popup with share targets in a RecyclerView and collect, report and
 * cancel buttons, and passes collect and report taps to a Handler supplied by the caller. The
 * constructor inflates the layout, and show() inflates it again, so state set between construction
 * and show() is applied to the new views by refreshLayout(). Callers must call setView() before
 * show(), because that view anchors showAtLocation. A collect tap sends message what=0 with "1" or
 * "0" as obj, and a report tap sends an empty message what=1; onClick changes neither icon itself.
 */
package cn.sharesdk.onekeyshare.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.DebugLog;

public class SharePopWindow extends PopupWindow implements View.OnClickListener {
    private Handler handler;
    private ImageView mCollectionBtn;
    private ImageView mReportBtn;
    private TextView mCancle;
    private Context context;
    private View view;
    private String title;
    private String content;
    private String imageurl;
    private RecyclerView shareRecylerView;
    private boolean isShowCollection;
    private View mPopView;
    private View mLine;
    private LinearLayout collection_layout;
    private static final String TAG = SharePopWindow.class.getSimpleName();
    private String contentId;
    private String contenType;
    private boolean collectFlag;
    private boolean complaintFlag;
    private static final int GRID_LINE_NUMBER = 4;

    public SharePopWindow() {
        super();
    }

    /**
     * Runs initView() immediately, while contenType is still null, so the first adapter gets a
     * null content type. The adapter built later by show() gets whatever contenType holds at that
     * point.
     */
    public SharePopWindow(Context context, String title,
                          String content, String imageurl, String contentId) {
        super();
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.contentId = contentId;
        initView();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void initView() {
        mPopView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        shareRecylerView = (RecyclerView) mPopView.findViewById(R.id.share_dialog_recyclerview);
        // The adapter receives the current title, content, image URL, id and contenType at
        // inflation time. Setters called afterwards only reach it through the next initView().
        shareRecylerView.setAdapter(new ShareDialogAdapter(context, title, content, imageurl, contentId, contenType, "", null, null));
        // Sets the default grid of GRID_LINE_NUMBER (4) columns. A layout manager set before
        // show() is lost, because show() re-inflates the view and calls this again.
        setGridLayout();
        mCollectionBtn = (ImageView) mPopView.findViewById(R.id.share_dialog_collection_btn);
        mReportBtn = (ImageView) mPopView.findViewById(R.id.share_dialog_report_btn);
        mCancle = (TextView) mPopView.findViewById(R.id.share_dialog_cancle);
        mCollectionBtn.setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mLine = mPopView.findViewById(R.id.share_dialog_line);
        collection_layout = (LinearLayout) mPopView.findViewById(R.id.share_dialog_collection_layout);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.share_dialog_style);
        // Gives the window a half-transparent black background. Together with the focusable and
        // outside-touchable settings, this lets a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x7a, 0x00, 0x00, 0x00)));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // dismiss when the touch is released above the popup content
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // getTop() is measured in mPopView's coordinates, and event.getY() uses the same
                // coordinates. With a top of 120, a release at y=50 dismisses the popup, but a
                // release at y=200 does not.
                int height = mPopView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root view, including those that do not dismiss the
                // popup.
                return true;
            }
        });
    }

    /**
     * Each call re-inflates the content and replaces the views and adapter that previous calls
     * created. Without setView() first, the anchor view is null.
     */
    public void show() {
        initView();
        refreshLayout();
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dims the owning Activity's window, but only when the context is an Activity; other contexts
     * are ignored. No code in this class calls it.
     */
    public void backgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    public void refreshLayout() {
        // Only ever makes the collection row and divider visible, never hides them. When the flag
        // is false, the row and divider keep the visibility the freshly inflated layout gives
        // them.
        if (isShowCollection) {
            collection_layout.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
        if (collectFlag) {
            mCollectionBtn.setImageResource(R.drawable.mrjx_fx_sc_pre);
        } else {
            mCollectionBtn.setImageResource(R.drawable.mrjx_fx_sc);
        }
        // Once complained, the report icon shows its pressed state and stops taking taps. There is
        // no else branch, so a false flag keeps the re-inflated defaults.
        if (complaintFlag) {
            mReportBtn.setImageResource(R.drawable.mrjx_fx_jb_pre);
            mReportBtn.setEnabled(false);
        }
    }

    public void showExtraLayout() {
        collection_layout.setVisibility(View.VISIBLE);
    }

    public void setLinearLayout() {
        MyLinearManager manager = new MyLinearManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecylerView.setLayoutManager(manager);
    }

    public void setLinearLayout(LinearLayoutManager layout) {
        shareRecylerView.setLayoutManager(layout);
    }

    public void setGridLayout() {
        MyGridManager manager = new MyGridManager(context, GRID_LINE_NUMBER);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        shareRecylerView.setLayoutManager(manager);
    }

    public void setGridLayout(GridLayoutManager layout) {
        shareRecylerView.setLayoutManager(layout);
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one action. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.share_dialog_collection_btn:
                //收藏
                DebugLog.logVerbose(TAG, "收藏...................");
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    // Sends the collect state from before the tap; collectFlag is not toggled
                    // here. The handler must update it through setCollectFlag().
                    msg.obj = getCollectInfo();
                    handler.sendMessage(msg);
                }
                break;
            case R.id.share_dialog_report_btn:
                //举报
                DebugLog.logVerbose(TAG, "举报...................");
                if (handler != null) {
                    // Report taps carry no payload; the receiver only sees what=1.
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.share_dialog_cancle:
                dismiss();
                break;
        }
    }


    /**
     * Encodes collectFlag as "1" when collected and "0" otherwise. This string is the obj of
     * collect messages.
     */
    public String getCollectInfo() {
        if (collectFlag) {
            return "1";
        } else {
            return "0";
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isShowCollection() {
        return isShowCollection;
    }

    /**
     * Also derives contenType: true gives "0" and false gives "1". A later setContenType() call
     * overrides it, and the adapter only sees the value at the next show().
     */
    public void setIsShowCollection(boolean flag) {
        this.isShowCollection = flag;
        if (flag) {
            contenType = "0";
        } else {
            contenType = "1";
        }
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isCollectFlag() {
        return collectFlag;
    }

    /**
     * Updates the icon at once when the views exist. Before initView() only the field is stored,
     * and refreshLayout() applies it later.
     */
    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
        if (mCollectionBtn != null) {
            if (collectFlag) {
                mCollectionBtn.setImageResource(R.drawable.mrjx_fx_sc_pre);
            } else {
                mCollectionBtn.setImageResource(R.drawable.mrjx_fx_sc);
            }
        }
    }

    public boolean isComplaintFlag() {
        return complaintFlag;
    }

    /**
     * Unlike setCollectFlag, this does not touch the report button. The change becomes visible
     * only through refreshLayout() during show().
     */
    public void setComplaintFlag(boolean complaintFlag) {
        this.complaintFlag = complaintFlag;
    }

    public String getContenType() {
        return contenType;
    }

    public void setContenType(String contenType) {
        this.contenType = contenType;
    }
}
