package kr.co.cyvotec.network.filedownload;

/** Download progress; status codes are NewFileDownloadManager's (DOWNLOADING 0 .. FAILED 4). */
public interface OnFileDownloadListener {
	void onDownloadStatus(int status, int itemIndex, int progressValue);

	void onDownloadCanceled(int itemIndex);
}
