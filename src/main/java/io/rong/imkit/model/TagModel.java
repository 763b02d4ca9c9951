/*
 * A plain pair of a numeric id and a string value, held in public fields.
 */
package io.rong.imkit.model;

public class TagModel {

    public long id;
    public String value;
}
