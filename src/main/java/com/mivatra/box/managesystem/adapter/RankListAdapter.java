/*
 * Fills rankitem rows from a list of NamedItem objects: the first line joins the 1-based rank, a
 * percent sign, the app_use_highest string and the item name, and the second shows the
 * description. The device language, read once at construction, decides whether a space goes before
 * the name.
 */
package com.mivatra.box.managesystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivatra.box.R;
import com.mivatra.box.managesystem.model.NamedItem;

import java.util.List;
import java.util.Locale;

public final class RankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private Context context;
	/**
	 * Captured once in the constructor, so a language change while the adapter lives is not
	 * reflected.
	 */
	private String language;

	public RankListAdapter(Context context, List items) {
		Locale locale = context.getResources().getConfiguration().locale;
		language = locale.getLanguage();

		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	@Override
	public final int getCount() { return items.size(); }

	@Override
	public final Object getItem(int position) { return null; }

	@Override
	public final long getItemId(int position) { return 0; }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		RankViewHolder holder;

		if (convertView == null) {

			holder = new RankViewHolder(this);

			convertView = inflater.inflate(R.layout.rankitem, null);

			holder.rank = (TextView)convertView.findViewById(R.id.rank_index);
			holder.label = (TextView)convertView.findViewById(R.id.rank_detail);

			convertView.setTag(holder);

		} else {

			holder = (RankViewHolder)convertView.getTag();
		}


		// Elements must be NamedItem; any other type throws ClassCastException here.
		NamedItem info = (NamedItem)items.get(position);

		// English text needs a space before the name
		if (language.equals("en")) {
			// For position 0 and name "Maps" this gives "1%" plus the app_use_highest text, a
			// space, then "Maps".
			holder.rank.setText(
					new StringBuilder()
					.append(String.valueOf(position + 1))
					.append("%").append(context.getResources()
							.getString(R.string.app_use_highest))
							.append(" ")
					.append(info.getName()).toString());
		} else {
			// Same text as the English branch but with the name joined directly, for languages
			// written without that space.
			holder.rank.setText(new StringBuilder().append(String.valueOf(position + 1)).append("%").append(context.getResources().getString(R.string.app_use_highest)).append(info.getName()).toString());
		}

		holder.label.setText(info.getDescription());


		return convertView;
	}

}
