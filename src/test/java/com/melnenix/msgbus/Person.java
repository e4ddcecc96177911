package com.melnenix.msgbus;

import java.io.Serializable;

/**
 * A DTO for the tests and the example.
 */
public class Person implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int age;

    public Person() {}

    public Person(String name, int age) {
        this.name = name;
        this.age = age;
    }
}
