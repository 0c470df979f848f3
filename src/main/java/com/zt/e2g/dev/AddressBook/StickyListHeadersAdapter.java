package com.zt.e2g.dev.AddressBook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter used for creating sticky list headers.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View that displays the header data for the
     * given position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header id for the item at the
     * given position. Use this to indicate whether or not
     * the item at another position in the list also uses
     * the same header.
     */
    long getHeaderId(int position);
}
