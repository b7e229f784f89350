/*
 * On-screen keyboard that builds a search string from button presses and reports it to a
 * SearchListener. initViews lays out four eleven-key symbol rows and a bottom row of space,
 * delete, clear and search keys. Every key routes its click to onButtonClicked, which edits
 * searchString and then calls refreshDisplay. refreshDisplay shows the string or a grey
 * placeholder, enables the search key only for non-empty text and passes the string to the
 * listener, so the listener hears the current string after each press.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;

public class MediaSearchView extends LinearLayout {
	
	private Context context;
	private LinearLayout rootLayout;
	private String searchString;
	private TextView searchStringView;
	private View searchButton;
	private SearchListener listener;

	/**
	 * Receives the string after each key press and on registration, and a separate signal when the
	 * search key is pressed.
	 */
	public interface SearchListener {
		public void onSearchStringChanged(String searchString);
		public void onSearchSubmitted();
	}
	
	public String getSearchString() {
		return searchString;
	}
	
	public MediaSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		inflate(getContext(), R.layout.view_search, this);
		rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		searchStringView = (TextView)findViewById(R.id.search_string);
		
		addSymbolRow("абвгдеёжзий");
		addSymbolRow("клмнопрстуф");
		addSymbolRow("хцчшщъыьэюя");
		addSymbolRow("1234567890-");
		
		LinearLayout bottomRowLayout = new LinearLayout(context);
		
		SearchButtonView button = new SearchButtonView(context,
				getResources().getString(R.string.search_button_space_caption),
						SearchButtonView.BUTTON_SPACE, 3);
		bottomRowLayout.addView(button);
		
		button = new SearchButtonView(context,
				getResources().getString(R.string.search_button_delete_caption),
						SearchButtonView.BUTTON_DELETE, 3);
		bottomRowLayout.addView(button);
		
		button = new SearchButtonView(context,
				getResources().getString(R.string.search_button_clear_caption),
						SearchButtonView.BUTTON_CLEAR, 3);
		bottomRowLayout.addView(button);

		button = new SearchButtonView(context,
				getResources().getString(R.string.search_button_search_caption),
						SearchButtonView.BUTTON_SEARCH, 2);
		bottomRowLayout.addView(button);
		// Keeps the search key, which is the last one added, so refreshDisplay can enable or
		// disable it.
		searchButton = bottomRowLayout.getChildAt(bottomRowLayout.getChildCount()-1);
		
		rootLayout.addView(bottomRowLayout);
		
		// The string must be set before refreshDisplay, which calls isEmpty on it.
		searchString = "";
		refreshDisplay();
	}
	
	private void refreshDisplay() {
		if (searchString.isEmpty()) {
			searchStringView.setTextColor(Color.parseColor("#cccccc"));
			searchStringView.setText(context.getResources().getText(R.string.search_string_placeholder));
		} else {
			searchStringView.setTextColor(Color.parseColor("#ffffff"));
			searchStringView.setText(searchString);
		}
		if (searchButton != null)
			searchButton.setEnabled(!searchString.isEmpty());
		if (listener != null)
			listener.onSearchStringChanged(searchString);
	}
	
	private void addSymbolRow(String symbolString) {
		LinearLayout layout = new LinearLayout(context);
		
		for (char symbol : symbolString.toCharArray()) {
			SearchButtonView sbv = new SearchButtonView(context, "" + symbol,
					SearchButtonView.BUTTON_LETTER, 1);
			layout.addView(sbv);
		}
		rootLayout.addView(layout);
	}
	
	protected void onButtonClicked(View object) {
		SearchButtonView sbv = (SearchButtonView)object;
		
		if (sbv.getAction() == SearchButtonView.BUTTON_LETTER) {
			searchString += sbv.getCaption();
		} else if (sbv.getAction() == SearchButtonView.BUTTON_SPACE) {
			searchString += " ";

		} else if (sbv.getAction() == SearchButtonView.BUTTON_DELETE) {
			if (!searchString.isEmpty()) {
				searchString = searchString.substring(0, searchString.length() - 1);
			}
		} else if (sbv.getAction() == SearchButtonView.BUTTON_CLEAR) {
			searchString = "";
		} else if (sbv.getAction() == SearchButtonView.BUTTON_SEARCH) {
			// Search leaves the string unchanged, yet refreshDisplay still runs afterwards and
			// reports the same string again.
			listener.onSearchSubmitted();
		}
		
		refreshDisplay();
	}

	public void setListener(SearchListener listener) {
		this.listener = listener;
		// Reports the current string at once, so a new listener starts in sync without waiting for
		// a key press.
		listener.onSearchStringChanged(searchString);
	}

	/**
	 * One keyboard key that carries its caption and one of the action constants, which
	 * onButtonClicked compares to choose the edit.
	 */
	private class SearchButtonView extends android.support.v7.widget.AppCompatButton {
		static final int BUTTON_LETTER = 0;
		static final int BUTTON_DELETE = 1;
		static final int BUTTON_SPACE = 2;
		static final int BUTTON_SEARCH = 4;
		static final int BUTTON_CLEAR = 3;
		
		private String caption = "";
		private int action = -1;
		private int unitSize = 50; 
		private int spacing = 5;
		
		public SearchButtonView(Context context, String caption,
								int action, int unitWidth) {
			super(context);
			this.caption = caption;
			this.action = action;
			setText(caption);
			// applyStyle must run before the layout parameters are built, because it replaces the
			// default unitSize and spacing with the dimension resources that the width below uses.
			applyStyle(context);

			// A key unitWidth units wide also covers the gaps between those units: with size 50
			// and spacing 5, width 3 gives 3*50 + 2*5 = 160, so the bottom row's 3+3+3+2 keys line
			// up with the eleven-key rows above.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					unitSize * unitWidth + spacing * (unitWidth-1),
					unitSize);
			layoutParams.setMargins(0, 0, spacing, spacing);
			setLayoutParams(layoutParams);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClicked(v);
				}
			});
			
			this.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false leaves every key event to the button's default handling.
					return false;
				}
			});

		}
		
		public String getCaption() {
			return caption;
		}
		
		public int getAction() {
			return action;
		}
		
		private void applyStyle(Context context) {
			setBackground(ContextCompat.getDrawable(context, R.drawable.search_button_background_selector));
			setTextColor(ContextCompat.getColorStateList(context, R.color.search_button_textcolor_selector));
			setFocusable(true);
            setFocusableInTouchMode(true);      
            setClickable(true);
            setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigger_fontsize));
			unitSize = context.getResources().getDimensionPixelSize(R.dimen.search_view_unit_size);
			spacing = context.getResources().getDimensionPixelSize(R.dimen.search_view_spacing);
		}
	}
}
