/*
 * Log4j appender that copies each formatted event to a file chosen per thread.
 * startLoggingToExtraFile sets the target for the current thread and stopLoggingToExtraFile clears
 * it. setupIfNeeded registers the single shared INSTANCE, and events from threads with no target
 * are ignored.
 */
package com.daltetra.dip.futures;

import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class ExtraLogFileAppender extends AppenderSkeleton {

	/**
	 * Inheritable, so threads started while a file is set inherit the same target.
	 */
	private static InheritableThreadLocal<File> extraOutput = new InheritableThreadLocal<>();
	private static final ExtraLogFileAppender INSTANCE = new ExtraLogFileAppender();
	
	public static void setupIfNeeded() {
		DKUtils.startLogAppender(INSTANCE);
	}
	
	public static void startLoggingToExtraFile(File output) {
		extraOutput.set(output);
	}
	
	public static void stopLoggingToExtraFile() {
		extraOutput.remove();
	}

	@Override
	public void close() {
		
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	@Override
	protected void append(LoggingEvent event) {
        String data = this.layout.format(event);
        
        // When the layout leaves out exceptions, each stack-trace line is appended here, each
        // followed by the line separator.
        if (this.layout.ignoresThrowable()) {
            String[] throwableLines = event.getThrowableStrRep();
            if (throwableLines != null) {
                StringBuilder dataBuilder = new StringBuilder(data);
                for(int i = 0; i < throwableLines.length; i++) {
                    dataBuilder.append(throwableLines[i]);
                    dataBuilder.append(Layout.LINE_SEP);
                }
                data = dataBuilder.toString();
            }
        }
        
        File output = extraOutput.get();
        if (output != null) {
			try {
				// The final true opens the file in append mode, once per event.
				FileUtils.writeStringToFile(output, data, StandardCharsets.UTF_8, true);
			} catch (IOException e) {
				// Write failures go to stdout and are not rethrown, so logging never fails the
				// caller.
				System.out.println("Failed to log to extra log file: "+e.getMessage());
				e.printStackTrace();
			}
        }
	}

	
}
