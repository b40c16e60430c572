// Stand-in for an empty base class of Kotlin's collection helpers that ConcreteBase extends.
package app.collections;

public abstract class BaseConfig {
}
