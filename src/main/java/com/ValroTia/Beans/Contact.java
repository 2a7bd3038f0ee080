/*
 * Holds one help-line contact as a plain bean filled through its setters; the number is text, plus
 * sign and spaces kept, which the call list dials after "tel:" unchanged.
 */
package com.ValroTia.Beans;

/**
 * A help-line contact from the bundled database.
 */
public class Contact {
    private int id;
    private String number;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
