/*
 * Pairs a module number with its title; both are only read here.
 */
package com.prisavan.bean;

/** A home-page module entry. */
public class Model {
    private int module;
    private String title;

    public int getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }
}
