/*
 * A picker screen that returns one string under the "Data" extra with RESULT_OK and then finishes.
 * Without the "isGONE" and "inputType" extras, it lists the "mData" strings and a tap returns that
 * item. With both extras, the list is hidden and the screen shows either a text field, submitted
 * by the title's right button, or a gender radio pair that returns as soon as its check changes.
 * "currentData" marks the value already chosen in each mode.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;

public class RentalSecondaryActivity extends Activity {

	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;

	private String [] items;
	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * The value already chosen, from the "currentData" extra. List rows equal to it show a check
	 * mark, and in gender mode "先生" highlights the male button; while it stays empty no row is
	 * checked.
	 */
	private String currentData = "";

	private EditTextWithDelete editText;
	private LayoutInflater inflater;

	//性别布局
	private RadioGroup sexGroup;
	private RadioButton maleRadio;
	private RadioButton secrecyRadio;
	private boolean gone;
	private int inputType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_secondary);
		titleText = (TextView)findViewById(R.id.title_text);
		leftButton = (ImageButton)findViewById(R.id.btn_title_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton = (Button)findViewById(R.id.btn_title_right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button is made visible only in input modes 0 to 2. Everything from the
				// first ㎡ on is dropped, so "85㎡" returns "85".
				String data = editText.getText().toString();
				if (data.contains("㎡")) {
                     data = data.substring(0,data.indexOf("㎡"));
				}
                Intent intent = new Intent();
                intent.putExtra("Data", data);
                setResult(RESULT_OK, intent);
                finish();
			}
		});
		// An empty default makes the adapter report zero rows when "mData" is absent.
		items = new String[0];
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("mTitle")) {
			String title = bundle.getString("mTitle");
			titleText.setText(title);
		}
		if (bundle.containsKey("mData")) {
			items = bundle.getStringArray("mData");
		}
		if (bundle.containsKey("currentData")) {
			currentData = bundle.getString("currentData");
		}
		
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.listview_rental_secondary);
		editText = (EditTextWithDelete) findViewById(R.id.et_rental_secondary_editnickname);
		sexGroup = (RadioGroup) findViewById(R.id.rg_rental_secondary_sex);
		maleRadio = (RadioButton) findViewById(R.id.rg_rental_secondary_male);
		secrecyRadio = (RadioButton) findViewById(R.id.rg_rental_secondary_secrecy);
		
		sexGroup.setOnCheckedChangeListener(checkedListener);
		
		// Both keys must be present to leave list mode. Mode 0 is phone, 1 is name, 2 is area in
		// ㎡, and any other number shows the gender group.
		if (bundle.containsKey("isGONE")&&bundle.containsKey("inputType")) { // 0:联系人电话,1联系人名称 2：面积 其他：性别
			gone = bundle.getBoolean("isGONE");
			inputType = bundle.getInt("inputType");
			listView.setVisibility(View.GONE);
			if (inputType==0) 
			{
				editText.setVisibility(View.VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setHint("联系人电话号码");
                editText.setMaxEms(11);
                // The length filter is what caps input at 11 characters; setMaxEms only limits the
                // field's width.
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                editText.setText(currentData);
                rightButton.setVisibility(View.VISIBLE);
			}
			else if (inputType==1)
			{   
				editText.setVisibility(View.VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("联系人姓名");
                editText.setText(currentData);
                rightButton.setVisibility(View.VISIBLE);
			}
			else if (inputType==2) {
				 editText.setVisibility(View.VISIBLE);
                 editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                 editText.setHint("单位：㎡");
                 editText.setText(currentData);
                 rightButton.setVisibility(View.VISIBLE);	
			}
			else {
				sexGroup.setVisibility(View.VISIBLE);
				// Only the styling is set here and no button is checked, so the change listener
				// does not fire. Any value other than "先生", including an empty one, highlights the
				// second button.
				if (currentData.equals("先生")) {
					maleRadio.setBackgroundResource(R.drawable.l_b);
					secrecyRadio.setBackgroundResource(R.drawable.r_g);
					maleRadio.setTextColor(Color.WHITE);
					secrecyRadio.setTextColor(Color.parseColor("#666460"));
				} else {
					maleRadio.setBackgroundResource(R.drawable.l_g);
					secrecyRadio.setBackgroundResource(R.drawable.r_b);
					maleRadio.setTextColor(Color.parseColor("#666460"));
					secrecyRadio.setTextColor(Color.WHITE);
				}
			}
		}
		
		
		
		// The adapter is set in both modes; in input mode the list is just hidden.
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String data = (String) parent.getItemAtPosition(position);
				currentData = data;
				// Redraws the check mark on the tapped row; the chosen string is then returned and
				// the screen closes.
				adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("Data", data);
                setResult(RESULT_OK, intent);
                finish();
			}
		});
	}

	/**
	 * Reads the activity's items and currentData fields directly; getItem returns the String that
	 * the item-click listener casts.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their views in a ViewHolder tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_rental_secondary_itemview, null);
				holder = new ViewHolder();
				holder.contentView = (TextView) convertView.findViewById(R.id.rental_secondary_item_content);
				holder.checkView = (ImageView) convertView.findViewById(R.id.rental_secondary_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The check mark shows only on an exact string match with currentData.
			if (items[position].equals(currentData)) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.GONE);
			}
			holder.contentView.setText(items[position]);
			return convertView;
		}

		class ViewHolder {
			private TextView contentView;
			private ImageView checkView;
		}
	}
	
	
	  /**
	   * Fires on any check change, restyles the pair, and then returns at once, so one tap both
	   * picks and closes the screen.
	   */
	  private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {


          @Override
          public void onCheckedChanged(RadioGroup group, int which) {
          	Intent intent;
              if (which == maleRadio.getId()) {
              	maleRadio.setBackgroundResource(R.drawable.l_b);
              	secrecyRadio.setBackgroundResource(R.drawable.r_g);
              	maleRadio.setTextColor(Color.WHITE);
              	secrecyRadio.setTextColor(Color.parseColor("#666460"));
              } else if (which == secrecyRadio.getId()) {
              	maleRadio.setBackgroundResource(R.drawable.l_g);
              	secrecyRadio.setBackgroundResource(R.drawable.r_b);
              	maleRadio.setTextColor(Color.parseColor("#666460"));
              	secrecyRadio.setTextColor(Color.WHITE);
              }
              intent = new Intent();	
              int genderRadioID = sexGroup.getCheckedRadioButtonId();

  			  // With nothing checked (-1) the result is "先生". Otherwise the checked button's label
  			  // is returned when it is "先生" or "女士", and any other label leaves "Data" unset.
  			  if (genderRadioID == -1) {
  				intent.putExtra("Data", "先生");
  			  }else {
  				RadioButton genderButton = (RadioButton) findViewById(genderRadioID);
  				String gender = genderButton.getText().toString();
  				if ("先生".equals(gender))
  					intent.putExtra("Data", "先生");
  				else if ("女士".equals(gender)) 
  					intent.putExtra("Data", "女士");
  			}
              setResult(RESULT_OK, intent);
              finish();
          }
      };
}
