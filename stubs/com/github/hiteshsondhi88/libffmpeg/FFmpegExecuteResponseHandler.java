// Replacement for the ffmpeg library's handler of a run (see FFmpeg in this folder).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {

	void onSuccess(String message);

	void onProgress(String message);

	void onFailure(String message);

	void onStart();

	void onFinish();
}
