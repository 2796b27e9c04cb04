/*
 * OkHttp request body that copies the file into the sink up to 2048 bytes at a time. After each
 * read it flushes and passes the running total to the listener, so the last call reports the whole
 * file size. contentLength reads file.length() each time it is asked.
 */
package kr.co.cyvotec.naongwscanner.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** Streams a file and reports the bytes written so far after each chunk. */
public class CountingFileRequestBody extends RequestBody {

	private static final int SEGMENT_SIZE = 2048;

	public interface ProgressListener {
		void transferred(long num);
	}

	private final File file;
	private final String contentType;
	private final ProgressListener listener;

	public CountingFileRequestBody(File file, String contentType, ProgressListener listener) {
		this.file = file;
		this.contentType = contentType;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return contentType == null ? null : MediaType.parse(contentType);
	}

	@Override
	public long contentLength() {
		return file.length();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		try (Source source = Okio.source(file)) {
			long total = 0;
			long read;
			// Reads straight into the sink's buffer. A read may return fewer than 2048 bytes, so
			// the total counts only what was actually read, and the flush pushes each chunk on
			// before it is reported.
			while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) != -1) {
				total += read;
				sink.flush();
				listener.transferred(total);
			}
		}
	}
}
