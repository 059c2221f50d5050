/*
 * Single-constant enum with no fields or methods of its own.
 */
package demo;

public enum Color
{
    RED;
}
