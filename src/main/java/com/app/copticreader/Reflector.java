/*
 * Looks up a public no-argument method by name on the target's class and invokes it, turning
 * lookup and access failures into CrException.
 */
package com.app.copticreader;

import java.lang.reflect.Method;

/**
 * Calls a target's methods by name: is(name) calls is<name>(), getDate(name) calls get<name>().
 */
public class Reflector
{
	private Object m_oTarget;

	public Reflector(Object oTarget)
	{
		m_oTarget = oTarget;
	}

	private Object invoke(String sMethodName)
	{
		Method oMethod;
		try
		{
			// getMethod finds only public methods, inherited ones included, and here only those
			// taking no arguments.
			oMethod = m_oTarget.getClass().getMethod(sMethodName);
		}
		catch (NoSuchMethodException e)
		{
			throw new CrException("No method '" + sMethodName + "' in " + m_oTarget.getClass().getSimpleName());
		}

		try
		{
			return oMethod.invoke(m_oTarget);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// The method's own exception is handed on as it is.
			Throwable oCause = e.getCause();
			if (oCause instanceof RuntimeException)
				throw (RuntimeException)oCause;
			throw new CrException(oCause);
		}
		catch (IllegalAccessException e)
		{
			throw new CrException(e);
		}
	}

	public boolean is(String sName)
	{
		// The method must return boolean; its boxed result is cast, so any other return type
		// throws ClassCastException.
		return ((Boolean)invoke("is" + sName)).booleanValue();
	}

	public CrDateTime getDate(String sName)
	{
		// The method must return a CrDateTime, or the cast throws.
		return (CrDateTime)invoke("get" + sName);
	}
}
