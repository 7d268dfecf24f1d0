/*
 * Prints the JVM's java.library.path property with no trailing newline, and offers a helper that
 * finds the jar this class was loaded from.
 */
package com.daltetra.dip.cli.internalcmd;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class DumpJavaLibraryPath {

    public static void main(String[] args) {
        System.out.print(System.getProperty("java.library.path"));

    }

    public static String getJarFile() throws  UnsupportedEncodingException {
        String classFileName = DumpJavaLibraryPath.class.getSimpleName() + ".class";
        String uri = DumpJavaLibraryPath.class.getResource(classFileName).toString();
        // Takes the text between "jar:file:" and '!' and URL-decodes it, e.g.
        // jar:file:/a%20b/x.jar!/... gives /a b/x.jar.
        String fileName = URLDecoder.decode(uri.substring("jar:file:".length(), uri.indexOf('!')), Charset.defaultCharset().name());
        return new File(fileName).getAbsolutePath();
    }

}
