/*
 * Turns a message into an Intent through the supplied IntentCreator and broadcasts it with the
 * stored Context; the creator alone decides the action and extras.
 */
package kr.co.cyvotec.broadcast;

import android.content.Context;
import android.content.Intent;

/** Sends a message as the broadcast Intent its IntentCreator builds. */
public class BroadcastMessageSender {

	public interface IntentCreator {
		Intent createIntent(BroadcastMessage message);
	}

	private final Context mContext;
	private final IntentCreator mCreator;

	public BroadcastMessageSender(Context context, IntentCreator creator) {
		mContext = context;
		mCreator = creator;
	}

	public void sendMessage(BroadcastMessage msg) {
		mContext.sendBroadcast(mCreator.createIntent(msg));
	}
}
