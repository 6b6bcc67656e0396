/*
 * Serializable base for model objects, carrying the uuid that subclasses inherit.
 */
package im.doit.pro.model;

import java.io.Serializable;

public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 7504142344362089387L;

	public String uuid;

}
