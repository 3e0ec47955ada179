/*
 * Shows search suggestion strings in a drop-down, one text row per string, replacing each /All/ in
 * a suggestion with a localized keyword before display. Rows are recycled, and a ViewHolder caches
 * their text view.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

import java.util.List;

public class SuggestionListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private Context context;
    private List<String> suggestions;

    public SuggestionListAdapter(final Context context, final List<String> objects) {
        super(context, R.layout.suggested_list_item_row, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is the same list handed to ArrayAdapter, and getView reads entries from it by
        // position.
        this.suggestions = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        String item = null;

        ViewHolder holder = null;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.suggested_list_item_row, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        item = suggestions.get(position);

        // String.replace swaps every occurrence of /All/, not only the first, so X/All/Y becomes
        // X, then the keyword, then Y.
        int index = item.indexOf("/All/", 0);
        if (index > -1) {
            item = item.replace("/All/", context.getResources().getString(R.string.recommand_all_keyword));
        }
        holder.getSuggestionText().setText(item);

        return rowView;
    }

    public class ViewHolder {

        private View rootView;
        private TextView suggestionText;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public final TextView getSuggestionText() {
            if (null == suggestionText) {
                suggestionText = (TextView) this.rootView.findViewById(R.id.auto_search_text);
            }

            return suggestionText;
        }

    }
}
