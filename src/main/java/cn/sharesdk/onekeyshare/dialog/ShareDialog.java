/*
 * Bottom share sheet whose grid, collect and report controls are wired once in the constructor,
 * while the setters only store values that show() pushes into a fresh adapter and into the views.
 * The caller sets url, title, content, image, id and flags first and calls show() afterwards;
 * values changed while the dialog is open reach the grid only on the next show(). Collection state
 * is held in collectFlag and drawn by setCollectFlag, which the caller has to call again after
 * handling onCollect, since a click never changes the flag itself.
 */
package cn.sharesdk.onekeyshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevio.tatacommunity.R;

/**
 * Dialog form of SharePopWindow, shown at the bottom: the share grid plus collect, report and cancel.
 * Collect tells the OnLabClickListener the state before the click ("1" collected, "0" not), report
 * calls onReport, and a successful share calls the ShareListener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public interface OnLabClickListener {
        void onCollect(String result);

        void onReport();
    }

    public interface ShareListener {
        void shareSuccess();
    }

    /**
     * Four columns, so the adapter's four share targets fill one row.
     */
    private static final int GRID_LINE_NUMBER = 4;

    private final Context context;
    private RecyclerView shareRecyclerView;
    private ImageView mCollectionBtn;
    private ImageView mReportBtn;
    private View mLine;
    private LinearLayout collectionLayout;
    private String url;
    private String title;
    private String content;
    private String imageurl;
    private String contentId;
    private String contenType;
    private boolean isShowCollection;
    private boolean collectFlag;
    private boolean complaintFlag;
    private OnLabClickListener onLabClickListener;
    private ShareListener shareListener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The title feature has to be requested before setContentView, because Android rejects
        // window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        // A touch outside the sheet dismisses it, just as the cancel button does.
        setCanceledOnTouchOutside(true);
        shareRecyclerView = (RecyclerView) findViewById(R.id.share_dialog_recyclerview);
        MyGridManager manager = new MyGridManager(context, GRID_LINE_NUMBER);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        shareRecyclerView.setLayoutManager(manager);
        mCollectionBtn = (ImageView) findViewById(R.id.share_dialog_collection_btn);
        mReportBtn = (ImageView) findViewById(R.id.share_dialog_report_btn);
        mLine = findViewById(R.id.share_dialog_line);
        collectionLayout = (LinearLayout) findViewById(R.id.share_dialog_collection_layout);
        mCollectionBtn.setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        findViewById(R.id.share_dialog_cancle).setOnClickListener(this);
        // Bottom gravity and match-parent width make the dialog a full-width sheet on the screen's
        // lower edge; wrap-content height keeps it only as tall as the grid and buttons need.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the dialog with what the setters gave since the last show. */
    @Override
    public void show() {
        // A new adapter per show() captures the current field values, and passing this dialog lets
        // a picked target dismiss it.
        shareRecyclerView.setAdapter(new ShareDialogAdapter(context, title, content, imageurl, contentId, contenType,
                url, this, shareListener));
        // mLine follows collectionLayout, and GONE rather than INVISIBLE means that with
        // collection hidden neither takes any space.
        int extra = isShowCollection ? View.VISIBLE : View.GONE;
        collectionLayout.setVisibility(extra);
        mLine.setVisibility(extra);
        // Reapplies the stored flag so the icon matches it on every show.
        setCollectFlag(collectFlag);
        // As in SharePopWindow, the report button stays disabled once a complaint is set.
        if (complaintFlag) {
            mReportBtn.setImageResource(R.drawable.mrjx_fx_jb_pre);
            mReportBtn.setEnabled(false);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Collect and report leave the dialog open and only notify the listener; cancel dismisses
        // it.
        switch (v.getId()) {
            case R.id.share_dialog_collection_btn:
                // With no listener set, collect and report clicks do nothing.
                if (onLabClickListener != null) {
                    // Neither the flag nor the icon changes here, so a second click before
                    // setCollectFlag sends the same value again.
                    onLabClickListener.onCollect(collectFlag ? "1" : "0");
                }
                break;
            case R.id.share_dialog_report_btn:
                if (onLabClickListener != null) {
                    onLabClickListener.onReport();
                }
                break;
            case R.id.share_dialog_cancle:
                dismiss();
                break;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /** Like SharePopWindow: also sets contenType, "0" when collection is shown, "1" otherwise. */
    public void setIsShowCollection(boolean flag) {
        this.isShowCollection = flag;
        this.contenType = flag ? "0" : "1";
    }

    /** The icon changes at once. */
    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
        mCollectionBtn.setImageResource(collectFlag ? R.drawable.mrjx_fx_sc_pre : R.drawable.mrjx_fx_sc);
    }

    /** A set complaint disables the report button; it shows on the next show(). */
    public void setComplaintFlag(boolean complaintFlag) {
        this.complaintFlag = complaintFlag;
    }

    public void setOnLabClickListener(OnLabClickListener onLabClickListener) {
        this.onLabClickListener = onLabClickListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
