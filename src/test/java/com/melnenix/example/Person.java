package com.melnenix.example;

import java.io.Serializable;

/**
 * The DTO of the example, used by the tests too.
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
