package fr.valmevik.logeek;

/** Rewritten by Slf4jLoggingTest before it is loaded. */
public class Sample
{
    public String join( long a, double b, String c )
    {
        return a + " " + b + " " + c;
    }
}
