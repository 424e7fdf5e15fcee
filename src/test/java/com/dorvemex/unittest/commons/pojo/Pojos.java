/*
 * Holds small fixture classes that the tester tests feed in, each shaped to pass or to trip a
 * particular check: a full mutable bean, an immutable value with instanceof equality, a class
 * whose toString leaves fields out, a constructor that always throws, and a value type with a
 * holder whose getter hands back a fresh copy.
 */
package com.dorvemex.unittest.commons.pojo;

import java.util.Objects;

/**
 * Pojos under test.
 */
public final class Pojos {
    private Pojos() {
    }

    public static class Person {
        /**
         * Shared default-constructed instance, with a null name and age 0.
         */
        public static final Person NOBODY = new Person();
        private String name;
        private int age;

        public Person() {
        }

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        @Override
        public boolean equals(Object o) {
            // Uses getClass rather than instanceof, so a subclass instance never equals a Person
            // even with the same name and age.
            return o != null && o.getClass() == getClass() && Objects.equals(name, ((Person) o).name) && age == ((Person) o).age;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, age);
        }

        @Override
        public String toString() {
            return "Person{name=" + name + ", age=" + age + "}";
        }
    }

    public static final class Point {
        private final int x;
        private final String label;

        public Point(int x, String label) {
            this.x = x;
            this.label = label;
        }

        @Override
        public boolean equals(Object o) {
            // Uses instanceof, so equality reaches subclasses; EqualsVerifierTesterFactoryTest
            // expects the simple setup to report that equals is not final.
            return o instanceof Point && x == ((Point) o).x && Objects.equals(label, ((Point) o).label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, label);
        }
    }

    public static class Secretive {
        /**
         * Static, so it holds no per-instance state; TestersTest runs a static-field filter before
         * the toString check.
         */
        private static int created;
        private String name;
        /**
         * Has no accessor and is missing from toString; it is the field the toString tester names
         * when it fails.
         */
        private Money secret;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Secretive{name=" + name + "}";
        }
    }

    public static class Fragile {
        public Fragile(String name) {
            // Throws for every argument, null included, giving the constructor tester a case that
            // must fail.
            throw new IllegalArgumentException("no " + name);
        }
    }

    public static class Money {
        private final int cents;

        public Money(int cents) {
            this.cents = cents;
        }

        public int getCents() {
            return cents;
        }
    }

    public static class Wallet {
        private Money money;

        public Money getMoney() {
            // Builds a new Money from the stored cents, so the result has the same cents but is a
            // different object from the field.
            return new Money(money.getCents());
        }
    }
}
