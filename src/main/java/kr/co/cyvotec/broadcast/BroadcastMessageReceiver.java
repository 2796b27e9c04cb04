/*
 * Listeners are added first; startReceive then builds one filter from their actions and registers
 * one receiver. On delivery, each listener whose action equals the Intent's action gets its own
 * message from its own MessageCreator. Listeners added after startReceive are called only for
 * actions already in the filter, and stopReceive does nothing when no receiver is registered.
 */
package kr.co.cyvotec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

/** Registers one BroadcastReceiver for the actions of all added listeners. */
public class BroadcastMessageReceiver {

	private final Context mContext;
	private final ArrayList<BroadcastMessageListener> mListeners = new ArrayList<BroadcastMessageListener>();
	private BroadcastReceiver mReceiver;

	public BroadcastMessageReceiver(Context context) {
		mContext = context;
	}

	public void addListener(BroadcastMessageListener l) {
		mListeners.add(l);
	}

	public void startReceive() {
		IntentFilter filter = new IntentFilter();
		for (BroadcastMessageListener l : mListeners) {
			filter.addAction(l.getAction());
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (BroadcastMessageListener l : mListeners) {
					if (l.getAction().equals(intent.getAction()))
						l.onReceive(l.getMessageCreator().createMessage(intent));
				}
			}
		};
		// From Android 13 (TIRAMISU), a receiver registered at runtime must state whether it is
		// exported, and this one is registered as exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		else
			mContext.registerReceiver(mReceiver, filter);
	}

	public void stopReceive() {
		if (mReceiver == null)
			return;
		mContext.unregisterReceiver(mReceiver);
		mReceiver = null;
	}
}
