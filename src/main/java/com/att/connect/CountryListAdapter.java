/*
 * Lists countries with a letter heading on each row that starts a section, and backs fast
 * scrolling through SectionIndexer. The caller supplies the countries, the section letters and a
 * map from each letter to the position of its first country. getPositionForSection reads that map,
 * while getSectionForPosition matches a name's first character against the letters. Each row shows
 * the name with its dialling code and a flag loaded on every bind.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class CountryListAdapter extends ArrayAdapter implements SectionIndexer {

    private List<CountryPickerListFragment.CountryItem> countries;
    private Map<String, Integer> sectionIndexMap;
    private String[] sectionLetters;
    private LayoutInflater inflater;
    private Context context;


    public CountryListAdapter(Context context,
            List<CountryPickerListFragment.CountryItem> countries,
            Map<String, Integer> sectionIndexMap,
            List<String> sectionLetters) {
        super(context, R.layout.country_list_item, countries);
        this.context = context;
        this.countries = countries;
        this.sectionIndexMap = sectionIndexMap;
        // The context must be an Activity, since it is cast to get the layout inflater.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.sectionLetters = sectionLetters.toArray(new String[sectionLetters.size()]);

    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    /**
     * Linear search by exact name; an unknown name returns 0, the same result as the first
     * country.
     */
    public int getPositionForName(String name) {
        int i = 0;
        for (i = 0; i < countries.size(); i++) {
            if (countries.get(i).name.equals(name)) {
                break;
            }
        }
        if (i != countries.size()) {
            return i;
        }
        return 0;
    }

    private CountryPickerListFragment.CountryItem getCountryAt(int position) {
        return countries.get(position);
    }

    private static final class CountryViewHolder {
        TextView separatorText;
        View upperDivider;
        View lowerDivider;
        TextView nameText;
        ImageView flagIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        CountryViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.country_list_item, null);
            holder = new CountryViewHolder();

            holder.separatorText = (TextView) view.findViewById(R.id.country_separator);
            holder.nameText = (TextView) view.findViewById(R.id.country_name);
            holder.flagIcon = (ImageView) view.findViewById(R.id.country_flag_icon);

            holder.upperDivider = view.findViewById(R.id.country_separator_divider_upper);
            holder.lowerDivider = view.findViewById(R.id.country_separator_divider_lower);

            view.setTag(holder);
        } else {
            holder = (CountryViewHolder) view.getTag();
        }

        CountryPickerListFragment.CountryItem item = getCountryAt(position);

        // Rows are recycled, so the separator and dividers are set both ways on every bind;
        // otherwise a reused heading row would keep its heading.
        if (item.startsSection) {
            holder.separatorText.setVisibility(View.VISIBLE);
            holder.separatorText.setText(item.section);

            holder.upperDivider.setVisibility(View.VISIBLE);
            holder.lowerDivider.setVisibility(View.VISIBLE);
        } else {
            holder.separatorText.setVisibility(View.GONE);

            holder.upperDivider.setVisibility(View.GONE);
            holder.lowerDivider.setVisibility(View.GONE);
        }

        // Example: name Chile with code 56 shows as "Chile (+56)".
        holder.nameText.setText(item.name + " (+" + item.code + ")");
        holder.flagIcon.setImageBitmap(item.loadFlag(context));


        return view;
    }

    @Override
    public Object[] getSections() {
        // Returns a copy, so callers cannot change the adapter's letters.
        return Arrays.copyOf(sectionLetters, sectionLetters.length);
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be a valid index, and its letter must be a key of sectionIndexMap, because
        // a missing key unboxes null and throws.
        String letter = sectionLetters[section];
        return sectionIndexMap.get(letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Example: with letters A, B, C, a name starting with B gives 1. The name must not be
        // empty, or substring(0, 1) throws.
        String section = countries.get(position).name.substring(0, 1);

        for (int i = 0; i < sectionLetters.length; i++) {
            if (sectionLetters[i].equals(section)) {
                return i;
            }
        }

        return 0; // first section when no letter matches
    }


}
