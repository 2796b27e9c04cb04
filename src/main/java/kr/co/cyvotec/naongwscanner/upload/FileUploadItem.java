/*
 * Holds one upload entry: its path, a state string, a size, and a progress value that the
 * constructor starts at zero.
 */
package kr.co.cyvotec.naongwscanner.upload;

public class FileUploadItem {
    public String PATH;
    public String STATE;
    public Long SIZE;
    public int PER_DOWNLOAD;
    
    public FileUploadItem(String _path, String _state, Long _size){
        PATH = _path;
        STATE = _state;
        SIZE = _size;
        PER_DOWNLOAD = 0;
    }
}
