/*
 * The button handler checks each box in turn, clears the store it stands for and adds that store's
 * label to a list. Then a single toast either says nothing was chosen or lists the cleared stores
 * joined by commas.
 */
package com.mivatra.box.clearhistory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clear-history page: the clipboard and the call log, each with a check box, and a button that
 * clears the checked ones and says what it cleared.
 */
public final class ClearHistoryFragment extends AnalyticsFragment implements View.OnClickListener {
	CheckBox clipboardBox;
	CheckBox callLogBox;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.clear_history, container, false);
		clipboardBox = (CheckBox) view.findViewById(R.id.clear_clipboard);
		callLogBox = (CheckBox) view.findViewById(R.id.clear_call_log);
		view.findViewById(R.id.clear_history_button).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		Context context = getActivity();
		List cleared = new ArrayList();
		if (clipboardBox.isChecked()) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clipboard is cleared by making an empty plain-text clip the primary clip, which
			// replaces whatever was copied before.
			clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
			cleared.add(getString(R.string.history_clipboard));
		}
		if (callLogBox.isChecked()) {
			// With a null selection, delete removes every row of the call log, not only the recent
			// ones.
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
			cleared.add(getString(R.string.history_call_log));
		}
		// For example, with both boxes checked, the two labels are joined as "clipboard label,
		// call log label" into clear_history_done. With none checked, the list is empty and
		// clear_history_none is shown.
		Toast.makeText(context, cleared.isEmpty() ? getString(R.string.clear_history_none)
				: getString(R.string.clear_history_done, TextUtils.join(", ", cleared)),
				Toast.LENGTH_SHORT).show();
	}
}
