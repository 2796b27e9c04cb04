package kr.co.cyvotec.util;

import android.os.AsyncTask;

/** An AsyncTask whose executeStart runs on the thread pool, so tasks run in parallel. */
public abstract class ThreadedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeStart(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
