package com.spark.word.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.spark.word.log.Logger;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * Downloads a vocabulary package (.xhip) into the given file, under the app's files directory
 * (SparkFileUtils.getVocabularyUrl). Subclasses unpack and import it in onSuccess.
 */
public abstract class VocabularyFileResponseHandler extends FileAsyncHttpResponseHandler {

	private final static Logger LOGGER = Logger.getLogger(VocabularyFileResponseHandler.class);

	public VocabularyFileResponseHandler(File file) {
		super(file);
	}

	/**
	 * A failed download leaves no partial package behind.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		LOGGER.method("onFailure").debug("statusCode = " + statusCode, "headers = " + Arrays.toString(headers),
				"error = " + throwable);
		// Deletes the target file given to the constructor, so no truncated package is left at
		// that path.
		deleteTargetFile();
	}
}
