/*
 * A JUnit rule that, before each test, puts a Mockito mock Logger into a named static field of a
 * class and, after the test, writes back the logger that LoggerFactory returns for that class. The
 * constructor stubs the debug, info, error and warn overloads on the mock so that each call hands
 * its message to a LogAnswer bound to one level. That answer appends the message to the level's
 * list in the shared messages map. The isXLogged queries then look up an exact string in the
 * matching list. Messages are stored as the raw format strings, with no placeholder substitution.
 */
package com.dorvemex.unittest.commons;

import static com.dorvemex.unittest.commons.MockHelper.setFinalStatic;
import static org.junit.Assert.fail;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyObject;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.anyVararg;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;
import org.powermock.reflect.Whitebox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

public class Slf4jSpy extends ExternalResource implements LogSpy {

	/**
	 * Trace is not listed, so trace calls fall through to the mock's default behaviour and are
	 * never recorded.
	 */
	private enum Levels {
		DEBUG,ERROR,INFO,WARN;
	}

	/**
	 * Taken from LoggerFactory at construction time, not read from the field, and this is the
	 * value after() writes back.
	 */
	private final Logger oldLogger;
	private final Logger spied;
	private final Class<?> clazz;
	private final String loggerFieldName;
	/**
	 * One list per level, created in the constructor; the lists are never cleared, so messages
	 * pile up for the life of this instance.
	 */
	private final Map<Levels, List<String>> messages;

	/**
	 * Log spy for slf4j {@link Logger} instances. Use only on classes having static Logger instances.
	 * @param clazz class where static logger instance is located
	 * @param loggerFieldName field name in class which represent static Logger field in class
	 */
	public Slf4jSpy(Class<?> clazz, String loggerFieldName) {
		this.clazz = clazz;
		this.loggerFieldName = loggerFieldName;
		this.oldLogger = LoggerFactory.getLogger(clazz);
		this.spied = mock(Logger.class);

		// The map must be filled before any LogAnswer is built, because LogAnswer fetches its
		// level's list in its constructor and would otherwise keep a null reference.
		this.messages = new EnumMap<>(Levels.class);
		for(Levels level : Levels.values()) {
			messages.put(level, new ArrayList<>());
		}

		// DEBUG LEVEL
		LogAnswer debugAnswer = new LogAnswer(Levels.DEBUG);

        // doAnswer(...).when(...) is used because the logging methods return void; the five stubs
        // per group cover the message-only, one-argument, two-argument, varargs and Throwable
        // overloads.
        doAnswer(debugAnswer).when(spied).debug(anyString());
        doAnswer(debugAnswer).when(spied).debug(anyString(), any(Object.class));
        doAnswer(debugAnswer).when(spied).debug(anyString(), anyObject(), anyObject());
        // The Object[] cast selects the varargs overload rather than the single-Object one.
        doAnswer(debugAnswer).when(spied).debug(anyString(), (Object[]) anyVararg());
        doAnswer(debugAnswer).when(spied).debug(anyString(), any(Throwable.class));

        // In the Marker overloads the message is the second argument, which LogAnswer detects by
        // the type of the first.
        doAnswer(debugAnswer).when(spied).debug(any(Marker.class), anyString());
        doAnswer(debugAnswer).when(spied).debug(any(Marker.class), anyString(), any(Object.class));
        doAnswer(debugAnswer).when(spied).debug(any(Marker.class), anyString(), anyObject(), anyObject());
        doAnswer(debugAnswer).when(spied).debug(any(Marker.class), anyString(), (Object[]) anyVararg());
        doAnswer(debugAnswer).when(spied).debug(any(Marker.class), anyString(), any(Throwable.class));

        // INFO LEVEL
        LogAnswer infoAnswer = new LogAnswer(Levels.INFO);

        doAnswer(infoAnswer).when(spied).info(anyString());
        doAnswer(infoAnswer).when(spied).info(anyString(), any(Object.class));
        doAnswer(infoAnswer).when(spied).info(anyString(), anyObject(), anyObject());
        doAnswer(infoAnswer).when(spied).info(anyString(), (Object[]) anyVararg());
        doAnswer(infoAnswer).when(spied).info(anyString(), any(Throwable.class));

        doAnswer(infoAnswer).when(spied).info(any(Marker.class), anyString());
        doAnswer(infoAnswer).when(spied).info(any(Marker.class), anyString(), any(Object.class));
        doAnswer(infoAnswer).when(spied).info(any(Marker.class), anyString(), anyObject(), anyObject());
        doAnswer(infoAnswer).when(spied).info(any(Marker.class), anyString(), (Object[]) anyVararg());
        doAnswer(infoAnswer).when(spied).info(any(Marker.class), anyString(), any(Throwable.class));

        // ERROR LEVEL
        LogAnswer errorAnswer = new LogAnswer(Levels.ERROR);

        doAnswer(errorAnswer).when(spied).error(anyString());
        doAnswer(errorAnswer).when(spied).error(anyString(), any(Object.class));
        doAnswer(errorAnswer).when(spied).error(anyString(), anyObject(), anyObject());
        doAnswer(errorAnswer).when(spied).error(anyString(), (Object[]) anyVararg());
        doAnswer(errorAnswer).when(spied).error(anyString(), any(Throwable.class));

        doAnswer(errorAnswer).when(spied).error(any(Marker.class), anyString());
        doAnswer(errorAnswer).when(spied).error(any(Marker.class), anyString(), any(Object.class));
        doAnswer(errorAnswer).when(spied).error(any(Marker.class), anyString(), anyObject(), anyObject());
        doAnswer(errorAnswer).when(spied).error(any(Marker.class), anyString(), (Object[]) anyVararg());
        doAnswer(errorAnswer).when(spied).error(any(Marker.class), anyString(), any(Throwable.class));


		// WARN LEVEL
		LogAnswer warnAnswer = new LogAnswer(Levels.WARN);

		doAnswer(warnAnswer).when(spied).warn(anyString());
		doAnswer(warnAnswer).when(spied).warn(anyString(), any(Object.class));
		doAnswer(warnAnswer).when(spied).warn(anyString(), anyObject(), anyObject());
		doAnswer(warnAnswer).when(spied).warn(anyString(), (Object[]) anyVararg());
		doAnswer(warnAnswer).when(spied).warn(anyString(), any(Throwable.class));

		doAnswer(warnAnswer).when(spied).warn(any(Marker.class), anyString());
		doAnswer(warnAnswer).when(spied).warn(any(Marker.class), anyString(), any(Object.class));
		doAnswer(warnAnswer).when(spied).warn(any(Marker.class), anyString(), anyObject(), anyObject());
		doAnswer(warnAnswer).when(spied).warn(any(Marker.class), anyString(), (Object[]) anyVararg());
		doAnswer(warnAnswer).when(spied).warn(any(Marker.class), anyString(), any(Throwable.class));
	}

