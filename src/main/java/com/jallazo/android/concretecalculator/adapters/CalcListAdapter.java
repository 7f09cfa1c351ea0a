/*
 * Supplies rows for a list that mixes section headers with titled items, each item with an
 * optional subtitle. Titles and subtitles live in two parallel lists indexed by position, and a
 * sorted set records which positions are headers. getItemViewType uses that set to pick one of two
 * row layouts, and getView reuses recycled rows through a ViewHolder tag. Because getView reads
 * the subtitle at the title's position, callers must pair every addItem with an addSubtitle.
 */
package com.jallazo.android.concretecalculator.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallazo.android.concretecalculator.Constants;
import com.jallazo.android.concretecalculator.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class CalcListAdapter extends BaseAdapter {
    private static class ViewHolder {
        TextView itemTitleTextView;
        TextView itemSubTitleTextView;
    }

    private ArrayList<String> mData = new ArrayList<String>();
    private ArrayList<String> mSubTitleData = new ArrayList<String>();
    /**
     * Each header position is recorded as mData.size()-1 right after the header is appended, so
     * the set stays correct only while rows are appended, not inserted or removed.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;

    public CalcListAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * This appends to the subtitle list only and pairs with the title at the same index, so a
     * missing or extra call shifts every later subtitle.
     */
    public void addSubtitle(final String item) {
        mSubTitleData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // The empty subtitle keeps both lists the same length across header rows.
        mSubTitleData.add("");
        sectionHeader.add(mData.size()-1);
        notifyDataSetChanged();
    }

    /**
     * Overwrites row 1 in both lists in place, so at least two rows must already exist, or set
     * throws IndexOutOfBoundsException.
     */
    public void updateListForSubscription(boolean isSubscribed) {
        if(isSubscribed)
        {
            mData.set(1, "Subscription");
            mSubTitleData.set(1, "View subscription information");
        }
        else {
            mData.set(1, "Unlock All Calculators");
            mSubTitleData.set(1, "Subscribe to unlock all calculators");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? Constants.TYPE_SEPARATOR : Constants.TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns, item and
        // separator, so the list can recycle rows per type.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Header rows hold only their title. The switch below binds the subtitle only for type 0.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case Constants.TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.calc_list_item_data, null);
                    holder.itemTitleTextView = convertView.findViewById(R.id.list_calc_item_title);
                    holder.itemSubTitleTextView = convertView.findViewById(R.id.list_calc_item_subtitle);
                    break;
                case Constants.TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.calc_list_item_section, null);
                    holder.itemTitleTextView = convertView.findViewById(R.id.list_calc_item_title);
                    break;
            }
            if(convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        String data = mData.get(position);
        Log.d("TAG","MData Size: " + mData.size());
        Log.d("TAG","SubTitle Size: " +  mSubTitleData.size());
        switch (type) {
            case Constants.TYPE_ITEM:
                holder.itemTitleTextView.setText(data);
                // An empty subtitle is collapsed with GONE so the row takes no space for it, and
                // its text is cleared so a reused row shows no stale subtitle.
                if(holder.itemSubTitleTextView != null) {
                    String subtitle = mSubTitleData.get(position);
                    if (subtitle.length() > 0) {
                        holder.itemSubTitleTextView.setVisibility(View.VISIBLE);
                        holder.itemSubTitleTextView.setText(subtitle);
                    } else {
                        holder.itemSubTitleTextView.setVisibility(View.GONE);
                        holder.itemSubTitleTextView.setText("");
                    }
                }
                break;
            case Constants.TYPE_SEPARATOR:
                holder.itemTitleTextView.setText(data);
                break;
        }

        return convertView;
    }
}
