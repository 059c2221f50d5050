package marker;

import fr.valmevik.logeek.CodeTransformer;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;

/**
 * A CodeTransformer of the using project's own: adds a field named marked.
 */
public class Marker implements CodeTransformer
{
    public boolean instrumentClass( CtClass cl, ClassPool cp )
        throws CannotCompileException
    {
        cl.addField( CtField.make( "public static int marked;", cl ) );
        return true;
    }
}
