/*
 * Gives list fragments a refresh hook: while a fragment is started, a local broadcast from
 * sendUpdateBroadcast calls its onUpdateView. The receiver is removed on stop.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.core.android.app.AppContext;

public abstract class UpdatableFragment extends Fragment {
	private BroadcastReceiver updateReceiver;
	
	abstract void onUpdateView();
	
	/**
	 * Reaches every started subclass instance at once, because they all register for this one
	 * action.
	 */
	public static void sendUpdateBroadcast(){
		LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("_ON_UPDATE_VIEW_"));
	}
	
	private void registerUpdateReceiver(){
		// Removing any earlier receiver first means a repeated start never leaves two receivers,
		// which would run onUpdateView twice for each broadcast.
		if (updateReceiver!=null) {
			LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateReceiver);
			updateReceiver=null;
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("_ON_UPDATE_VIEW_");
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Skips the refresh unless isAdded() holds, so a broadcast arriving in an unsuitable
				// state is ignored.
				if (isAdded()) {
					onUpdateView();
				}
			}
		};
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(updateReceiver, filter);
		
	}
	
	// Listens for update broadcasts between these two lifecycle callbacks
	@Override
	public void onStart() {
		super.onStart();
		registerUpdateReceiver();
	}
	
	@Override
	public void onStop() {
		if (updateReceiver!=null) {
			LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateReceiver);
			updateReceiver=null;
		}
		super.onStop();
	}

}
