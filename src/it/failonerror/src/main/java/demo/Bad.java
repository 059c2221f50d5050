/*
 * Doubles an int and declares an unset static Object field named __logger.
 */
package demo;

public class Bad
{
    static Object __logger;

    public int twice( int x )
    {
        return 2 * x;
    }
}
