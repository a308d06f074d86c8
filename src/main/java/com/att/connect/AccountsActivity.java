/*
 * Lists every account known to the account manager and opens the details screen to add or edit
 * one, as a full activity on phones and as a dialog-hosting activity otherwise. Adding uses
 * request code 100, and editing uses request code 200 with the tapped account's url as an extra.
 * onActivityResult closes this screen on result 204, or when a cancel or completion leaves the
 * account list empty. The adapter re-reads the account list on every notifyDataSetChanged, which
 * onResume calls, so edits made on the details screen show up on return.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.util.CallUiUtils;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.accounts.Account;

import java.util.List;

/**
 * List the current list of Accounts we support
 */
public class AccountsActivity extends AppCompatActivity
		implements AdapterView.OnItemClickListener
{
	private AccountListAdapter adapter;
	/**
	 * Used only by isAccountListEmpty, which queries the account manager directly instead of
	 * reading the adapter's copy of the list.
	 */
	private ConnectController accountStore = ConnectController.InstanceHolder.instance;

	/**
	 * Holds the list returned by getAllAccounts and replaces it on each notifyDataSetChanged. A
	 * null list counts as empty.
	 */
	private static final class AccountListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Account> accounts;

		public AccountListAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
			this.accounts = ConnectController.InstanceHolder.instance.accountManager.getAllAccounts();
		}

		@Override
		public final int getCount() {
			return this.accounts != null ? this.accounts.size() : 0;
		}

		@Override
		public final Object getItem(int index) {
			// An index at or past the end yields null instead of throwing.
			return this.accounts != null && index < this.accounts.size() ?
					this.accounts.get(index) : null;
		}

		@Override
		public final void notifyDataSetChanged() {
			// The list is re-read before super.notifyDataSetChanged, so observers see the new data
			// when they redraw.
			this.accounts = ConnectController.InstanceHolder.instance.accountManager.getAllAccounts();
			super.notifyDataSetChanged();
		}

		@Override
		public final long getItemId(int index) {
			return (long) index;
		}

		@Override
		public final View getView(int itemNumber, View view, ViewGroup parent) {
			// Free-trial accounts get a fixed label instead of their vaccName, and the sub text
			// appears only on the row of the default account.
			String name = this.accounts.get(itemNumber).isFtbn() ?
					"AT&T Connect Free Trial" :
					this.accounts.get(itemNumber).vaccName;
			boolean showSubText = ConnectController.InstanceHolder.instance.
					isDefaultAccount(this.accounts.get(itemNumber));
			view = inflater.inflate(R.layout.list_item2, null);
            TextView nameText = (TextView) view.findViewById(R.id.text);
            nameText.setText(name);

            View subText = view.findViewById(R.id.sub_text);
            subText.setVisibility(showSubText ? View.VISIBLE : View.GONE);
			
            return view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.supportRequestWindowFeature(108);
		super.onCreate(savedInstanceState);

		if (CallUiUtils.isPhone()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setDisplayHomeAsUpEnabled(true);
			}
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		UIController.getInstance().addActivity(this);
		setContentView(R.layout.accounts_screen_activity_universal);
		
		ListView listView = (ListView) findViewById(android.R.id.list);
		this.adapter = new AccountListAdapter(this);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this);
		
		// With no accounts, the add screen opens straight away. If that screen returns cancelled
		// while the list is still empty, onActivityResult finishes this activity too.
		if (isAccountListEmpty()) {
			startAddAccount();
		}
	}

	@Override
	protected void onDestroy() {
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.Connect.trackScreen(getString(R.string.accountsScreenName));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder().append("requestCode=").append(requestCode).append("; resultCode=")
			.append(resultCode).append("; isEmpty=").append(this.isAccountListEmpty());
		
		// Example: cancelling an add (100, RESULT_CANCELED) with no accounts finishes this screen,
		// while an edit returning 201 with accounts left keeps it open. Code 204 finishes this
		// screen whatever the list holds.
		if ( (requestCode == 100 && resultCode == 202) ||
			 (resultCode == Activity.RESULT_CANCELED) ||
			 (requestCode == 200 && resultCode == 201) ) {
			if (this.isAccountListEmpty()) {
				finish();
			}
		}
		else if(resultCode == 204) {
			finish();
		}
	}
	
	public void onCancel(View anchorView) {
		finish();
	}

	public void onAdd(View anchorView) {
		this.startAddAccount();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.accounts, menu);
		return true;
		}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Logger2.debug("Menu item clicked: " + item.getTitle());
		// Every item other than add, including the home-up button, is handled as a back press, and
		// true is returned for all items.
		switch (item.getItemId()) {
				case R.id.accounts_add: {
					startAddAccount();
					break;
				}
				default: {
					onBackPressed();
					break;
				}
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Account account = (Account) adapterView.getItemAtPosition(position);
		// The account's externalUrl becomes the "Acc Url" extra, and the details screen reads that
		// extra to switch into edit mode.
		String url = account.externalUrl;
		Intent i;
		
		boolean isPhone = CallUiUtils.isPhone();
		if (isPhone) {
			i = new Intent(this, AccountDetailsActivity.class);
		}
		else {
			i = new Intent(this, AccountDetailsDialogActivity.class);
		}

		i.putExtra("Acc Url", url);
		this.startActivityForResult(i, 200);
	}
	
	private void startAddAccount() {
		Intent i;

		boolean isPhone = CallUiUtils.isPhone();
		if (isPhone) {
			i = new Intent(this, AccountDetailsActivity.class);
		}
		else {
			i = new Intent(this, AccountDetailsDialogActivity.class);
		}

		this.startActivityForResult(i, 100);
	}
	
	private boolean isAccountListEmpty() { 
		// Asks the account manager directly, so the answer is current even before the adapter
		// refreshes.
		return this.accountStore.accountManager.getAllAccounts().size() == 0;
	}

	@Override
	public String toString() {
		return "AccountsActivity";
	}

}
