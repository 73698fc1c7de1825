/*
 * Empty base class that declares no fields or methods of its own.
 */
package sk.welvilor.common;

public class EntityBase {
}
