package kr.co.cyvotec.network.filedownload;

/** One file to download: fileUrl is saved as fileDownloadPath + "/" + fileName. */
public class FileDownloadItem {
	public String fileId;
	public String fileName;
	public String fileUrl;
	public String extention;
	public String fileDownloadPath;
}
