/*
 * Each bound cell is a padded, centred TextView showing one entry of TARGETS, and its click passes
 * the holder's current position to share(), which picks the sharing call by index and then
 * dismisses the dialog given at construction. All fields are final and fixed when the adapter is
 * built, so new share content needs a new adapter.
 */
package cn.sharesdk.onekeyshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.AppUtils;

/**
 * The share targets (WeChat friends, WeChat moments, QQ, Sina Weibo). Picking one shares the title,
 * content, image and url through AppUtils and closes the dialog, if one is given. contentId and
 * contenType are those of the shown content; the targets need only what is shared.
 */
public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.Holder> {
    /**
     * Order matters: share() maps positions 0 to 3 to these entries by index, so reordering this
     * array without reordering the switch sends the wrong target.
     */
    private static final String[] TARGETS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

    private final Context context;
    private final String title;
    private final String content;
    private final String imageurl;
    private final String url;
    private final Dialog dialog;
    private final ShareDialog.ShareListener shareListener;

    public ShareDialogAdapter(Context context, String title, String content, String imageurl, String contentId,
                              String contenType, String url, Dialog dialog, ShareDialog.ShareListener shareListener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.url = url;
        this.dialog = dialog;
        this.shareListener = shareListener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        // 12 dp converted to pixels for this screen's density, applied on all four sides.
        int pad = AppUtils.dpToPx(parent.getContext(), 12);
        name.setPadding(pad, pad, pad, pad);
        name.setGravity(Gravity.CENTER);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(TARGETS[position]);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reads the position at click time rather than the bound one; a
                // holder no longer in the adapter gives -1, which share() ignores.
                share(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return TARGETS.length;
    }

    private void share(int position) {
        switch (position) {
            case 0:
                AppUtils.shareWechat(context, title, content, imageurl, url, shareListener);
                break;
            case 1:
                AppUtils.shareWechatMoments(context, title, content, imageurl, url, shareListener);
                break;
            case 2:
                AppUtils.shareQQ(context, title, content, imageurl, url, shareListener);
                break;
            case 3:
                // Weibo takes one text, so the title, content and link go into it.
                StringBuilder text = new StringBuilder();
                // Null and empty parts are skipped and the rest joined by single spaces; for
                // example title "A", null content and url "u" give "A u".
                for (String part : new String[]{title, content, url}) {
                    if (part != null && part.length() > 0) {
                        text.append(text.length() > 0 ? " " : "").append(part);
                    }
                }
                AppUtils.shareSinaWeibo(context, text.toString(), imageurl, 0, 0, shareListener);
                break;
            default:
                // Returns before the dismiss below, so an unknown position leaves the dialog open.
                return;
        }
        // A null dialog lets the adapter work without one; the share call has been made either
        // way.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
