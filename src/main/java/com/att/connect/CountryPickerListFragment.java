/*
 * Parses the raw countries XML into CountryItem objects, shows them in a sectioned ListView and
 * passes a tapped item to the registered listener. onCreateView runs a pull-parser loop that
 * carries the pending section from one event to the next, building the item list, a
 * first-letter-to-start-index map and the ordered letter list, all of which go to
 * CountryListAdapter. The parsed list is then kept in the countries field, so onListItemClick can
 * map a row position back to its item. Flag bitmaps are decoded from assets only when loadFlag is
 * first called and are then cached on the item.
 */
package com.att.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import engine.com.att.connect.MyProfile;

public class CountryPickerListFragment extends ListFragment
{
	/**
	 * Holds one parsed country; startsSection is true only for the first country read after a
	 * section tag.
	 */
	public static final class CountryItem
	{
		String name;
		String code;
		private String flagFileName;
		String section;
		boolean startsSection;

		private Bitmap flag;

		public CountryItem(String name, String code, String file, String section, boolean startsSection)
		{
			this.name = name;
			this.code = code;
			this.flagFileName = file;
			this.section = section;
			this.startsSection = startsSection;

			flag = null;
		}

		// Load the flag file lazily
		public final Bitmap loadFlag(Context c)
		{
			// The decoded bitmap is cached. If the asset can't be opened, the error is logged,
			// flag stays null and the next call tries again.
			if(flag == null)
			{
				try
				{
					// The asset name is the country name plus .png, so a country named Chad reads
					// flags/Chad.png.
					String flagName = "flags/" + flagFileName;
					InputStream flagStream = c.getResources().getAssets().open(flagName);
					try
					{
						flag = BitmapFactory.decodeStream(flagStream);
					}
					finally
					{
						flagStream.close();
					}
				}
				catch(IOException ie)
				{
					com.att.log.Logger2.e(ie);
				}
			}

			return flag;
		}
	}

	public interface CountrySelectedListener
	{
		void onCountrySelected(CountryItem item);
	}

	/**
	 * Collects everything one parse produces, so onCreateView can hand it all to the adapter after
	 * the loop.
	 */
	private final class CountryParseState
	{
		public CountryParseState()
		{
			countries = new ArrayList<CountryItem>();;
			sectionIndexes = new HashMap<String, Integer>();
			sectionTitles = new Vector<String>();
		}

		XmlPullParserFactory factory;
		XmlPullParser parser;
		List<CountryItem> countries;
		Map<String, Integer> sectionIndexes;
		List<String> sectionTitles;
	}

	CountrySelectedListener prueba;
	private List<CountryItem> countries = new ArrayList<CountryItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		CountryParseState state = new CountryParseState();

		// Load the countries list in the XML file.
		InputStream inStream =
			ATTConnectApp.getAppContext().getResources().openRawResource(R.raw.countries);

		try
		{
			// A section tag marks the next country as the first one of that section.
			// Keep these around across the loop to track state.
			Boolean sectionStart = false;
			// Countries that come before any section tag get an empty section name.
			String sectionName = "";

			state.factory = XmlPullParserFactory.newInstance();
			state.parser = state.factory.newPullParser();

			state.parser.setInput(inStream, null);

			int event = state.parser.getEventType();

			// XML parsing loop
			while(event != XmlPullParser.END_DOCUMENT )
			{
				// Only start tags carry data; text, end tags and other events are skipped.
				if(event != XmlPullParser.START_TAG)
				{
					event = state.parser.next();
					continue;
				}

				if(state.parser.getName().equals("section"))
				{
					sectionName = state.parser.getAttributeValue(null, "title");
					sectionStart = true;
				}
				else if(state.parser.getName().equals("country"))
				{
					String cName = state.parser.getAttributeValue(null, "name");
					String cCode = state.parser.getAttributeValue(null, "code");
					String cIcon = cName + ".png";

					CountryItem item =
						new CountryItem(cName, cCode, cIcon, sectionName, sectionStart);

					state.countries.add(item);

					// Example: a section tag followed by countries Chad and Chile gives Chad
					// startsSection true at index 0, the map C to 0 and titles [C]; Chile starts
					// no section.
					if(sectionStart)
					{
						int sectionIndex = state.countries.size() - 1;
						// The label is the first letter of the country name, not the section
						// title, so the name must be non-empty. A repeated letter overwrites its
						// map entry but is added to the titles list a second time.
						String sectionLabel = cName.substring(0, 1);

						state.sectionIndexes.put(sectionLabel, sectionIndex);
						state.sectionTitles.add(sectionLabel);

						sectionStart = false;
					}
				}

				event = state.parser.next();
			}
		}
		catch(XmlPullParserException xppe)
		{
			// On a parse or read error the exception is logged and the countries read so far are
			// still shown.
			com.att.log.Logger2.e(xppe);
		}
		catch(IOException ie)
		{
			com.att.log.Logger2.e(ie);
		}
		finally
		{
			try
			{
				inStream.close();
			}
			catch(IOException ie)
			{
				com.att.log.Logger2.e(ie);
			}
		}

		// The adapter gets this same list object, so a click position indexes the list that was
		// displayed.
		countries = state.countries;

		// Now build the view.
		ListView listView = (ListView)inflater.inflate(R.layout.country_picker_list_fragment, null, false);
		CountryListAdapter allCountriesAdapter = new CountryListAdapter(getActivity(), countries,
		                                               	state.sectionIndexes, state.sectionTitles );
		listView.setAdapter(allCountriesAdapter);

		MyProfile myProfile = new MyProfile();
		myProfile.load();

		// Jump directly to the country that should be selected.
		listView.setSelection((allCountriesAdapter.getPositionForName(
													getActivity().getIntent().getExtras()
																 .getString("COUNTRY_NAME"))));

		return listView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		CountryItem item = countries.get( position );
		// Clicks are ignored while no listener has been set on prueba.
		if (prueba != null)
			prueba.onCountrySelected(item);
	}

	@Override
	public String toString()
	{
		return "CountryPickerListFragment";
	}

}
