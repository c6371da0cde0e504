/*
 * Shows picked image file paths as tiles followed by one trailing add tile. Tapping the add tile
 * opens a two-button chooser, which sets a square crop on the PhotoPicker and then asks it to take
 * a photo or pick from the album. Long-pressing an image asks for confirmation and then removes
 * that path from the shared list in place. setCallback must be called before the chooser is used,
 * because both buttons and configurePicker call the picker directly.
 */
package com.belnevio.tatacommunity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BottomMenuView;
import unnamed.ImageUtils2;
import unnamed.PicChooseDialog;
import unnamed.PhotoPicker;

public class AddImageAdapter extends BaseAdapter<String> {

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * The delete confirmation edits this list in place, and getCount and getView read it through
	 * this reference.
	 */
	private List<String> images;
	/**
	 * Built on the first showChooser call and reused after that; its button listener dismisses it
	 * after each press.
	 */
	private PicChooseDialog dialog;
	private PhotoPicker callback;

	public AddImageAdapter(Activity activity, List<String> images) {
		super(activity, images);
		this.images = images;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Swaps both the base class list and this reference, so the count and the add-tile position
	 * stay in step.
	 */
	public void setImages(List<String> images) {
		setItems(images);
		this.images = images;
	}

	public void setCallback(PhotoPicker callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// One extra slot for the add tile, so an empty list still shows one tile; 3 paths give a
		// count of 4, with the tile at position 3.
		return images.size() + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so no listener or tag from a recycled view
		// carries over.
		convertView = inflater.inflate(R.layout.item_image, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_item);

		if (position == images.size()) {
			imageView.setImageResource(R.drawable.btn_add);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Allows up to four images: with 3 paths the chooser opens, and with 4 a toast
					// is shown instead.
					if (images.size() < 4) {
						showChooser(activity);
					} else {
						Toast.makeText(context, "只能选择四张以内图片", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		} else {
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View view) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("是否删除该图片")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Integer tag = (Integer) view.getTag();
									// intValue() makes this call remove(int), which removes by
									// index; passing the Integer itself would call remove(Object)
									// and match no String.
									images.remove(tag.intValue());
									notifyDataSetChanged();
								}
							}).create().show();
					return true;
				}
			});
			String path = images.get(position);
			// Stores the row index that the delete confirmation reads back.
			imageView.setTag(Integer.valueOf(position));
			// 为图片加载添加"file://"前缀
			ImageUtils2.displayImage2(imageView, "file://" + path, true, true);
		}
		return convertView;
	}

	// 设置裁剪参数
	private void configurePicker() {
		// Turns cropping on with a 1:1 aspect and a 500 by 500 output before either button hands
		// off to the picker.
		callback.getCropConfig().setCropEnabled(true);
		callback.getCropConfig().setAspectX(1);
		callback.getCropConfig().setAspectY(1);
		callback.getCropConfig().setOutputX(500);
		callback.getCropConfig().setOutputY(500);
	}

	public void showChooser(Activity activity) {
		ArrayList<String> btnTexts = new ArrayList<String>();
		btnTexts.add("拍照");
		btnTexts.add("从相册中选择");
		if (dialog == null) {
			dialog = new PicChooseDialog(context, new BottomMenuView(context,
					btnTexts, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only Button clicks reach the picker, and buttons are matched by
							// their label text, so these labels must match the entries in
							// btnTexts.
							if (v instanceof Button) {
								configurePicker();
								if ("拍照"
										.equals(((Button) v).getText()
												.toString())) {
									callback.takePhoto();
								} else if ("从相册中选择".equals(((Button) v)
										.getText().toString())) {
									callback.pickFromAlbum();
								}
							}
							// Runs for any click in the menu view, not just for button clicks.
							dialog.dismiss();
						}
					}));
		}

		dialog.show();
	}

}
