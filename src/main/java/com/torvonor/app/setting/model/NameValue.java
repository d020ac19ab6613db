/*
 * Holds one name and value pair as two public, mutable string fields.
 */
package com.torvonor.app.setting.model;

public class NameValue {
	public String name;
	public String value;

}
