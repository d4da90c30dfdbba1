/*
 * Builds the side menu rows from the owning MenuListFragment's parallel menuIcons and menuTitles
 * arrays. It highlights the row at the fragment's selectedPosition. The fragment owns the arrays
 * and the selection, and the adapter reads them on every call, so notifyDataSetChanged after a
 * click moves the highlight.
 */
package com.mivatra.box;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class MenuAdapter extends BaseAdapter {
		
		final MenuListFragment fragment;
		private int selectedColor;
		private int normalColor;
		
		public MenuAdapter(final MenuListFragment fragment) {
			this.fragment = fragment;
			this.selectedColor = fragment.getResources().getColor(R.color.grey_mid);
			this.normalColor = fragment.getResources().getColor(R.color.warm_grey_darker);
		}
		
		@Override
		public final int getCount() {
			
			// menuIcons must be at least this long, because getView indexes it with the same
			// position.
			return fragment.menuTitles.length;
			
		}
		
		@Override
		public final Object getItem(final int position) {
			
			return null;
			
		}
		
		@Override
		public final long getItemId(final int position) {
			return 0;
			
		}
		
		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			
			final int selectedPosition = fragment.selectedPosition;
			MenuItemViewHolder mViewHolder;
			
			// The first inflation caches the child views in the row's tag, and recycled rows reuse
			// them without calling findViewById again.
			if (convertView == null) {
				
				mViewHolder = new MenuItemViewHolder();
				convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.menu_item, null);
				mViewHolder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
				mViewHolder.title = (TextView) convertView.findViewById(R.id.menu_item_title);
				convertView.setTag(mViewHolder);
				
			} else {
				
				mViewHolder = (MenuItemViewHolder) convertView.getTag();
				
			}
			
			// Both branches set a colour because a recycled row may still carry the highlight from
			// another position.
			if (position == selectedPosition) {
				
				convertView.setBackgroundColor(this.selectedColor);
				
			} else {
				
				convertView.setBackgroundColor(this.normalColor);
				
			}
			
			mViewHolder.icon.setImageResource(fragment.menuIcons[position]);
			mViewHolder.title.setText(fragment.menuTitles[position]);
			
			return convertView;
		}
		
	}
