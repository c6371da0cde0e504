/*
 * Builds an emoji picker when constructed: it scans R.drawable by reflection for resources whose
 * names start with emoji_, keeps each resource id and name suffix in a VersionInfo, appends a
 * delete entry, and adds a seven-column GridView backed by FaceAdapter to toolView. Taps arrive at
 * onItemClick, which reports either a delete or a "[code]" text covered by an ImageSpan to the
 * registered EmoticonListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnevio.tatacommunity.R;
import com.ixlefen.FaceAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在 toolView 中显示所有 emoji_&lt;十六进制码&gt; 表情图和一个删除键。
 * 选中表情时交出 "[码]" 文本并带图片，EmojiUtils.emojiSpansToText 发送前再把它转回 Unicode。
 */
public class EmoticonPanel implements AdapterView.OnItemClickListener {

	public interface EmoticonListener {
		void onFaceSelected(SpannableString spannable);

		void onFaceDeleted();
	}

	private static final String PREFIX = "emoji_";

	private final Context context;
	private final List<VersionInfo> faces = new ArrayList<VersionInfo>();
	private EmoticonListener listener;

	public EmoticonPanel(Context context, View toolView) {
		this.context = context;
		// Class.getFields returns fields in no particular order, so the grid order follows the
		// runtime's reflection order rather than resource order.
		for (Field field : R.drawable.class.getFields()) {
			if (field.getName().startsWith(PREFIX)) {
				try {
					VersionInfo face = new VersionInfo();
					face.setVersionCode(field.getInt(null));
					// The version code holds the drawable id and the version name the text after
					// the prefix; a field emoji_abc gives the name abc.
					face.setVersionName(field.getName().substring(PREFIX.length()));
					faces.add(face);
				} catch (IllegalAccessException e) {
					// R 的字段都是 public static，不会发生
				}
			}
		}
		// The delete entry is always last and has no version name; onItemClick recognises it by
		// its resource id.
		VersionInfo delete = new VersionInfo();
		delete.setVersionCode(R.drawable.face_delete_select);
		faces.add(delete);

		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new FaceAdapter(context, faces));
		grid.setOnItemClickListener(this);
		// When toolView is not a ViewGroup the grid is built but never added to the screen.
		if (toolView instanceof ViewGroup) {
			((ViewGroup) toolView).addView(grid);
		}
	}

	public void setEmoticonListener(EmoticonListener listener) {
		this.listener = listener;
	}

	/**
	 * Same effect as setEmoticonListener; whichever of the two is called last wins.
	 */
	public void setListener(EmoticonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps made before a listener is set are ignored.
		if (listener == null) {
			return;
		}
		VersionInfo face = faces.get(position);
		if (face.getVersionCode() == R.drawable.face_delete_select) {
			listener.onFaceDeleted();
			return;
		}
		String code = "[" + face.getVersionName() + "]";
		Drawable drawable = context.getResources().getDrawable(face.getVersionCode());
		// 20 dp in pixels; for example density 3.0 gives a 60 px square.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		SpannableString spannable = new SpannableString(code);
		// The span covers the whole "[code]" text and records it as its source, so the plain text
		// remains when the image is dropped.
		spannable.setSpan(new ImageSpan(drawable, code), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		listener.onFaceSelected(spannable);
	}
}
