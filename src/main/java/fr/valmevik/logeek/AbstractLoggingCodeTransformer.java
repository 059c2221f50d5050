/*
 * Walks a Javassist class and wraps each qualifying declared method with entry, exception and exit
 * logging, while subclasses generate the actual code. instrumentClass stores the pool in the
 * shared cp field and asks the subclass to add a logger to the class. Then, for every method that
 * passes toBeInstrumented, it calls the three insert hooks in a fixed order.
 * getMethodParameterName lets subclasses recover parameter names from debug information.
 */
package fr.valmevik.logeek;

import java.lang.reflect.Modifier;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AccessFlag;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;

import org.codehaus.plexus.logging.AbstractLogEnabled;

public abstract class AbstractLoggingCodeTransformer
    extends AbstractLogEnabled
    implements CodeTransformer
{

	/**
	 * Pool of the class being processed, set by instrumentClass before any hook runs so subclasses
	 * can resolve types and imports through it.
	 */
	protected ClassPool cp;
	
    public boolean instrumentClass( CtClass cl, ClassPool cp )
        throws CannotCompileException, NotFoundException
    {
    	this.cp = cp;
    	// Interfaces and enums are left untouched and reported as not instrumented, so the caller
    	// does not write them back.
    	if( cl.isInterface() || cl.isEnum() )
    	{
    		return false;
    	}
        // The logger is added before any method is changed, because the code inserted into method
        // bodies refers to it.
        insertLogger(cl);

        for( CtMethod method : cl.getDeclaredMethods() )
        {
        	getLogger().debug("Trying to instrument "+cl.getName()+"#"+method.getName());
            if( toBeInstrumented( method ) )
            {
                insertInlogging( method );
                insertExceptionLogging( method );
                insertOutLogging( method );
            }
        }
        // True even when no method qualified, since the logger field was still added.
        return true;
    }

	protected abstract void insertLogger( CtClass cl ) throws CannotCompileException;
    
	protected abstract StringBuffer insertInlogging( CtMethod method )throws NotFoundException, CannotCompileException;
	
	/**
	 * Maps a zero-based parameter index to a local variable slot and looks that slot up in the
	 * LocalVariableTable, returning "?" when the method has no bytecode or has no such table.
	 * Example: instance method f(long a, String b) with index 1 gives offset 1 + 1 = 2, so slot 3
	 * is searched, because slot 0 is this and a fills slots 1 and 2.
	 */
	protected String getMethodParameterName( CtMethod method, int index ) throws NotFoundException
	{
		String name = "?";

		// offset takes care of parameters indexing offset when
		// the method is not static, and of the second slot of each long or double before index
		int offset = Modifier.isStatic( method.getModifiers() ) ? 0 : 1;
		CtClass[] parameterTypes = method.getParameterTypes();
		for( int i = 0; i < index; i++ )
		{
			if( parameterTypes[i] == CtClass.longType || parameterTypes[i] == CtClass.doubleType ) offset++;
		}
		CodeAttribute ca = method.getMethodInfo().getCodeAttribute();
		if( ca == null ) return name;
		LocalVariableAttribute va = (LocalVariableAttribute) ca.getAttribute( LocalVariableAttribute.tag );
		if( va != null )
    	{
    		for( int i = 0; i < va.tableLength(); i++ )
    		{
    			// The first table entry with the matching slot wins.
    			if( va.index(i) == index + offset )
    			{
    				name = va.variableName(i);
    				break;
    			}
    		}
    	}
		return name;
	}
	
	protected abstract void insertExceptionLogging( CtMethod method )throws CannotCompileException, NotFoundException;

	protected abstract void insertOutLogging( CtMethod method )throws NotFoundException, CannotCompileException;

	/**
	 * Rejects methods with no body (abstract, native or empty), synthetic methods, constructors,
	 * static initializers, names containing '$', and accessor-like or toString/equals/hashCode
	 * methods. The prefix test also rejects names such as settle or issue.
	 */
	private boolean toBeInstrumented( CtMethod method )
    {
    	int modifiers = method.getModifiers();
        if(  isSynthetic( modifiers ) ||  isAbstract( modifiers ) || isNative( modifiers ) )
        {
            return false;
        }
    	if( method.getMethodInfo().isConstructor() )
        {
        	return false;
        }
        if( method.getMethodInfo().isStaticInitializer() )
        {
        	return false;
        }
        String name = method.getName();
        if( name.contains( "$" ) )
        {
        	return false;
        }
        if( name.startsWith( "get" ) || name.startsWith( "set" ) || name.startsWith( "is" ) )
        {
            return false;
        }
        if( name.equals( "toString" ) )
        {
            return false;
        }
        if( name.equals( "equals" ) )
        {
            return false;
        }
        if( name.equals( "hashCode" ) )
        {
            return false;
        }
        return ! method.isEmpty();
    }
    
    private boolean isSynthetic( int mod )
    {
		return (mod & AccessFlag.SYNTHETIC) != 0;
    }
    
    private boolean isNative( int mod )
    {
		return (mod & Modifier.NATIVE) != 0;
    }
    
    private boolean isAbstract( int mod )
    {
		return (mod & Modifier.ABSTRACT) != 0;
    }
}
