/*
 * Gives every response VO a reflective toString for logging: the simple class name followed by its
 * fields in braces, with nested VOs and collections expanded recursively, e.g.
 * MarketResponseVO{RESULT={RETCODE=0, MESSAGE=ok}, RESULTLIST={REC=[...]}}.
 */
package gnnt.MEBS.HttpTrade.VO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * 响应包基类：子类声明 RESULT（及 RESULTLIST）等字段，由通讯层按元素名填入。
 */
public abstract class RepVO
{
	/** 按字段列出内容，供日志使用 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder( getClass().getSimpleName() );
		dump( this, sb );
		return sb.toString();
	}

	private static void dump( Object obj, StringBuilder sb )
	{
		// null prints as null and strings print bare, without quotes.
		if( obj == null || obj instanceof String )
		{
			sb.append( obj );
			return;
		}
		if( obj instanceof Collection )
		{
			// Collections print as bracketed, comma-separated items, each expanded by the same
			// rules.
			sb.append( '[' );
			boolean first = true;
			for( Object item : (Collection< ? >) obj )
			{
				if( !first )
					sb.append( ", " );
				first = false;
				dump( item, sb );
			}
			sb.append( ']' );
			return;
		}
		sb.append( '{' );
		boolean first = true;
		// Stops at RepVO, which adds no fields; subclass fields print before those of
		// superclasses.
		for( Class< ? > c = obj.getClass(); c != null && c != Object.class && c != RepVO.class; c = c.getSuperclass() )
		{
			for( Field field : c.getDeclaredFields() )
			{
				// Skipping synthetic fields hides the outer reference of inner classes such as
				// MarketResult, so the whole response is not printed again inside each result.
				if( Modifier.isStatic( field.getModifiers() ) || field.isSynthetic() )
					continue;
				if( !first )
					sb.append( ", " );
				first = false;
				sb.append( field.getName() ).append( '=' );
				try
				{
					field.setAccessible( true );
					Object value = field.get( obj );
					// Expands values that are null, a String or a collection, or whose declared
					// type is neither primitive nor in a java package; anything else, such as a
					// Long, prints through its own toString.
					if( value == null || value instanceof String || value instanceof Collection || !field.getType().getName().startsWith( "java" ) && !field.getType().isPrimitive() )
						dump( value, sb );
					else
						sb.append( value );
				}
				catch( IllegalAccessException e )
				{
					// Prints ? for a field that cannot be read.
					sb.append( '?' );
				}
			}
		}
		sb.append( '}' );
	}
}
