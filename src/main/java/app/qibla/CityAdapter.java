/*
 * Shows NamedIndex entries as list rows and narrows them by a case-insensitive substring. The
 * constructor copies the items into allItems, the unfiltered source, and into filteredItems, the
 * rows getView draws by position. CityFilter builds a match list from allItems, and publishResults
 * swaps that list into filteredItems and into the adapter's own list together, so both always hold
 * the same items.
 */
package app.qibla;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter<NamedIndex> {
	Context context;

	/**
	 * Raw list that getView reads by position; it must stay in step with the ArrayAdapter list
	 * that sets the row count.
	 */
	public ArrayList filteredItems = new ArrayList();
	public ArrayList<NamedIndex> allItems;
	private CityFilter filter;

	public CityAdapter(Context context, int resource,
			ArrayList<NamedIndex> items) {
		super(context, resource, items);

		this.context = context;

		filteredItems.addAll(items);

		allItems = new ArrayList<NamedIndex>();

		allItems.addAll(items);
		
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CityFilter();
		}

		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.compass_adapter, null);
			holder = new ViewHolder();
			// The TextView is cached in a ViewHolder stored as the view's tag, so a recycled row
			// skips findViewById.
			holder.label = (TextView) v.findViewById(R.id.textView1);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		// Position indexes filteredItems, not the ArrayAdapter list, so both lists must hold the
		// same items in the same order.
		holder.label.setText(((NamedIndex) filteredItems.get(position)).name);
		return v;
	}

	private static class ViewHolder {
		TextView label;
	}

	private class CityFilter extends Filter {

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			// Matching ignores case: "ka" keeps any name containing "Ka" or "ka". An empty
			// constraint returns allItems itself, not a copy, so every entry shows again.
			if (constraint.toString().length() > 0) {

				ArrayList<NamedIndex> foundItems = new ArrayList<NamedIndex>();
				int s = allItems.size();
				for (int i = 0; i < s; i++) {
					NamedIndex item = allItems.get(i);
					if (item.name.toLowerCase().contains(constraint))
						foundItems.add(item);
				}
				result.count = foundItems.size();
				result.values = foundItems;

			} else {
				synchronized (this) {
					result.values = CityAdapter.this.allItems;
					result.count = allItems.size();
				}
			}

			return result;
		}

		@Override
		public void publishResults(CharSequence constraint,
				FilterResults results) {
			filteredItems = (ArrayList) results.values;

			notifyDataSetChanged();

			// Rebuilding the adapter's own list keeps getCount, which ArrayAdapter takes from that
			// list, equal to the size of filteredItems. allItems is a separate list, so clear()
			// leaves it intact even when filteredItems refers to it.
			clear();

			int s = filteredItems.size();
			for (int i = 0; i < s; i++) {
				add((NamedIndex) filteredItems.get(i));
			}
			notifyDataSetInvalidated();

		}

	}
}
