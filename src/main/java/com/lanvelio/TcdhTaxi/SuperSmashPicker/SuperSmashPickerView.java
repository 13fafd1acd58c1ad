package com.lanvelio.TcdhTaxi.SuperSmashPicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A wheel of labels: a vertical run that the user scrolls and taps to choose one, the chosen one
 * marked. getCurrentItem counts from 1, getItem and setCurrentItem take the index from 0.
 */
public class SuperSmashPickerView extends ScrollView implements View.OnClickListener {
	private LinearLayout _items;
	private int _currentItem = 1;

	public SuperSmashPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		_items = new LinearLayout(context);
		_items.setOrientation(LinearLayout.VERTICAL);
		addView(_items);
	}

	public void setItems(String[] labels) {
		_items.removeAllViews();
		for (String label : labels) {
			TextView item = new TextView(getContext());
			item.setText(label);
			item.setTextColor(Color.BLACK);
			item.setTextSize(20);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 8, 0, 8);
			item.setOnClickListener(this);
			_items.addView(item);
		}
		setCurrentItem(0);
	}

	public View getItem(int index) {
		return _items.getChildAt(index);
	}

	public int getCurrentItem() {
		return _currentItem;
	}

	public void setCurrentItem(int index) {
		getItem(_currentItem - 1).setBackgroundColor(Color.TRANSPARENT);
		_currentItem = index + 1;
		getItem(index).setBackgroundColor(Color.YELLOW);
		requestLayout();
	}

	@Override
	public void onClick(View item) {
		setCurrentItem(_items.indexOfChild(item));
	}

	// Keeps the chosen label in the middle of the wheel.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View item = getItem(_currentItem - 1);
		if (item != null) {
			scrollTo(0, item.getTop() - (getHeight() - item.getHeight()) / 2);
		}
	}
}
