/*
 * Inflates a title bar that holds a title text and a support SearchView. Both constructors go
 * through initViews. It exposes both views so the host can attach its own query and click
 * handling, and registers a SearchableTitleBarClickListener for this widget on the title.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.connect.R;

import engine.com.att.connect.command.Command;

public class SearchableTitleBarWidget extends RelativeLayout {
	
	private TextView titleView;
	private SearchView searchView;
	Command command;
	
	/**
	 * Used when inflating from XML; the other constructor builds the same views in code.
	 */
	public SearchableTitleBarWidget(Context context, AttributeSet attrs) {

		super(context, attrs);

		initViews();
	}

	public SearchableTitleBarWidget(Context context) {

		super(context);
		
		initViews();
	}
	
	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.searchable_title_bar, this, true);
		
		searchView = (SearchView) findViewById(R.id.action_search);
		
		titleView = (TextView) findViewById(R.id.participants_list_frame_title);
		
		titleView.setOnClickListener(new SearchableTitleBarClickListener(this));
	}
	
	public void setTitle(String title) {
		
		titleView.setText(title);
	}

	public void setSearchableButtonEnabled(boolean isEnabled) {
		
		searchView.setEnabled(isEnabled);
	}
	
	/**
	 * Hidden uses GONE, so the search view gives up its layout space instead of leaving a gap.
	 */
	public void setSearchableButtonVisibility(boolean isVisible) {
		
		int visibility = isVisible ? View.VISIBLE : View.GONE;
		
		searchView.setVisibility(visibility);
	}
	
	public SearchView getSearchView() {
		
		return searchView;
	}

	public View getTitleView() {
		
		return titleView;
	}
}
