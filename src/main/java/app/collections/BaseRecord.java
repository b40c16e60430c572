/*
 * An abstract subclass of BaseItem that adds no members of its own.
 */
package app.collections;

public abstract class BaseRecord extends BaseItem
{

}
