/*
 * Lists related apps. A tap opens the chosen app's store page, or launches the voice reader when
 * it is available. What a row does depends on the native language: for Spanish only the first row
 * acts, otherwise seven rows map to fixed package ids. The reader launches from its full package
 * if that is installed, otherwise from its free package if that package records a purchase;
 * failing both, the full package's store page opens.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglotfull.AppPromoAdapter;
import com.braladex.polyglotfull.R;
import common.core.android.app.StoreLauncher;

public class OtherAppsFragment extends UpdatableFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
	private AppPromoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_list, container, false);
		listView=view.findViewById(R.id.list);
        return view;
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new AppPromoAdapter();
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}

	@Override
	void onUpdateView() {
	}
	
	private void openAppPage(String appId){
		StoreLauncher.openStorePage(getContext(), appId);
	}
	
	/**
	 * Reads the reader app's stored purchase flag through a package context created for that app.
	 * A missing package or any other exception counts as not purchased.
	 */
	boolean isVoiceReaderPurchased(){
		boolean purch=false;
		try {
			Context vrContext=getContext().createPackageContext("com.braladex.polyglotvoicereader", 0);
			SharedPreferences prefs=vrContext.getSharedPreferences("sharedpurchases", Context.MODE_PRIVATE);
			purch=prefs.getBoolean("IsPurchased", false);
		} catch (Exception e) {
			purch=false;
		}    	
		return purch;
	}
	
	private void toggleVoiceReader(){
		if (StoreLauncher.isAppInstalled(getContext(), "com.braladex.polyglotvoicereader.full")) {
            StoreLauncher.launchApp(getContext(), "com.braladex.polyglotvoicereader.full");
        } else {
            if (StoreLauncher.isAppInstalled(getContext(), "com.braladex.polyglotvoicereader") && isVoiceReaderPurchased()) {
				StoreLauncher.launchApp(getContext(), "com.braladex.polyglotvoicereader");
			} else {
                StoreLauncher.openStorePage(getContext(), "com.braladex.polyglotvoicereader.full");
			}
		}
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Indexes with no matching case do nothing.
        if (Lang.Spa==Lang.GetNativeLanguage()) {
            switch (index) {
                case 0: toggleVoiceReader(); break;
            }
        } else {
    		switch (index) {
            case 0: openAppPage("com.braladex.polyglotadvanced"); break;
            case 1: openAppPage("com.braladex.polyglotarticles"); break;
            case 2: openAppPage("com.braladex.wordbook"); break;
            case 3: toggleVoiceReader(); break;
            case 4: openAppPage("com.braladex.polyglotfullrusp"); break;
            case 5: openAppPage("com.talvenix.polyglotgerman"); break;
            case 6: openAppPage("com.talvenix.polyglotitalian"); break;
        	}
        }
    }

}
