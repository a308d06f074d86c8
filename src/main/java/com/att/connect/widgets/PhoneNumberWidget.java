/*
 * Builds a phone-number entry from a country-code text that opens a country picker, plus area-code
 * and number fields. When the country is locked to the USA, a dialog is shown instead of the
 * picker. Otherwise a CountryPickerActivity is started through the set fragment or the host
 * activity, and the host must pass its activity result to handleActivityResult to fill in the
 * country. Leading zeros are removed from the area code on focus changes. saveInstanceState writes
 * all fields into a Bundle under the public keys.
 */
package com.att.connect.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.CountryPickerActivity;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.validator.ScreenValidator;
import com.att.util.UiHelper;

/**
 * Important <br/>
 * if you have fragment, set it to this widget by using {@link com.att.connect.widgets.PhoneNumberWidget#setFragment(Fragment)}
 * method
 */
public class PhoneNumberWidget extends LinearLayout {

    /**
     * Bundle keys written by saveInstanceState; code restoring the widget reads values back under
     * the same keys.
     */
    public static final String COUNTRY_CODE_KEY = "COUNTRY_CODE_KEY";
    public static final String COUNTRY_NAME_KEY = "COUNTRY_NAME_KEY";
    public static final String AREA_CODE_KEY = "AREA_CODE_KEY";
    public static final String PHONE_NUM_KEY = "PHONE_NUM_KEY";
    public static final String LOCK_USA_KEY = "LOCK_USA_KEY";
    /**
     * handleActivityResult only accepts results carrying this request code.
     */
    public static final int COUNTRY_PICKER_REQUEST = 10;

    private static final String COUNTRY_LOCKED = "COUNTRY_LOCKED_DIALOG";
    /**
     * Milliseconds during which a repeated picker request is ignored.
     */
    private static final long DOUBLE_TAP_WINDOW = 3000;

    /**
     * Time of the last picker launch. It starts at 0, so the first request always launches, and
     * handleActivityResult resets it.
     */
    private long clickedAt;
    private final EditText phoneNumberText;
    private final TextView countryCodeText;
    final EditText areaCodeText;
    private String countryName;
    /**
     * When null, the picker and the lock dialog go through the context, which must then be an
     * Activity (and a FragmentActivity for the dialog), or the casts throw ClassCastException.
     */
    private Fragment fragment;
    private boolean lockCountryToUSA;

