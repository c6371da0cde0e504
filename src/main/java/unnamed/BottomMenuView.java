/*
 * Builds a bottom menu from an inflated layout: one button per string in the list, added in list
 * order under the menu container, plus a cancel button. A single listener receives clicks from
 * every button, so it has to tell them apart by the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnevio.tatacommunity.R;

import java.util.List;

public class BottomMenuView extends LinearLayout {
	private Button cancelButton;
	private LayoutInflater inflater;
	private View menuView;

	public BottomMenuView(Context context, List<String> list,
			OnClickListener listener) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.view_buttom_menu, null);
		cancelButton = (Button) menuView.findViewById(R.id.bt_cancel);
		cancelButton.setOnClickListener(listener);
		addView(menuView);

		// Looked up through this view only after addView, because the container lives inside the
		// inflated menuView.
		LinearLayout mMenu = (LinearLayout) findViewById(R.id.ll_menu);
		for (int i = 0; i < list.size(); i++) {
			Button b = null;
			b = (Button) inflater.inflate(R.layout.buttom_menu_button, null);
			b.setText(list.get(i));
			mMenu.addView(b);
			b.setOnClickListener(listener);
		}
		
	}

}
