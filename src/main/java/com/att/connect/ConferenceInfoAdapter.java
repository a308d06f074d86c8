/*
 * Builds the conference info list once in the constructor and serves it to a ListView. The list
 * has a disabled header with two texts, three category titles and the action rows under them, with
 * the speaker row added only on phones. The constructor stores each action row's position in a
 * final index field so a click listener can tell rows apart by position. getView reuses recycled
 * views through a holder and hides the subtitle, toggle or layout state a row lacks. Toggle state
 * lives in each InfoItem's checked flag and reaches the screen on the next bind.
 */
package com.att.connect;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.att.util.CallUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter rendering the conference info list: a header, category titles and items.
 */
public final class ConferenceInfoAdapter extends BaseAdapter {

    // view types of the info items
    private static final int TYPE_HEADER = 0;
    /**
     * The type values 0 to 3 must stay below getViewTypeCount, which returns 4, because ListView
     * uses them to index its pools of recycled views.
     */
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_DOUBLE_ITEM = 3;

    private final LayoutInflater inflater;
    private final List<InfoItem> items;


    private static final boolean isPhone = CallUiUtils.isPhone();
    /**
     * getCount returns this constant instead of items.size(), so it must equal the number of rows
     * the constructor adds: 11 on a phone (with the speaker row) and 10 otherwise.
     */
    private static final int itemCount = isPhone ? 10 + 1 : 10;

    // stored positions of the clickable items, used to identify the clicked item
    final int lockIndex;
    final int exitIndex;
    final int audioConnectionIndex;
    /**
     * speakerIndex is -1 when the speaker row is not added; no list position is negative, so a
     * click never resolves to it.
     */
    final int speakerIndex;
    final int infoAppIndex;
    final int contactUsIndex;
    final int reportProblemIndex;

    ConferenceInfoAdapter(Context context, String firstText, String secondText) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList<>(itemCount);


        Resources res = context.getResources();

        InfoItem item;
        item = new InfoItem(firstText, secondText, TYPE_HEADER);
        item.enabled = false; // make header unclickable
        items.add(item);

        item = new InfoItem(res.getString(R.string.conference_options_category_title), null, TYPE_CATEGORY);
        items.add(item);

        item = new InfoItem(res.getString(R.string.lock_conference), null, TYPE_ITEM);
        item.toggleable = true;
        // Each index is the list size just before its add, which is the new row's position. On a
        // phone this gives lock 2, exit 3, audio connection 5, speaker 6, app info 8, contact us 9
        // and report 10; without the speaker row the last three are 7, 8 and 9.
        lockIndex = items.size();
        items.add(item);

        item = new InfoItem(res.getString(R.string.exit_conference), null, TYPE_ITEM);
        exitIndex = items.size();
        items.add(item);

        item = new InfoItem(res.getString(R.string.audio_options_category_title), null, TYPE_CATEGORY);
        items.add(item);

        item = new InfoItem(res.getString(R.string.audio_connection), null, TYPE_ITEM);
        audioConnectionIndex = items.size();
        items.add(item);

        if (isPhone) {
            item = new InfoItem(res.getString(R.string.speaker), null, TYPE_ITEM);
            item.toggleable = true;
            speakerIndex = items.size();
            items.add(item);
        } else {
            speakerIndex = -1;
        }

        item = new InfoItem(res.getString(R.string.info_app_information_category_title), null, TYPE_CATEGORY);
        items.add(item);

        // Read before the item is built rather than after, but still before the add, so it equals
        // the new row's position like the other indexes.
        infoAppIndex = items.size();
        item = new InfoItem(res.getString(R.string.info_app_information_title), null, TYPE_ITEM);
        items.add(item);

        contactUsIndex = items.size();
        // The contact-us row is the only two-line item; its message resource becomes the subtitle.
        item = new InfoItem(res.getString(R.string.info_contact_us_tel_issue_title)
                , res.getString(R.string.info_contact_us_tel_issue_msg)
                , TYPE_DOUBLE_ITEM);
        items.add(item);

