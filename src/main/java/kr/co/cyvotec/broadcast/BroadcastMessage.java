package kr.co.cyvotec.broadcast;

/** A message that carries the broadcast Intent's action. */
public class BroadcastMessage {

	private final String mAction;

	public BroadcastMessage(String action) {
		mAction = action;
	}

	public String getAction() {
		return mAction;
	}
}
