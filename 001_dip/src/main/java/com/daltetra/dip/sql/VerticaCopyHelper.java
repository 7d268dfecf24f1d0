/*
 * Drives a Vertica COPY stream through reflection, loading the driver classes from the class
 * loader of the live connection, so this code has no compile-time link to the driver.
 * createCopyStream must come first: it resolves and caches the constructor and methods once, then
 * creates the stream instance kept in verticaCopyStream. addStream, execute, getRowCount,
 * getRejects and finish each invoke a cached method on that instance, so none of them can run
 * before createCopyStream has filled those fields.
 */
package com.daltetra.dip.sql;

import com.daltetra.dip.connections.SQLConnectionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.List;

/**
 * This class is a bridge between the Dip and the Vertica JDBC driver.
 * Instead of having a hard dependency between the modules, use reflexion so we can at runtime load the needed classes
 *
 */
public class VerticaCopyHelper {
	/**
	 * These handles are resolved on the first createCopyStream call and reused for every later
	 * stream made by the same helper.
	 */
	Class<?> verticaConnectionClass;
	Class<?> verticaCopyStreamClass;
	Constructor<?> verticaCopyStreamCtor;

	Method addStreamMethod;
	Method executeMethod;
	Method getRowCountMethod;
	Method getRejectsMethod;
	Method finishMethod;

	/**
	 * Holds the stream most recently created; each createCopyStream call replaces it, and all
	 * delegating methods act on it.
	 */
	Object verticaCopyStream = null;

	public VerticaCopyHelper() throws ClassNotFoundException,
			NoSuchMethodException, IOException {
	}

	/**
	 * The null check makes the lookup happen once. The classes come from the connection object's
	 * own loader, so the constructor's VerticaConnection parameter type is the same class the
	 * connection instance belongs to.
	 */
	private void setupClasses(Connection conn) throws ClassNotFoundException, NoSuchMethodException, SecurityException {
		if (verticaConnectionClass == null) {
			ClassLoader classLoader = conn.getClass().getClassLoader();
			verticaConnectionClass = classLoader.loadClass("com.vertica.jdbc.VerticaConnection");
			verticaCopyStreamClass = classLoader.loadClass("com.vertica.jdbc.VerticaCopyStream");
			verticaCopyStreamCtor = verticaCopyStreamClass.getConstructor(verticaConnectionClass, String.class);
			addStreamMethod = verticaCopyStreamClass.getMethod("addStream", InputStream.class);
			executeMethod = verticaCopyStreamClass.getMethod("execute");
			getRowCountMethod = verticaCopyStreamClass.getMethod("getRowCount");
			getRejectsMethod = verticaCopyStreamClass.getMethod("getRejects");
			finishMethod = verticaCopyStreamClass.getMethod("finish");
		}
	}

	public void createCopyStream(SQLConnectionProvider.SQLConnectionWrapper conn, String sql) throws Exception {
		Connection actualConnection = conn.getConnectionUnsafe(true);
		setupClasses(actualConnection);
		createCopyStream(actualConnection, sql);
	}

	private void createCopyStream(Connection conn, String sql) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		this.verticaCopyStream = verticaCopyStreamCtor.newInstance(conn, sql);
	}

	/**
	 * Errors thrown inside the driver reach the caller wrapped in InvocationTargetException, not
	 * as their original type.
	 */
	public void addStream(InputStream is) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		this.addStreamMethod.invoke(this.verticaCopyStream, is);
	}

	public void execute() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		this.executeMethod.invoke(this.verticaCopyStream);
	}

	public long getRowCount() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The reflective result is cast to Long and then unboxed into the primitive return value.
		return (Long) this.getRowCountMethod.invoke(this.verticaCopyStream);
	}

	public List<Long> getRejects() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return (List<Long>)  this.getRejectsMethod.invoke(this.verticaCopyStream);
	}

	public void finish() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		this.finishMethod.invoke(this.verticaCopyStream);
	}
}
