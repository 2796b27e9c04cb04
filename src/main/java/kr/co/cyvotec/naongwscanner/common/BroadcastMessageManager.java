package kr.co.cyvotec.naongwscanner.common;

import android.content.Context;
import android.content.Intent;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageSender;

/**
 * Process-wide singleton that holds one GeneralBroadcastCreator for building and sending general
 * messages.
 */
public class BroadcastMessageManager {

	private static final BroadcastMessageManager INSTANCE = new BroadcastMessageManager();

	private GeneralBroadcastCreator mGeneralBroadcastCreator = new GeneralBroadcastCreator();

	private BroadcastMessageManager() {
	}

	public static BroadcastMessageManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call replaces the sender with one bound to the given context. getMessageSender returns
	 * null until this has been called once.
	 */
	public void setBroadcastContext(Context context) {
		mGeneralBroadcastCreator.createMessageSender(context);
	}

	public GeneralBroadcastCreator getGeneralBroadcastCreator() {
		return mGeneralBroadcastCreator;
	}

	public class GeneralBroadcastCreator implements BroadcastMessageListener.MessageCreator,
			BroadcastMessageSender.IntentCreator {
		
		private BroadcastMessageSender mMessageSender;

		private void createMessageSender(Context context) {
			mMessageSender = new BroadcastMessageSender(context, this);
		}

		public BroadcastMessageSender getMessageSender() {
			return mMessageSender;
		}

		@Override
		public BroadcastMessage createMessage(Intent intent) {
			// Only the action survives the Intent round trip. cmd and result are not put on the
			// Intent, so receivers see them as empty.
			return new GeneralBroadcastMessage(intent.getAction());
		}

		@Override
		public Intent createIntent(BroadcastMessage message) {
			// The cast expects every message sent here to be a GeneralBroadcastMessage; any other
			// type throws ClassCastException.
			GeneralBroadcastMessage broadcastGeneralMessage = (GeneralBroadcastMessage) message;
			return new Intent(broadcastGeneralMessage.getAction());
		}

		public class GeneralBroadcastMessage extends BroadcastMessage {
			private String cmd = "";
			private String result = "";

			public GeneralBroadcastMessage(String action) {
				super(action);
			}

			public void setCommand(String cmd) {
				this.cmd = cmd;
			}

			public String getCommand() {
				return cmd;
			}

			public void setResult(String result) {
				this.result = result;
			}

			public String getResult() {
				return result;
			}

		}
	}

}