        reportProblemIndex = items.size();
        item = new InfoItem(res.getString(R.string.report_problem), null, TYPE_ITEM);
        items.add(item);

    }

    @Override
    public boolean isEnabled(int position) {
        InfoItem item = items.get(position);
        // False only for the header; category titles and action rows keep the default true.
        return item.enabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because the header is disabled; with false, ListView asks isEnabled for
        // each position.
        return false;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return getInfoItem(position);
    }

    public InfoItem getInfoItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows never move after construction.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        InfoItem item = items.get(position);
        return item.type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view = convertView;
        ItemViewHolder holder;
        if (view == null) {
            holder = new ItemViewHolder();

            // Category rows bind only a first text, and header rows bind no toggle or item layout,
            // so those holder fields stay null and the null checks below skip them.
            switch (type) {
                case TYPE_CATEGORY:
                    view = inflater.inflate(R.layout.conf_info_category_header, null);
                    holder.firstText = (TextView) view.findViewById(R.id.firstTextView);
                    break;

                case TYPE_HEADER:
                    view = inflater.inflate(R.layout.conf_info_main_header, null);
                    holder.firstText = (TextView) view.findViewById(R.id.firstTextView);
                    holder.secondText = (TextView) view.findViewById(R.id.secondTextView);
                    break;

                case TYPE_ITEM:
                    view = inflater.inflate(R.layout.conf_info_item_single, null);
                    holder.firstText = (TextView) view.findViewById(R.id.firstTextView);
                    holder.secondText = (TextView) view.findViewById(R.id.secondTextView);
                    holder.toggle = (ToggleButton) view.findViewById(R.id.toggleButton);
                    holder.itemLayout = view.findViewById(R.id.conf_info_item_layout);
                    break;

                case TYPE_DOUBLE_ITEM:
                    view = inflater.inflate(R.layout.conf_info_item_double, null);
                    holder.firstText = (TextView) view.findViewById(R.id.firstTextView);
                    holder.secondText = (TextView) view.findViewById(R.id.secondTextView);
                    holder.toggle = (ToggleButton) view.findViewById(R.id.toggleButton);
                    holder.itemLayout = view.findViewById(R.id.conf_info_item_layout);
                    break;

                default:
                    break;
            }
            view.setTag(holder);
        } else {
            // ListView passes back only a convertView of the same view type, so its tag holds a
            // holder made for the same layout.
            holder = (ItemViewHolder) view.getTag();
        }

        InfoItem item = items.get(position);

        holder.firstText.setText(item.title);

        if (holder.secondText != null) {
            // TextUtils.isEmpty treats null and "" alike, so single-line items, whose subtitle is
            // null, get their second text hidden.
            if (TextUtils.isEmpty(item.subtitle)) {
                holder.secondText.setVisibility(View.GONE);
            } else {
                holder.secondText.setText(item.subtitle);
                holder.secondText.setVisibility(View.VISIBLE);
            }
        }

        if (holder.toggle != null) {
            // Toggle state is set on every bind, which is how a flipped checked flag reaches the
            // screen after notifyDataSetChanged.
            if (item.toggleable) {
                holder.toggle.setVisibility(View.VISIBLE);
                holder.toggle.setChecked(item.checked);
                holder.toggle.setEnabled(item.enabled);
            } else {
                holder.toggle.setVisibility(View.GONE);
            }
        }

        if (holder.itemLayout != null) {
            // Mirrors the item's enabled flag onto its row layout so a disabled row also looks
            // disabled.
            holder.itemLayout.setEnabled(item.enabled);
        }

        return view;
    }


    private static final class ItemViewHolder {
        TextView firstText;
        TextView secondText;
        ToggleButton toggle;
        View itemLayout;
    }


    /**
     * Row data: type picks the layout, enabled feeds isEnabled and the toggle, and checked is
     * flipped by the click listener for the lock and speaker rows.
     */
    public static final class InfoItem {
        String title;
        final String subtitle;
        final int type;
        boolean enabled = true;
        boolean toggleable;
        boolean checked;
        private InfoItem(String title, String subtitle, int type) {
            this.title = title;
            this.subtitle = subtitle;
            this.type = type;
        }
    }

}
