/*
 * An abstract subclass of BaseConfig that adds no members of its own.
 */
package app.collections;

public abstract class ConcreteBase extends BaseConfig
{

}
