/*
 * Streams the response body in 2 KB chunks to a file on the network thread, creating the directory
 * first if it is missing. The written File is returned as the result for onResponse.
 */
package hpz.okhttp_utils.callback;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import hpz.okhttp_utils.OkHttpUtils;

/**
 * 下载到 destFileDir/destFileName，进度经 inProgress 报到主线程。
 */
public abstract class FileCallBack extends Callback<File> {

	private String destFileDir;
	private String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		InputStream in = response.body().byteStream();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// contentLength is -1 when the length is unknown; in that case no progress is posted.
			final long total = response.body().contentLength();
			long sum = 0;
			byte[] buf = new byte[2048];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sum += len;
				if (total > 0) {
					// 4096 of 10240 bytes gives 0.4; one progress message is posted per chunk
					// read.
					final float progress = sum * 1.0f / total;
					OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
						@Override
						public void run() {
							inProgress(progress);
						}
					});
				}
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return file;
	}
}
