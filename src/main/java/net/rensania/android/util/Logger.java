/*
 * Static logging facade that sends each message to Android logcat and, when enabled, appends it to
 * a per-day text file. Every public method formats its text and goes through log or logThrowable.
 * Those derive a "[Class # method](line)" tag from the stack and dispatch to printToLogcat and to
 * writeToFile on the single instance created by init. Only file output is filtered by minLevel;
 * logcat receives every level. File output needs init to have run successfully before
 * setFileEnabled(true), because log dereferences instance directly.
 */
package net.rensania.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * Used only for the logger's own failure messages; normal output is tagged per caller by
     * callerTag.
     */
    private static final String TAG = "c";
    private static Logger instance;
    private static final LogLevel minLevel = LogLevel.INFO;
    private File logFile;
	private static boolean logcatEnabled = true;
	private static boolean fileEnabled = false;


    private Logger(File f) {
        this.logFile = f;
    }

	public static void debug(String text) {
		log(LogLevel.DEBUG, text);
	}

	public static void debugf(String s, Object... objects) {
		log(LogLevel.DEBUG, String.format(s,objects));
	}

	public static void error(String text) {
		log(LogLevel.ERROR, text);
	}

	public static void errorf(String s, Object... objects) {
		log(LogLevel.ERROR, String.format(s,objects));
	}

    public static void errorThrowable(Throwable t, String s, Object... objects) {
        logThrowable(LogLevel.ERROR, String.format(s,objects), t);
    }

    /**
	 * メソッド終了ログ
	 */
	public static void logEnd() {
		log(LogLevel.VERBOSE, "end");
	}

	/**
	 * Index 5 is a fixed stack depth that assumes the exact path public method → log/logThrowable
	 * → callerTag. Adding or removing a wrapper level makes the tag name the wrong frame. The
	 * class part keeps only the text after the last dot, giving a tag such as "[AdBannerLoader #
	 * loadAdg](n)".
	 */
	private static String callerTag() {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[5];
		String clsName = ste.getClassName();
		String tag = String.format("[%s # %s](%d)",
				clsName.substring(clsName.lastIndexOf(".") + 1),
				ste.getMethodName(),
				ste.getLineNumber());
		return tag;
	}

	public static void info(String text) {
		log(LogLevel.INFO, text);
	}

	public static void infof(String s, Object... objects) {
		log(LogLevel.INFO, String.format(s,objects));
	}

	public static void infoThrowable(Throwable t, String s, Object... objects) {
        logThrowable(LogLevel.INFO, String.format(s,objects), t);
	}

    private static void log(LogLevel level, String text) {

        if (logcatEnabled) {
            printToLogcat(level, callerTag(), text, null);
        }

        if (fileEnabled) {
            // callerTag is called again rather than reused, but from the same depth, so it yields
            // the same tag.
            instance.writeToFile(level, callerTag(), text);
        }
    }

    private static void logThrowable(LogLevel level, String text, Throwable th) {
        if (logcatEnabled) {
            printToLogcat(level, callerTag(), text, th);
        }

        if (fileEnabled) {
            instance.writeToFile(level, callerTag(), text + " " + Log.getStackTraceString(th));
        }
    }

    /**
     * Any exception thrown by the Log calls is swallowed, so logging never propagates a failure to
     * the caller.
     */
    private static void printToLogcat(LogLevel level, String tag, String text, Throwable th) {
        if (!logcatEnabled) {
            return;
        }

        try {
            switch(level) {
                case ERROR:
                    if (th == null) {
                        Log.e(tag, text);
                    } else {
                        Log.e(tag, text, th);
                    }
                    break;
                case WARN:
                    if (th == null) {
                        Log.w(tag, text);
                    } else {
                        Log.w(tag, text, th);
                    }
                    break;
                case INFO:
                    if (th == null) {
                        Log.i(tag, text);
                    } else {
                        Log.i(tag, text, th);
                    }
                    break;
                case DEBUG:
                    if (th == null) {
                        Log.d(tag, text);
                    } else {
                        Log.d(tag, text, th);
                    }
                    break;
                case VERBOSE:
                    if (th == null) {
                        Log.v(tag, text);
                    } else {
                        Log.v(tag, text, th);
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    public static void setFileEnabled(boolean enabled) {
		fileEnabled = enabled;
	}

	public static void setLogcatEnabled(boolean enabled) {
		logcatEnabled = enabled;
	}

	/**
	 * メソッド開始ログ
	 */
	public static void logStart() {
		log(LogLevel.VERBOSE, "start");
	}

	/**
	 * インスタンス用
	 */
	public static void logObjectStart(Object instance) {
		log(LogLevel.VERBOSE, String.format("%s start", instance.getClass().getSimpleName()));
	}

	public static void verbose(String text) {
		log(LogLevel.VERBOSE, text);
	}

	public static void verbosef(String s, Object... objects) {
		log(LogLevel.VERBOSE, String.format(s, objects));
	}

	public static void warn(String text) {
		log(LogLevel.WARN, text);
	}

	public static void warnf(String s, Object... objects) {
		log(LogLevel.WARN, String.format(s, objects));
	}

	/**
	 * Logs with an empty message, so the output carries only the stack trace.
	 */
	public static void warnThrowable(Throwable t) {
        logThrowable(LogLevel.WARN, "", t);
	}

    public static void warnThrowableFormat(Throwable t, String s, Object... objects) {
        logThrowable(LogLevel.WARN, String.format(s,objects), t);
    }

	enum LogLevel {
        VERBOSE(1, "VERBOSE"),
        DEBUG(2, "DEBUG"),
        INFO(3, "INFO"),
        WARN(4, "WARN"),
        ERROR(5, "ERROR");

		private int level;

		private String label;

		LogLevel(int level, String label) {
			this.level = level;
			this.label = label;
		}
	}

    private void writeToFile(LogLevel level, String tag, String msg) {
	    // Example: INFO (3) is not below minLevel INFO (3) and is written; DEBUG (2) and VERBOSE
	    // (1) are dropped from the file.
	    if (instance == null || logFile == null || level.level < minLevel.level) {
            return;
        }

        // Tab-separated fields: millisecond timestamp, bracketed level label, caller tag, message.
        String line = String.format("%s\t[%s]\t%s\t%s",
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()),
                level.label,
                tag,
                msg
        );

        BufferedWriter buff = null;
        try {
            // Opened in append mode and closed for every line, so each message reaches the file
            // independently at the cost of one open per call.
            buff = new BufferedWriter(new FileWriter(logFile, true));
            buff.append(line);
            buff.newLine();
        } catch (Exception ex) {
            Log.e(TAG, "save error! " + tag + " " + msg);
            Log.e(TAG, "save error ex " + ex.getMessage());
        } finally {
            if (buff != null) {
                try {
                    buff.flush();
                    buff.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Failures such as a null external directory or a mkdir problem are caught and logged. In that
     * case instance stays unset.
     */
    public static void init(Context context) {
        try {

            // アプリローカルフォルダ、ログファイルオブジェクトを用意しておく。
            File extDir = context.getExternalFilesDir(null);
            File logStorageDir = new File(extDir, "log");
            if (!logStorageDir.exists()) {
                logStorageDir.mkdir();
            }

            // The date is read once here, so every line goes to the file named for the day init
            // ran, even after midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String fileName = sdf.format(new Date()) + ".log.txt";
            File f = new File(logStorageDir, fileName);

            instance = new Logger(f);

        } catch (Exception ex) {
            Log.e(TAG, "fail to configure file logger. ", ex);
        }
    }
}
