/*
 * Holds one int x, which each new Bean copies from the static count that the static initializer
 * sets to 1. setX and bump$ change x, while reset leaves it as it is. hashCode returns x, and
 * equals compares identity only.
 */
package demo;

/** Every method here is left as compiled, so demo.Bean logs nothing. */
public class Bean
{
    static int count;

    static
    {
        count = 1;
    }

    private int x;

    public Bean()
    {
        x = count;
    }

    public int getX()
    {
        return x;
    }

    public void setX( int x )
    {
        this.x = x;
    }

    public boolean isSet()
    {
        // Zero counts as unset, so a Bean set to 0 reports false.
        return x != 0;
    }

    public String toString()
    {
        return "Bean " + x;
    }

    public boolean equals( Object o )
    {
        return o == this;
    }

    public int hashCode()
    {
        return x;
    }

    public void bump$()
    {
        x++;
    }

    public void reset()
    {
    }
}
