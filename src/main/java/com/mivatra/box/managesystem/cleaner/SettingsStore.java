/*
 * Reads the optimizer's options from the private "optimizer_prefs" SharedPreferences file on every
 * call, with no caching. Missing keys fall back to defaults: show system processes true, choice
 * mode "normal", auto clean true and clean frequency "2".
 */
package com.mivatra.box.managesystem.cleaner;

import android.content.Context;

public final class SettingsStore {
	private Context context;

	public SettingsStore(Context context) {
		this.context = context;
	}

	public final boolean isShowSystemProcess() {
		return context.getSharedPreferences("optimizer_prefs", 0).getBoolean("show_system_process", true);
	}

	public final String getChoiceModel() {
		return context.getSharedPreferences("optimizer_prefs", 0).getString(
				"choice_model", "normal");
	}

	public final boolean isAutoClean() {
		return context.getSharedPreferences("optimizer_prefs", 0).getBoolean("auto_clean", true);
	}

	public final String getCleanFrequency() {
		return context.getSharedPreferences("optimizer_prefs", 0).getString(
				"clean_frequency", String.valueOf(2));
	}

}
