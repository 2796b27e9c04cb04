/*
 * Callback interface that reports upload progress as two integers, a status and a value.
 */
package kr.co.cyvotec.naongwscanner.common;

public interface OnUploadProcessListener {

    void onUploadStatus(int status, int value );
}
