package kr.co.cyvotec.broadcast;

import android.content.Intent;

/** Listens for one action; the message it receives is built by its own MessageCreator. */
public abstract class BroadcastMessageListener {

	public interface MessageCreator {
		BroadcastMessage createMessage(Intent intent);
	}

	private final String mAction;
	private final MessageCreator mCreator;

	public BroadcastMessageListener(String action, MessageCreator creator) {
		mAction = action;
		mCreator = creator;
	}

	public String getAction() {
		return mAction;
	}

	public MessageCreator getMessageCreator() {
		return mCreator;
	}

	public abstract void onReceive(BroadcastMessage message);
}
