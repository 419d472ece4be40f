/*
 * Fills a list promoting related learning apps, choosing the rows by the native language that Lang
 * reports. getCount and getView both test for Lang.Spa, so the row count and the row contents
 * agree: Spanish speakers get one listening-app row and everyone else gets seven. Each row is
 * inflated once, its child views are cached in an AppPromoHolder tag, and the row is reused on
 * later calls. For each row shown, getView asks StoreLauncher whether the promoted package is
 * installed and shows the ad label only when it is not.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.grammar.Lang;

import common.core.android.app.StoreLauncher;

public class AppPromoAdapter extends BaseAdapter {

	/**
	 * Caches the four child views of a list_item row so recycled rows need no findViewById
	 * lookups.
	 */
	static class AppPromoHolder {
		ImageView icon;
		TextView title;
		TextView desc;
		TextView adLabel;
	}

	// метка рекламы показывается только для неустановленных приложений
	private void setAdVisibility(Context context, TextView adLabel,
			String packageName) {
		boolean installed = StoreLauncher.isAppInstalled(context, packageName);
		if (installed) {
			adLabel.setVisibility(View.GONE);
		} else {
			adLabel.setVisibility(View.VISIBLE);
			// The label background is ad_background tinted with the theme's theme_color_200
			// attribute, resolved from the given context on every call.
			adLabel.setBackgroundDrawable(DrawableUtils.getTintedDrawable(context,
					R.drawable.ad_background,
					ThemeUtils.getThemeColor(context, R.attr.theme_color_200)));
		}
	}

	@Override
	public int getCount() {
		// Must match the branch in getView, which fills position 0 alone for Spanish speakers and
		// positions 0 to 6 otherwise.
		if (Lang.Spa == Lang.GetNativeLanguage()) {
			return 1;
		} else {
			return 7;
		}
	}

	@Override
	public Object getItem(int i) {
		// There are no item objects: rows are built from the position alone, so getItem gives null
		// and getItemId gives 0.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Context context = viewGroup.getContext();
		// Only a newly inflated row gets a new holder; a recycled view already carries one in its
		// tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item,
					viewGroup, false);
			AppPromoHolder holder = new AppPromoHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.desc = (TextView) view.findViewById(R.id.desc);
			holder.adLabel = (TextView) view.findViewById(R.id.ad_label);
			view.setTag(holder);
		}
		AppPromoHolder holder = (AppPromoHolder) view.getTag();
		// For Spanish speakers the one row promotes the same listening app that is row 3 for other
		// languages.
		if (Lang.Spa == Lang.GetNativeLanguage()) {
			if (i == 0) {
				holder.icon.setImageResource(R.drawable.ic_voicereader);
				holder.title.setText(R.string.apps_listening_title);
				holder.desc.setText(R.string.apps_listening_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.polyglotvoicereader.full");
			}
		} else {
			// Each position maps to one fixed app. For example, i = 4 shows the Spanish course and
			// checks whether com.braladex.polyglotfullrusp is installed.
			switch (i) {
			case 0:
				holder.icon.setImageResource(R.drawable.ic_polyglot_advanced);
				holder.title.setText(R.string.apps_english_advanced_title);
				holder.desc.setText(R.string.apps_english_advanced_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.polyglotadvanced");
				break;
			case 1:
				holder.icon.setImageResource(R.drawable.ic_articles);
				holder.title.setText(R.string.apps_english_articles_title);
				holder.desc.setText(R.string.apps_english_articles_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.polyglotarticles");
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.ic_wordbook);
				holder.title.setText(R.string.apps_english_words_title);
				holder.desc.setText(R.string.apps_english_words_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.wordbook");
				break;
			case 3:
				holder.icon.setImageResource(R.drawable.ic_voicereader);
				holder.title.setText(R.string.apps_listening_title);
				holder.desc.setText(R.string.apps_listening_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.polyglotvoicereader.full");
				break;
			case 4:
				holder.icon.setImageResource(R.drawable.ic_spanish);
				holder.title.setText(R.string.apps_spanish_title);
				holder.desc.setText(R.string.apps_spanish_desc);
				setAdVisibility(context, holder.adLabel,
						"com.braladex.polyglotfullrusp");
				break;
			case 5:
				holder.icon.setImageResource(R.drawable.ic_german);
				holder.title.setText(R.string.apps_german_title);
				holder.desc.setText(R.string.apps_german_desc);
				setAdVisibility(context, holder.adLabel,
						"com.talvenix.polyglotgerman");
				break;
			case 6:
				holder.icon.setImageResource(R.drawable.italian);
				holder.title.setText(R.string.apps_italian_title);
				holder.desc.setText(R.string.apps_italian_desc);
				setAdVisibility(context, holder.adLabel,
						"com.talvenix.polyglotitalian");
				break;
			}
		}
		return view;
	}
}