	/**
	 * A non-static inner class, so its constructor can reach the outer messages map.
	 */
	private class LogAnswer implements Answer<Object> {

		private final List<String> levelMessages;

		public LogAnswer(Levels level) {
			this.levelMessages = messages.get(level);
		}
		@Override
		public Object answer(InvocationOnMock invocation) throws Throwable {
			// For debug("x {}", v) argument 0 is the String and "x {}" is stored; for
			// debug(marker, "x {}", v) argument 0 is a Marker, so argument 1 is stored. A null
			// first argument is not an instance of String and takes the Marker branch.
			if(invocation.getArguments()[0] instanceof String) {
				levelMessages.add(invocation.getArgumentAt(0, String.class));
			}
			else {
				levelMessages.add(invocation.getArgumentAt(1, String.class));
			}
			// The stubbed methods are void, so the return value is ignored.
			return null;
		}
	}

	@Override
	protected void before() throws Throwable {
		try {
			// The field is found by Whitebox and handed to setFinalStatic together with the mock.
			// Any exception becomes a JUnit failure naming the class and field, so the test stops
			// before its body runs.
			setFinalStatic(Whitebox.getField(clazz, loggerFieldName), spied);
		}
		catch (Exception e) {
			fail("Failed to set spy logger into class: "+clazz.getSimpleName()+" field: "+loggerFieldName);
		}
	}

	@Override
	protected void after() {
		try {
			// Restores oldLogger; a failure here fails the test that just ran.
			setFinalStatic(Whitebox.getField(clazz, loggerFieldName), oldLogger);
		}
		catch (Exception e) {
			fail("Failed to reset original logger into class: "+clazz.getSimpleName()+" field: "+loggerFieldName);
		}
	}

	@Override
	public boolean isDebugLogged(String msg) {
		// contains compares with equals, so the caller must pass the format string exactly, e.g.
		// "Loaded {} rows", not "Loaded 3 rows".
		return messages.get(Levels.DEBUG).contains(msg);
	}

	@Override
	public boolean isErrorLogged(String msg) {
		return messages.get(Levels.ERROR).contains(msg);
	}

	@Override
	public boolean isInfoLogged(String msg) {
		return messages.get(Levels.INFO).contains(msg);
	}

	@Override
	public boolean isWarnLogged(String msg) {
		return messages.get(Levels.WARN).contains(msg);
	}

	@Override
	public boolean isFatalLogged(String msg) {
		// Always throws, because slf4j has no fatal level to record.
		throw new UnsupportedOperationException("Fatal level is not supported by Slf4j logger");
	}
}
