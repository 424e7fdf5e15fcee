/*
 * Fixture code for the mocking tests: a static singleton reached through two accessors, methods
 * that build File, Greeter and inner Part objects with new, and a method that logs through the
 * static SLF4J field log. Tests replace the singleton, the constructions and the logger, then
 * compare results against the literal values returned here.
 */
package com.dorvemex.unittest.commons;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MarkerFactory;

/**
 * Code under test: a singleton that logs and creates files and other objects.
 */
public class Foo {
    private static final Logger log = LoggerFactory.getLogger(Foo.class);
    /**
     * Both getInstance() and instance() read this one field, so replacing it affects either
     * accessor.
     */
    private static final Foo instance = new Foo();

    public static Foo getInstance() {
        return instance;
    }

    public static Foo instance() {
        return instance;
    }

    public String name() {
        return "foo";
    }

    /**
     * Each call builds a new File, which is the point where construction mocks step in.
     */
    public File file(String name) {
        return new File(name);
    }

    public File file(String parent, String child) {
        return new File(parent, child);
    }

    public Greeter greeter() {
        return new Greeter();
    }

    public Greeter greeter(String name) {
        return new Greeter(name);
    }

    public Part part() {
        return new Part();
    }

    /**
     * Emits one message per level with zero to three placeholders, plus an error that carries a
     * marker; spies match the raw pattern, for example "info {}".
     */
    public void logAll() {
        log.debug("debug");
        log.info("info {}", 1);
        log.warn("warn {} {}", 1, 2);
        log.error("error {} {} {}", 1, 2, 3);
        log.error(MarkerFactory.getMarker("m"), "marked error");
    }

    public static class Greeter {
        private final String name;

        /**
         * The default name is "world", so greet() returns "hello world".
         */
        public Greeter() {
            this("world");
        }

        public Greeter(String name) {
            this.name = name;
        }

        public String greet() {
            return "hello " + name;
        }
    }

    /**
     * Non-static inner class: creating one needs an enclosing Foo instance.
     */
    public class Part {
        public String name() {
            return "part";
        }
    }
}
