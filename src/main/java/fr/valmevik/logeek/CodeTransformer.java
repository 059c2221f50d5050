/*
 * Rewrites one class from a pool; returns whether it was changed and should be saved.
 */
package fr.valmevik.logeek;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

public interface CodeTransformer
{
	public boolean instrumentClass( CtClass cl, ClassPool cp )
	        throws CannotCompileException, NotFoundException;
}
