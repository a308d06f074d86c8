/*
 * Shows a titled list of menu entries, given as string resource ids, in a dialog fragment and
 * reports the chosen id through ContextMenuItemClickListener. The builder sets the title, pending
 * intent and ids on the new fragment. onSaveInstanceState writes them to the bundle, and
 * onCreateDialog reads them back before the base dialog is made, so a recreated fragment can still
 * fill itself. onShow runs once the dialog is displayed, binds the title and list, and sizes the
 * list to at most five rows.
 */
package com.att.connect;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment-based context menu dialog which keeps its title, items and pending intent across recreation.
 */
public final class ContextMenuDialog extends FragmentAlertDialog {

    private String title;
    PendingIntent pendingIntent;
    /**
     * Entries are listed in this array's order, so a list position indexes this array directly.
     */
    int[] menuItemIds;


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same keys as onSaveInstanceState; without saved state the fields keep the
            // values the builder set.
            menuItemIds = savedInstanceState.getIntArray("MENU_ITEMS_KEY");
            pendingIntent = savedInstanceState.getParcelable("PENDING_INTENT_KEY");
            title = savedInstanceState.getString("TITLE_KEY");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("MENU_ITEMS_KEY", menuItemIds);
        outState.putParcelable("PENDING_INTENT_KEY", pendingIntent);
        outState.putString("TITLE_KEY", title);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);

        // set dialog title
        final TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        titleText.setText(title);

        final Resources resources = getResources();
        // menuItemIds must hold at least one id, because row 0 is measured below.
        final List<String> contexts = new ArrayList<>(menuItemIds.length);
        for (int resId : menuItemIds) {
            contexts.add(resources.getString(resId));
        }

        ListView listView = (ListView) dialog.findViewById(R.id.context_menu_list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, contexts);
        listView.setAdapter(adapter);

        // set view height to show at most 5 menu items
        View measureView = adapter.getView(0, null, listView);
        // measure a single row
        measureView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int childSize = measureView.getMeasuredHeight();

        // Example: 48 px rows, a 2 px divider and 8 items give 5 visible rows and a height of (48
        // + 2) * 5 - 2 = 248, since dividers sit only between rows; 3 items give 148.
        int visibleChildCount = Math.min(5, menuItemIds.length);
        final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = (childSize + listView.getDividerHeight()) * visibleChildCount - listView.getDividerHeight();

        // display scroll bar if needed
        if (visibleChildCount < menuItemIds.length) {
            // With Integer.MAX_VALUE as the fade duration, the scroll bar never finishes fading on
            // API 16 and later; older versions keep the fast-scroll thumb visible instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                listView.setScrollBarFadeDuration(Integer.MAX_VALUE);
            } else {
                listView.setFastScrollAlwaysVisible(true);
            }
        }

        listView.setOnItemClickListener(new ContextMenuItemClickListener(this));
    }

    @Override
    public String toString() {
        return "ContextMenuDialog";
    }


    /**
     * The builder to build actual dialog
     */
    public static final class ContextMenuDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {
        private PendingIntent pendingIntent;
        public int[] menuItemIds;


        public ContextMenuDialogBuilder(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public FragmentAlertDialog createFragment() {
            return new ContextMenuDialog();
        }

        /**
         * Sets the context menu layout as the custom view, builds through the base builder, then
         * copies the title, pending intent and ids onto the new fragment.
         */
        public ContextMenuDialog buildWithTitle(String title) {
            setCustomView(R.layout.context_menu_dialog_layout);
            ContextMenuDialog dialog = (ContextMenuDialog) super.build();
            dialog.title = title;
            dialog.pendingIntent = pendingIntent;
            dialog.menuItemIds = menuItemIds;
            return dialog;
        }

        /**
         * Without a title this passes null, and setText(null) leaves the title view empty.
         */
        @Override
        public FragmentAlertDialog build() {
            // should use custom buildWithTitle() to pass dialog title
            return buildWithTitle(null);
        }
    }
}
