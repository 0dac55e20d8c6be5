// Replacement for the ffmpeg library's exception (see FFmpeg in the folder above).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

	public FFmpegNotSupportedException(String message) {
		super(message);
	}
}