    public PhoneNumberWidget(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.PhoneNumberWidget);
        styleAttrs.getBoolean(0, false);
        styleAttrs.recycle();
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children join this view and the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.phone_number, this, true );

        countryCodeText = (TextView) findViewById( R.id.country_edit_text);
        areaCodeText = (EditText) findViewById( R.id.area_edit_text);
        phoneNumberText = (EditText) findViewById( R.id.phone_number_edit_text);

        // The stripper runs on every focus change of the area code, through the delegate.
        LeadingZeroStripper stripper = new LeadingZeroStripper();
        areaCodeText.setOnFocusChangeListener(new FocusListenerDelegate(stripper));
        countryCodeText.setOnClickListener(new PhoneNumberClickListener(this));
        addCountryCodeOnFocusListener();
    }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each time the widget is attached, input starts in the area code field.
		areaCodeText.requestFocus();
	}

    public void addCountryCodeOnFocusListener(){
        countryCodeText.setOnFocusChangeListener(new PhoneNumberFocusListener(this));
    }

    /**
     * Hides the keyboard first, then shows the lock dialog when the country is locked to the USA,
     * or tries to open the picker otherwise.
     */
    final void openPickerConditionally(){
        Context context = getContext();
        UiHelper.hideKeyboard(context, countryCodeText);

        if (lockCountryToUSA){
            showLockCountryMessage(context);
        }
        else{
            startPicker();
        }
    }

    /**
     * Debounces launches. For example, a launch at 10000 ms blocks a request at 11500 ms (1500 is
     * not more than 3000), while one at 13500 ms launches. The current country name goes along as
     * the "COUNTRY_NAME" extra.
     */
    private void startPicker() {
        long now = System.currentTimeMillis();
        long sinceLastClick = now - clickedAt;
        if (sinceLastClick > DOUBLE_TAP_WINDOW) {
            clickedAt = now;
            Intent intent = new Intent(getContext(), CountryPickerActivity.class);
            intent.putExtra("COUNTRY_NAME", countryName);
        
            if(this.fragment == null) {
                ((Activity) getContext()).startActivityForResult(intent, COUNTRY_PICKER_REQUEST);
            }
            else {
                fragment.startActivityForResult(intent, COUNTRY_PICKER_REQUEST);
            }
        }
    }

    /**
     * Any result clears the debounce so the picker can reopen at once. A result is accepted only
     * for COUNTRY_PICKER_REQUEST with code -1 (Activity.RESULT_OK), and then data must carry
     * extras or a NullPointerException follows. Returning false lets the caller handle its other
     * requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        clickedAt = 0;
        boolean accepted = requestCode == COUNTRY_PICKER_REQUEST && resultCode == -1;
        if (accepted) {
            String countryCode = data.getExtras().getString("COUNTRY_CODE");
            countryName = data.getExtras().getString("COUNTRY_NAME");
            setCountryCode(countryCode);
            areaCodeText.requestFocus();
        }
        return accepted;
    }

    public String getCountryCode(){
        return countryCodeText.getText().toString();
    }

    public String getAreaCode(){
        return areaCodeText.getText().toString();
    }

    public String getPhoneNumber(){
        return phoneNumberText.getText().toString();
    }

    public String getCountryName(){
        return countryName;
    }

    public void setCountryCode(String countryCode){
        countryCodeText.setText(countryCode);
    }

    /**
     * Locking forces country code "1"; unlocking leaves the current code as it is.
     */
    public void lockToUSA(boolean lock){
        lockCountryToUSA = lock;
        if (lockCountryToUSA){
            setCountryCode("1");
        }
    }

    public void setAreaCode(String areaCode){
        areaCodeText.setText(areaCode);
    }

    public void setPhoneNumber(String phoneNumber){
        phoneNumberText.setText(phoneNumber);
    }

    public void setCountryName(String countryName){
        this.countryName = countryName;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        phoneNumberText.setOnEditorActionListener(listener);
    }

    /**
     * Registers both fields; they get the text fields' backgrounds, so they are checked while
     * typing and on focus change.
     */
    public void setValidator(ScreenValidator validator){
        validator.addField(areaCodeText, R.string.my_profile_area_hint).
                useDefaultBackgrounds();
        validator.addField(phoneNumberText, R.string.my_profile_phone_hint).
                useDefaultBackgrounds();
    }

    public void removeValidator(ScreenValidator validator) {
        validator.removeField(areaCodeText);
        validator.removeField(phoneNumberText);
    }

    /**
     * Only the number is registered, so the area code is not checked.
     */
    public void setValidatorWithoutAreaCode(ScreenValidator validator){
        validator.addField(phoneNumberText, R.string.my_profile_phone_hint).
                useDefaultBackgrounds();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void showLockCountryMessage(Context context){
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(context);
        builder.setMessage(R.string.call_out_us_not_allowed);
        builder.setTitle(R.string.cannot_change_location);
        builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));
        FragmentAlertDialog alertDialog = builder.build();
        // Chooses the fragment manager the same way startPicker chooses the launcher: the
        // fragment's manager if set, otherwise the activity's.
        FragmentManager fragmentManager = fragment == null ? ((FragmentActivity) context).getSupportFragmentManager() : fragment.getFragmentManager();
        alertDialog.show(fragmentManager, COUNTRY_LOCKED);
    }

    /**
     * Only writes state; restoring is left to the caller, which reads the values under the same
     * keys.
     */
    public void saveInstanceState(Bundle savedInstanceState){
        savedInstanceState.putString(COUNTRY_CODE_KEY, getCountryCode());
        savedInstanceState.putString(COUNTRY_NAME_KEY, getCountryName());
        savedInstanceState.putString(AREA_CODE_KEY, getAreaCode());
        savedInstanceState.putString(PHONE_NUM_KEY, getPhoneNumber());
        savedInstanceState.putBoolean(LOCK_USA_KEY, lockCountryToUSA);
    }

	/**
	 * On focus gained or lost, leading '0' characters are removed. For example, "0049" becomes
	 * "49", "000" runs i up to the length and becomes empty, and empty text is left as it is. The
	 * text is always written back, even when unchanged.
	 */
	private static final class LeadingZeroStripper implements InputFilter, OnFocusChangeListener {
		@Override
		public final void onFocusChange(View view, boolean hasFocus) {
			TextView t = (TextView) view;

			CharSequence text = t.getText();

			if (text.length() != 0) {
				int length = text.length();
				int i = 0;
				while (i < length) {
					if (text.charAt(i) == '0') {
						i++;
					} else {
						text = text.subSequence(i, length);
						break;
					}
				}
				// i reaching the length means every character was '0', so the field is cleared.
				if (i == length) {
					text = new StringBuilder();
				}
			}

			t.setText(text);
		}

		// Not used
		@Override
		public final CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			return null;
		}
	}
	
	/**
	 * Forwards focus changes to the wrapped listener and ignores them when that listener is null.
	 */
	private static final class FocusListenerDelegate implements OnFocusChangeListener {
		private final OnFocusChangeListener delegate;

		FocusListenerDelegate(OnFocusChangeListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public final void onFocusChange(View view, boolean hasFocus) {
			if (this.delegate != null) {
				this.delegate.onFocusChange(view, hasFocus);
			}
		}
	}

}
