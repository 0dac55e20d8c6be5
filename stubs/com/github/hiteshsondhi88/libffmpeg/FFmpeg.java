// Replacement for the ffmpeg library, whose Android-built executables can't run here: it hands
// the work to the machine's ffmpeg program (Debian's). Runs one command at a time in the
// background and reports to the handlers on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

	private static final String PROGRAM = "ffmpeg";
	private static FFmpeg instance;
	private Process process;

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/** Reports onSuccess where the ffmpeg program runs, else onFailure. */
	public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		handler.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean exitsCleanly;
				try {
					exitsCleanly = read(start(new String[] { "-version" }), null) == 0;
				} catch (IOException e) {
					exitsCleanly = false;
				}
				final boolean runs = exitsCleanly;
				onMain(new Runnable() {
					@Override
					public void run() {
						if (runs) {
							handler.onSuccess();
						} else {
							handler.onFailure();
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs ffmpeg with the given arguments in the background: each output line goes to
	 * onProgress, then onSuccess on exit 0 or onFailure otherwise, then onFinish.
	 */
	public synchronized void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (process != null) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
		}
		final StringBuilder output = new StringBuilder();
		final Process started;
		try {
			started = start(cmd);
		} catch (IOException e) {
			onMain(new Runnable() {
				@Override
				public void run() {
					handler.onStart();
					handler.onFailure(e.getMessage());
					handler.onFinish();
				}
			});
			return;
		}
		process = started;
		onMain(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int exit = read(started, new Line() {
					@Override
					public void take(final String line) {
						output.append(line).append('\n');
						onMain(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(line);
							}
						});
					}
				});
				synchronized (FFmpeg.this) {
					process = null;
				}
				onMain(new Runnable() {
					@Override
					public void run() {
						if (exit == 0) {
							handler.onSuccess(output.toString());
						} else {
							handler.onFailure(output.toString());
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}

	/** Ends the running command, if any; its handler then hears onFailure. */
	public synchronized boolean killRunningProcesses() {
		if (process == null) {
			return false;
		}
		process.destroy();
		return true;
	}

	private static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private interface Line {
		void take(String line);
	}

	private static Process start(String[] cmd) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(PROGRAM);
		command.addAll(Arrays.asList(cmd));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static int read(Process process, Line line) {
		try {
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String text;
			while ((text = reader.readLine()) != null) {
				if (line != null) {
					line.take(text);
				}
			}
			return process.waitFor();
		} catch (IOException e) {
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
